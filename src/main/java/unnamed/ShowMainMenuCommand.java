package unnamed;

/**
 * Command that returns to the menu and sends the main menu scene.
 */
final class ShowMainMenuCommand implements ActionListener {
    public final void execute() {
        GameScreen.returnToMenu();
        NetRequests.getInstance().sendScene(GameScene2.mainMenu);
    }
}
