/*
 * Menu action for an AutoActionMenu with three modes. Index 0 shows the menu's text in a confirm
 * dialog whose accept action is a new AutoRepeatAction with index 1. Index 1 sends one upgrade
 * request with the menu's param, state and extra. Index 2 sets the shared autoUpgrading flag and
 * starts a thread running run, which repeats that request, counts in AutoActionMenu.upgradeCount
 * and sleeps upgradePause between requests. The loop stops once autoUpgrading is cleared, the
 * connection drops or the player name is null or empty; the last two also reset the flag and the
 * counter.
 */
package unnamed;

import main.GameMidlet;

public final class AutoRepeatAction implements Screen, Runnable {

    private int index;
    private AutoActionMenu owner;

    public AutoRepeatAction(int i, AutoActionMenu menu) {
        this.index = i;
        this.owner = menu;
    }

    @Override
    public final void execute() {
        switch (this.index) {
            case 0:
                // The confirmation routes through mode 1, so a single upgrade is sent only after
                // the user accepts.
                Display3.showConfirm(this.owner.text, new AutoRepeatAction(1, this.owner));
                break;
            case 1:
                Controller.getInstance().upgrade(this.owner.param, this.owner.state, this.owner.extra);
                break;
            case 2:
                AutoActionMenu.autoUpgrading = true;
                Display3.showAlert("Mulai pembaruan otomatis.");
                Thread autoUpgradeThread = new Thread(this);
                autoUpgradeThread.start();
                break;
        }
    }

    @Override
    public final void run() {
        // The auto loop is started once for every non-null entry of the table
        for (int i = 0; i < GameMidlet.words.length; i++) {
            for (int j = 0; j < GameMidlet.words[i].length; j++) {
                for (int k = 0; k < GameMidlet.words[i][j].length; k++) {
                    if (GameMidlet.words[i][j][k] != null) {
                        AutoActionMenu.showMessage("Aktifkan auto");
                        AutoActionMenu.upgradeCount = 0;
                        while (AutoActionMenu.autoUpgrading
                                && ServerConnection.getInstance().connected
                                && GameMidlet.player.playerName != null
                                && GameMidlet.player.playerName.length() > 0) {
                            Controller.getInstance().upgrade(this.owner.param, this.owner.state, this.owner.extra);
                            AutoActionMenu.upgradeCount++;
                            try {
                                // upgradePause is the pause in milliseconds between upgrade
                                // requests.
                                Thread.sleep(AutoActionMenu.upgradePause);
                            } catch (InterruptedException e) {
                            }
                            // Rechecked after the pause so that no request goes out once the
                            // session is gone. Clearing autoUpgrading also lets a later mode 2
                            // start a new loop.
                            if (!ServerConnection.getInstance().connected
                                    || GameMidlet.player.playerName == null
                                    || GameMidlet.player.playerName.length() == 0) {
                                AutoActionMenu.autoUpgrading = false;
                                AutoActionMenu.upgradeCount = 0;
                                return;
                            }
                            // A counter of 300, 600 and so on triggers a garbage-collection
                            // request.
                            if (AutoActionMenu.upgradeCount % 300 == 0) {
                                System.gc();
                            }
                        }
                    }
                }
            }
        }
    }
}
