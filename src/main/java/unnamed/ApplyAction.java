/*
 * Looks through the shared inventory for the first item whose id is 121 and applies it to the held
 * Enemy through ChatManager.applyItem. If there is no such item, it shows the flu-medicine alert
 * and puts ChatManager back in IDLE.
 */
package unnamed;

final class ApplyAction implements Screen {

    private ChatManager farm;
    private final Enemy target;

    ApplyAction(ChatManager farm, Enemy target) {
        this.farm = farm;
        this.target = target;
    }

    public final void execute() {
        boolean foundTarget = false;
        for (int i = 0; i < ChatManager.inventory.size(); i++) {
            ItemDef item = (ItemDef) ChatManager.inventory.elementAt(i);
            if (item.id == 121) {
                ItemType itemType = ChatManager.getItemType(item.id);
                ChatManager.applyItem(this.farm, itemType, item.id, this.target);
                foundTarget = true;
                break;
            }
        }
        // This is reached only when no entry matched, and that includes an empty inventory.
        if (!foundTarget) {
            Display3.showAlert(GameStrings.fluMedicineMessage);
            ChatManager.getInstance().setState(ChatManager.IDLE, -1);
        }
    }
}
