/*
 * Menu entry tied to one ItemDef. It paints the item's catalog icon at the centre of a
 * Messages.cellSize cell, and on activation shows the item's label and amount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SelectItem extends ActionItem {
  private final ItemDef item;
  private final int index;

  SelectItem(String label, int code, ItemDef item, int index) {
    super(label, 12, code);
    this.item = item;
    this.index = index;
  }

  public final void paint(Graphics g, int x, int y) {
    CropInfo icon = Catalog.itemAt(this.item.id);
    icon.draw(g, 7, x + Messages.cellSize / 2, y + Messages.cellSize / 2, 3);
  }

  public final void activate() {
    // Activation does nothing unless this entry's index equals Messages.selectedIndex.
    if (this.index == Messages.selectedIndex) {
        Messages.clear();
        Messages.addLine(this.item.label);
        Messages.addLine(new StringBuffer(String.valueOf(GameStrings.amountLabel)).append(this.item.value).toString());
    }
  }
}
