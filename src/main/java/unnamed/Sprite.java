package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item that can be worn or drawn: clothes, bodies, pets, map decorations.
 */
public class Sprite {
    public short id;
    /** From the item table's item line: its name, price in coins and gold, the level it needs. */
    public String name;
    public int[] prices = new int[2];
    public short level;
    /** The entries of the item's menu in the bag: use and sell. */
    public String[] choices;
    /** The gender that may wear it (0 both); -1 has no image, 2000 and more use loaded tiles. */
    public int typeId;
    public int rarity;
    /** The drawing layer; lower layers are drawn first. */
    public int layer;
    /** -1 while the item's image is not there yet. */
    public int imageId;
    /** Another item whose frames stand for this one, or -1. */
    public int alias = -1;
    public short tileId;
    public int offsetX;
    public int offsetY;

    /** Draws animation frame at x, y with the facing as the mirror transform. */
    public void draw(Graphics g, int frame, int x, int y, byte facing) {
        // The facing byte is passed on unchanged as the transform, so FACING_LEFT, 2, draws
        // mirrored.
        drawFrame(g, frame, x, y, facing);
    }

    /** Draws the item's tile as its icon at a point given by the anchor. */
    public void draw(Graphics g, int x, int y, int anchor) {
        IconLoader.drawIcon(g, tileId, x, y, anchor);
    }

    /**
     * Draws nothing for a plain Sprite.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
    }
}
