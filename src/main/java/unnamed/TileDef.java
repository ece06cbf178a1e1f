package unnamed;

/**
 * A region of an image sheet: the sheet's index and the region's place and size at scale 1.
 */
public final class TileDef {
    public int sheet;
    public int srcX;
    public int srcY;
    public int width;
    public int height;
}
