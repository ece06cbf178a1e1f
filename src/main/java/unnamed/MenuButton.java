/*
 * Menu entry that carries ChatManager.HOE as its screen and paints catalog icon 61 centred (anchor
 * 3) on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MenuButton extends ActionItem {

    MenuButton(final String label) {
        super(label, ChatManager.HOE);
    }

    public final void paint(final Graphics g, final int x, final int y) {
        Catalog.drawIcon(g, 61, x, y, 3);
    }
}
