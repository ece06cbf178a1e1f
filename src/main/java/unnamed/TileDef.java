package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A region of an image sheet: the sheet's index and the region's place and size at scale 1.
 */
public final class TileDef {
    /** The tile's id in the item table. */
    public int id;
    public int sheet;
    public int srcX;
    public int srcY;
    public int width;
    public int height;

    /** Draws the region, scaled, at a point given by the anchor. */
    public void draw(Graphics g, int x, int y, int anchor) {
        TileImage image = IconLoader.getSheet(sheet);
        // A sheet whose atlasIndex is -1 is not drawn.
        if (image.atlasIndex != -1) {
            int s = Dimens.scale;
            // Regions are kept at scale 1 and multiplied here. At scale 2 a 16 by 16 tile at 8, 0
            // is cut as 32 by 32 from 16, 0.
            g.drawRegion(image.image, srcX * s, srcY * s, width * s, height * s, 0, x, y, anchor);
        }
    }
}
