package unnamed;

/**
 * The bot menu's plain entries: 0 turns every bot off, 1 logs out to the server list.
 */
public final class SimpleAction implements Screen {
    private final int index;

    public SimpleAction(int index) {
        this.index = index;
    }

    public final void execute() {
        // Every entry stops all bots before anything else, whatever its index.
        AutoActionMenu.autoUpgrading = false;
        AutoActionMenu.autoDialing = false;
        NpcAutoMove.running = false;
        if (index == 0) {
            AutoActionMenu.showMessage("Off");
        } else {
            ServerConnection.getInstance().disconnect();
            Display3.closeAllDialogs();
            MenuScreen.getInstance().onShow();
        }
    }
}
