/*
 * A settings screen with a single Back key. Any action on it calls onShow on Network's main
 * screen.
 */
package unnamed;

/**
 * The settings screen; Back returns to the map.
 */
public final class Settings extends BaseScreen {
    private static Settings instance;

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
            instance.rightKey = new ActionItem(GameStrings.backLabel, 0);
        }
        return instance;
    }

    public final void handleAction(int id, int param) {
        Network.getMainScreen().onShow();
    }
}
