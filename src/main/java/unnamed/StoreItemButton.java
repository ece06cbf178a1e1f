/*
 * Inventory button for one entry of ChatManager.inventory. It draws the item type's icon centred
 * in a Messages cell. When it is activated while info is visible and it is the selected entry, it
 * fills the message area with the item's description and the amount available. Header items come
 * before inventory items in the selection, so the inventory index is compared with selectedIndex
 * minus the header count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class StoreItemButton extends ActionItem {

    private ItemDef itemDef;
    private final int index;

    /**
     * The row passed to super and the index kept for lookup differ. inventoryIndex chooses the
     * inventory entry and the number activate compares.
     */
    StoreItemButton(String label, int row, int inventoryIndex) {
        super(label, 13, row);
        this.index = inventoryIndex;
        // The item is captured when the button is built, so later changes at this inventory index
        // are not seen.
        this.itemDef = (ItemDef) ChatManager.inventory.elementAt(inventoryIndex);
    }

    public final void paint(Graphics g, int x, int y) {
        ChatManager.getItemType(this.itemDef.id).drawIcon(g, x + Messages.cellSize / 2, y + Messages.cellSize / 2);
    }

    public final void activate() {
        if (Messages.infoVisible && this.index == (Messages.selectedIndex - ChatManager.getHeaderItems().size())) {
            Messages.clear();
            Messages.addLine(ChatManager.getItemType(this.itemDef.id).description);
            ItemType itemType = ChatManager.getItemType(this.itemDef.id);
            // Reserved items are subtracted from the amount: category 4 uses reservedItems[1] and
            // category 1 uses reservedItems[0]. For example, a value of 5 with 2 reserved shows 3.
            int amount = this.itemDef.value;
            if (itemType.category == 4) {
                amount -= ChatManager.reservedItems[1].size();
            } else if (itemType.category == 1) {
                amount -= ChatManager.reservedItems[0].size();
            }
            Messages.addLine(new StringBuffer().append(GameStrings.amountLabel).append(amount).toString());
        }
    }
}
