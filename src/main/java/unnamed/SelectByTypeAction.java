/*
 * Finds the first inventory item with id 120 and applies it to the target through
 * ChatManager.applyItem. With no such item it shows the diarrhea-medicine alert and returns to
 * IDLE.
 */
package unnamed;

final class SelectByTypeAction implements Screen {

    private ChatManager farm;
    private final Enemy target;

    SelectByTypeAction(ChatManager farm, Enemy target) {
        this.farm = farm;
        this.target = target;
    }

    public final void execute() {
        boolean foundTarget = false;
        for (int i = 0; i < ChatManager.inventory.size(); i++) {
            ItemDef item = (ItemDef) ChatManager.inventory.elementAt(i);
            // The item type is looked up for every entry checked, not only for the match.
            ItemType itemType = ChatManager.getItemType(item.id);
            if (item.id == 120) {
                ChatManager.applyItem(this.farm, itemType, item.id, this.target);
                foundTarget = true;
                break;
            }
        }
        if (!foundTarget) {
            Display3.showAlert(GameStrings.diarrheaMedicineMessage);
            ChatManager.getInstance().setState(ChatManager.IDLE, -1);
        }
    }
}
