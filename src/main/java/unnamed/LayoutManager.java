package unnamed;

/**
 * Places the seats of the table rooms on the screen: an anchor per seat position in
 * GameScene2.slots, from FrameTables.frameOffsets when it has a place for every seat, else on an
 * even ring whose bottom place (index n / 2) is the local player's.
 */
public final class LayoutManager {
    private static LayoutManager instance;

    public static LayoutManager getInstance() {
        if (instance == null) {
            instance = new LayoutManager();
        }
        return instance;
    }

    public final void update() {
        int n = GameScene2.players.size();
        int[][] table = FrameTables.frameOffsets;
        // The top seat leaves room over it for the player's figure, name and label.
        int top = Display3.topBarHeight + 2 * Dimens.lineHeight + 40 * Dimens.scale;
        int rx = Display3.screenWidth * 2 / 5;
        int ry = (Display3.screenBottom - top) * 2 / 5;
        // A new array is made on every update. With no players it is empty.
        Entry[] anchors = new Entry[n];
        for (int p = 0; p < n; p++) {
            int x;
            int y;
            // The fixed table is used only when it has exactly one row per player. Its values are
            // percent of the screen: 50, 80 on a 240x320 screen gives 120, 256.
            if (table != null && table.length == n) {
                x = table[p][0] * Display3.screenWidth / 100;
                y = table[p][1] * Display3.screenHeight / 100;
            } else {
                // Seat p sits p - n/2 steps round from 270 degrees, the bottom, since y points up.
                // With 4 players, seat 2 is at 270, seat 0 at 90 (top), seat 1 at 180 and seat 3
                // at 360.
                int angle = 270 + (p - n / 2) * 360 / n;
                // Shifting by 10 removes the 1024 scale of cos and sin.
                x = Display3.centerX + (rx * MathUtil.cos(angle) >> 10);
                y = (top + Display3.screenBottom) / 2 - (ry * MathUtil.sin(angle) >> 10);
            }
            anchors[p] = new Entry(p, x, y, -1);
        }
        GameScene2.slots = anchors;
    }
}
