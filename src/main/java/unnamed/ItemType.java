package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What an item of the farm's store is: its text, the group it belongs to (a food's category is the
 * level of the animals that eat it) and what it is used for (5 food, 6 vitamin).
 */
public final class ItemType {
    public short id;
    public String description = "";
    public int category;
    public int useType;

    /**
     * The icon is drawn centred on x, y, not from its top-left corner.
     */
    public void drawIcon(Graphics g, int x, int y) {
        Catalog.drawIcon(g, id, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
