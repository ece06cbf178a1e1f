/*
 * Menu entry for one item definition. It draws the item's icon centred in a cell and fills the
 * shared Messages lines with the item's details only when its index is the selected one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MenuItemEntry extends ActionItem {
    private int index = 0;
    private ItemDef target;

    public MenuItemEntry(String label, Screen action, int index, ItemDef target) {
        super(label, action);
        this.index = index;
        this.target = target;
    }

    public final void paint(Graphics gfx, int x, int y) {
        // Ids below 50 use the small icon table and larger ids use the large icon images.
        if (target.id < 50)
            ItemIcons.getSmallIcon(target.id).draw(gfx, 7, x + Messages.cellSize / 2, y + Messages.cellSize / 2, 3);
        else
            IconLoader.drawCentered(gfx, ItemIcons.getLargeIcon(target.id).img, x + Messages.cellSize / 2, y + Messages.cellSize / 2, 3);
    }
    public final void activate() {
        if (index == Messages.selectedIndex) {
            Messages.clear();
            Messages.addLine(target.label);
            Messages.addLine(new StringBuffer(String.valueOf(GameStrings.valueLabel)).append(target.value).toString());
            // The total is counters[0] times value; 3 held at a value of 500 shows 1500.
            Messages.addLine(new StringBuffer(String.valueOf(GameStrings.totalLabel))
                    .append(Display3.formatMoney(target.counters[0] * target.value))
                    .append(GameStrings.dollarSign).toString());
            Messages.addLine(GameState.getDescription());
        }
    }
}
