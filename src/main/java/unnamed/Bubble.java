package unnamed;

/**
 * One of the three dice of the crab dice room. It rolls through its row of animTable until it
 * settles on restFrame. The faces are frames of icon 874, stacked six high.
 */
public final class Bubble {
    public static int[][] animTable = {{0, 3, 1, 5, 2, 4}, {2, 5, 0, 4, 1, 3}, {4, 1, 3, 0, 5, 2}};
    public static int frameWidth;
    public static int frameHeight;
    public int x;
    public int y;
    public int animRow;
    public int step;
    public int frame;
    public byte restFrame;
    public boolean settled;

    public Bubble(int x, int y, int animRow, int restFrame) {
        this.x = x;
        this.y = y;
        // The row wraps, so 4 picks row 1.
        this.animRow = animRow % animTable.length;
        this.restFrame = (byte) restFrame;
        frame = restFrame;
        TileImage faces = IconLoader.loadTile(874);
        // An atlasIndex of -1 leaves the sizes as they were. The sizes are static and shared by
        // all dice, and each new die sets them again.
        if (faces.atlasIndex != -1) {
            frameWidth = faces.width;
            // The six faces are stacked, so a tile 16 wide and 96 high gives 16 by 16 faces.
            frameHeight = faces.height / 6;
        }
    }
}
