package unnamed;

import main.GameMidlet;

/**
 * The camera of the world: the screen pixel of the map shown at the top left corner. It follows
 * the local player, led ahead by the offset, and never shows past the edges of the map.
 */
public final class Tracker {
    private static Tracker instance;
    public int cameraX;
    public int cameraY;
    /** Frames since the player last moved by key. */
    public long idleTime;
    private int offset;

    public static Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    /** Leads the camera by this many pixels in the direction the player faces. */
    public static void setOffset(int pixels) {
        getInstance().offset = pixels;
    }

    public final void reset() {
        cameraX = cameraY = 0;
        offset = 0;
    }

    /** Moves a quarter of the way to where the player should be seen; jump puts it there. */
    public final void follow(boolean jump) {
        // Counted once per call, so it counts frames only while follow runs each frame.
        idleTime++;
        Character player = GameMidlet.player;
        int lead = player.facing == Actor.FACING_LEFT ? -offset : offset;
        // The upper bound is the map's width in screen pixels less the screen's width.
        int x = clamp(player.posX * Dimens.scale + lead - Display3.screenWidth / 2, WorldMap.columns * WorldMap.tileSize * Dimens.scale - Display3.screenWidth);
        // The bottom bar's height is added, so the map's last rows can scroll clear of the bar.
        int y = clamp(player.posY * Dimens.scale - Display3.screenHeight / 2, WorldMap.rows * WorldMap.tileSize * Dimens.scale - Display3.screenHeight + Display3.bottomBarHeight);
        // Integer steps of a quarter: from 0 towards 100 the camera goes 25, then 43, 57 and on.
        // It settles up to 3 pixels short, where the step rounds to 0.
        cameraX = jump ? x : cameraX + (x - cameraX) / 4;
        cameraY = jump ? y : cameraY + (y - cameraY) / 4;
    }

    static int clamp(int v, int max) {
        // A map smaller than the screen gives a negative max, and the camera sits at max / 2,
        // centring it. A map 200 wide on a 240 screen gives -20.
        return v > max ? (max > 0 ? max : max / 2) : (v < 0 ? (max < 0 ? max / 2 : 0) : v);
    }
}
