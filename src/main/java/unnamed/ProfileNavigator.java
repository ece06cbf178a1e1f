package unnamed;

/**
 * Opens the page of a player: for now the start of a chat with them, and where to return after.
 */
public final class ProfileNavigator {
    private static ProfileNavigator instance;
    private BaseScreen returnTo;

    public static ProfileNavigator getInstance() {
        if (instance == null) {
            instance = new ProfileNavigator();
        }
        return instance;
    }

    public final void open(int ticks, String name) {
        Display3.showAlert(GameStrings.startChatWithPrefix + name);
    }

    public final void setReturn(BaseScreen screen) {
        returnTo = screen;
    }
}
