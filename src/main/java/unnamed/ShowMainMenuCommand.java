package unnamed;

/**
 * Command that returns to the menu and tells the server the player left the table.
 */
final class ShowMainMenuCommand implements Screen {
    public final void execute() {
        Display3.returnToMenu();
        NetRequests.getInstance().sendLeave();
    }
}
