package unnamed;

/**
 * Which panel the world's top bar shows: 0 is the district and the money.
 */
public final class HudPanel {
    private static HudPanel instance;
    public int page;

    public static HudPanel getInstance() {
        if (instance == null) {
            instance = new HudPanel();
        }
        return instance;
    }

    public final void show(int panel) {
        // Refreshes at once so the top bar shows the new panel.
        page = panel;
        Display3.refresh();
    }
}
