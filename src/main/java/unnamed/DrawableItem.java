/*
 * Menu item that draws its icon from the held ListEntry's iconId through IconLoader.drawIcon at
 * the given point, with anchor value 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class DrawableItem extends ActionItem {

    private final ListEntry unit;

    DrawableItem(String label, Screen command, ListEntry unit) {
        super(label, command);
        this.unit = unit;
    }

    public final void paintIcon(Graphics g, int x, int y) {
        IconLoader.drawIcon(g, this.unit.iconId, x, y, 3);
    }
}
