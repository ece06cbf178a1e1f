package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item of the farm's catalog with its pictures: a strip of eight frames, the stages of a crop
 * growing and its icon last (frame 7). A crop grows growTime hours and keeps extraTime hours
 * more before it withers (-1: it does not).
 */
public final class CropInfo {
    private static final int FRAMES = 8;
    public String label = "";
    public int growTime;
    public int extraTime = -1;
    /** The strip's tile in the item table, or -1. */
    public short tile = -1;

    public void draw(Graphics g, int frame, int x, int y, int anchor) {
        TileImage strip = IconLoader.loadTile(tile);
        if (strip.atlasIndex != -1) {
            // Each frame is an eighth of the strip's width: a strip 256 wide gives frames 32 wide.
            // A strip with atlasIndex -1 draws nothing.
            new SpriteLoader(strip.image, strip.width / FRAMES, strip.height).draw(frame, x, y, 0, anchor, g);
        }
    }
}
