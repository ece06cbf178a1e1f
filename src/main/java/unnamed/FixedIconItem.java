package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that always renders the same predefined icon.
 */
final class FixedIconItem extends ActionItem {
    FixedIconItem(final String caption) {
        super(caption, ChatManager.WATER);
    }

    public final void paint(final Graphics g, final int x, final int y) {
        Catalog.drawIcon(g, 65, x, y, 3);
    }
}
