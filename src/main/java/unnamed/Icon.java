package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The icon of an item: the image of its tile in the item table.
 */
public final class Icon {
    public Image img;

    Icon(Sprite item) {
        // A null item leaves img null, and drawCentered then draws nothing.
        img = item != null ? IconLoader.loadTile(item.tileId).image : null;
    }

    /** Draws the icon at a point given by the anchor; the frame is kept for animated icons. */
    public void draw(Graphics g, int frame, int x, int y, int anchor) {
        IconLoader.drawCentered(g, img, x, y, anchor);
    }
}
