/*
 * Gives the target the first inventory item whose type has useType 6, using ItemService.giveItem
 * with the selected id and the target's ticks, and then finishes the farm action in WAITING.
 * Without such an item it returns to IDLE and shows the vitamin-medicine alert.
 */
package unnamed;

final class GiveVitaminAction implements Screen {

    private ChatManager farm;
    private final Enemy target;

    GiveVitaminAction(ChatManager farm, Enemy target) {
        this.farm = farm;
        this.target = target;
    }

    public final void execute() {
        boolean foundTarget = false;
        for (int i = 0; i < ChatManager.inventory.size(); i++) {
            ItemDef item = (ItemDef) ChatManager.inventory.elementAt(i);
            if (ChatManager.getItemType(item.id).useType == 6) {
                ItemService.getInstance().giveItem(ChatManager.selectedId, this.target.ticks, item.id);
                foundTarget = true;
                farm.finishAction(ChatManager.WAITING, -1);
                break;
            }
        }
        if (!foundTarget) {
            ChatManager.getInstance().setState(ChatManager.IDLE, -1);
            Display3.showAlert(GameStrings.vitaminMedicineMessage);
        }
    }
}
