/*
 * Shows the city's districts as labels at fixed places over the screen and lets the player pick
 * one with the keys or a tap; choosing runs ShowStatusAction. The labels are rebuilt on each
 * onShow and advanced one frame per update. Label places are kept in unscaled units and multiplied
 * by Dimens.scale for hit tests and the highlight bar. Painting zeroes the camera offset while the
 * labels draw, then puts it back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The city map: one label for each district. The keys move the cursor, Select (or a tap on a
 * label) travels there, Back returns to the map the player stands in.
 */
public final class MapScreen extends BaseScreen {
    private static MapScreen instance;
    public SpriteLoader cursorSprite;
    public int selectedIndex;
    private MapLabel[] labels;

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    private MapScreen() {
        // The sprite is loaded while the main resource is open; it is released straight after.
        Audio.load(GameStrings.mainResource);
        cursorSprite = SpriteLoader.loadSprite("cs", 12 * Dimens.scale, 12 * Dimens.scale);
        Audio.release();
        leftKey = new ActionItem(GameStrings.selectLabel, 1);
        rightKey = new ActionItem(GameStrings.backLabel, 2);
    }

    /** Lays the districts out in four columns over the screen. */
    public final void onShow() {
        int n = GameStrings.districtNames.length;
        int w = Display3.screenWidth / Dimens.scale, h = (Display3.screenHeight - Display3.bottomBarHeight) / Dimens.scale;
        labels = new MapLabel[n];
        for (int i = 0; i < n; i++) {
            // Rows round up: 10 districts give (10 + 3) / 4 = 3 rows, so district 5 sits at column
            // 1, x = w * 3 / 8, and row 1, y = h * 3 / 6 + 16.
            int rows = (n + 3) / 4;
            labels[i] = new MapLabel(GameStrings.districtNames[i], w * (2 * (i % 4) + 1) / 8, h * (2 * (i / 4) + 1) / (2 * rows) + 16);
        }
        super.onShow();
    }

    public final void update() {
        int n = labels.length;
        // Left or up steps back and right or down steps forward, wrapping at both ends.
        if (Display3.isKeyPressed(4) || Display3.isKeyPressed(2)) {
            selectedIndex = (selectedIndex + n - 1) % n;
        } else if (Display3.isKeyPressed(6) || Display3.isKeyPressed(8)) {
            selectedIndex = (selectedIndex + 1) % n;
        }
        for (int i = 0; i < n; i++) {
            labels[i].nextFrame();
            // A tap hits a label within 30 scaled pixels across and 24 down of its point lifted by
            // 16, the centre of its row before the offset.
            if (Display3.pointerPressed && Math.abs(Display3.pointerX - labels[i].x * Dimens.scale) < 30 * Dimens.scale
                    && Math.abs(Display3.pointerY - (labels[i].y - 16) * Dimens.scale) < 24 * Dimens.scale) {
                selectedIndex = i;
                handleAction(1, 0);
            }
        }
    }

    public final void handleAction(int id, int param) {
        if (id == 1) {
            new ShowStatusAction().execute();
        } else if (id == 2) {
            Network.getMainScreen().onShow();
        }
    }

    public final void paint(Graphics g) {
        Display3.screen.drawBackground(g);
        Display3.screen.drawOverlay(g);
        Tracker camera = Tracker.getInstance();
        int x = camera.cameraX, y = camera.cameraY;
        // The saved camera offset is restored after the labels, so the map behind keeps its view.
        camera.cameraX = camera.cameraY = 0;
        MapLabel selected = labels[selectedIndex];
        Display3.screen.drawBar(g, (selected.x - 30) * Dimens.scale, (selected.y - 40) * Dimens.scale, 60 * Dimens.scale, 48 * Dimens.scale);
        for (int i = 0; i < labels.length; i++) {
            labels[i].paint(g);
        }
        camera.cameraX = x;
        camera.cameraY = y;
        super.paint(g);
    }
}
