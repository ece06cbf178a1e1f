/*
 * Menu entry that carries ChatManager.SEEDS as its screen and paints catalog icon 62 centred
 * (anchor 3) on the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SecondButton extends ActionItem {

    SecondButton(final String s) {
        super(s, ChatManager.SEEDS);
    }

    public final void paint(final Graphics g, final int x, final int y) {
        Catalog.drawIcon(g, 62, x, y, 3);
    }
}
