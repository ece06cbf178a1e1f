/*
 * Menu action for an AutoActionMenu. Index 0 asks for confirmation before an OrderItemCommand for
 * the menu's item runs. Index 1 sets the shared autoDialing flag and starts a background thread
 * that runs run; any other index does nothing. The thread keeps submitting spins for the menu's
 * item with a random power, counts them in AutoActionMenu.keyCount and sleeps dialPause between
 * calls. It stops when autoDialing is cleared elsewhere, when the server connection drops, or when
 * the player name becomes null or empty; the last two cases also reset the flag and the counter.
 */
package unnamed;

import java.util.Random;

import main.GameMidlet;

public final class AutoCallAction implements Screen, Runnable {

    private int index;
    private AutoActionMenu owner;
    /**
     * One generator per action object, used by every iteration of its thread.
     */
    private Random random = new Random();

    public AutoCallAction(int i, AutoActionMenu menu) {
        this.index = i;
        this.owner = menu;
    }

    @Override
    public final void execute() {
        switch (this.index) {
            case 0:
                Display3.showConfirm(GameStrings.orderItemPrompt, new OrderItemCommand(this.owner.itemId));
                break;
            case 1:
                AutoActionMenu.autoDialing = true;
                Display3.showAlert("Mulai panggilan otomatis.");
                Thread dialThread = new Thread(this);
                dialThread.start();
                break;
        }
    }

    @Override
    public final void run() {
        // The auto loop is started once for every non-null entry of the table
        for (int j = 0; j < GameMidlet.words.length; j++) {
            for (int k = 0; k < GameMidlet.words[j].length; k++) {
                for (int word = 0; word < GameMidlet.words[j][k].length; word++) {
                    if (GameMidlet.words[j][k][word] != null) {
                        AutoActionMenu.showMessage("Aktifkan auto");
                        Messages.getInstance().hide();
                        AutoActionMenu.keyCount = 0;
                        while (AutoActionMenu.autoDialing && ServerConnection.getInstance().connected && GameMidlet.player.playerName != null && GameMidlet.player.playerName.length() > 0) {
                            // nextInt(180) yields a power from 0 to 179 inclusive.
                            int power = this.random.nextInt(180);
                            Navigator.getInstance().submitSpin(this.owner.itemId, power);
                            AutoActionMenu.keyCount++;
                            try {
                                // dialPause is the pause in milliseconds between calls.
                                Thread.sleep(AutoActionMenu.dialPause);
                            } catch (InterruptedException e) {
                            }
                            // Checked again after the pause, so a disconnect or a lost name during
                            // the sleep stops the loop before another spin is sent. Clearing
                            // autoDialing here means a fresh execute with index 1 is needed to
                            // restart.
                            if (!ServerConnection.getInstance().connected || GameMidlet.player.playerName == null || GameMidlet.player.playerName.length() == 0) {
                                AutoActionMenu.autoDialing = false;
                                AutoActionMenu.keyCount = 0;
                                return;
                            }
                            // Garbage collection is requested on every 300th call, such as at
                            // keyCount 300 and 600.
                            if (AutoActionMenu.keyCount % 300 == 0) {
                                System.gc();
                            }
                        }
                    }
                }
            }
        }
    }
}
