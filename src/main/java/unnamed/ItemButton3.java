package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemButton3 extends ActionItem {

    private ItemDef itemDef;
    private final int index;

    /**
     * The index passed to super and the one kept for lookup differ. actionClose chooses the
     * inventory entry and the number onSelect compares.
     */
    ItemButton3(String label, int index, int actionClose) {
        super(label, 13, index);
        this.index = actionClose;
        this.itemDef = (ItemDef) ChatManager.inventory.elementAt(actionClose);
    }

    public final void paint(Graphics g, int x, int y) {
        ChatManager.getItemType(this.itemDef.id).drawIcon(g, x + Messages.cellSize / 2, y + Messages.cellSize / 2);
    }

    public final void activate() {
        // Header items come before the inventory buttons in the list, so their count is subtracted
        // from the selected index.
        if (Messages.infoVisible && this.index == (Messages.selectedIndex - ChatManager.getHeaderItems().size())) {
            Messages.clear();
            Messages.addLine(ChatManager.getItemType(this.itemDef.id).description);
            ItemType itemType = ChatManager.getItemType(this.itemDef.id);
            int jumlah = this.itemDef.value;
            // The shown amount leaves out reserved units. For example, 5 held with 2 reserved in
            // that category shows 3.
            if (itemType.category == 4) {
                jumlah -= ChatManager.reservedItems[1].size();
            } else if (itemType.category == 1) {
                jumlah -= ChatManager.reservedItems[0].size();
            }
            Messages.addLine(new StringBuffer().append(GameStrings.amountLabel).append(jumlah).toString());
        }
    }
}
