/*
 * Action item with code 1 that paints frame 0 of ChatManager.warehouseIcons at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemButton extends ActionItem {
   ItemButton(String label) {
      super(label, 1);
   }

   public final void paint(Graphics graphics, int x, int y) {
      ChatManager.warehouseIcons.draw(0, x, y, 0, 3, graphics);
   }
}
