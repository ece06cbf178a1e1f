/*
 * Feeds the target from the inventory. It looks for an item whose type's category equals the
 * unit's level, whose useType is 5 and whose count is positive. For that item it hides the target,
 * sends feedUnit with the item type's id and the target's ticks, and finishes the farm action in
 * WAITING. Without such an item it alerts that the food cabinet is empty and sets the farm to
 * IDLE.
 */
package unnamed;

final class TargetAction implements Screen {

    private ChatManager farm;
    private final Enemy target;

    TargetAction(ChatManager farm, Enemy target) {
        this.farm = farm;
        this.target = target;
    }

    public final void execute() {
        // Used as a flag. The first matching item feeds the unit and finishes the action.
        int itemCount = 0;
        // The unit's level selects which food category fits this target.
        UnitData unit = Catalog.unitAt(this.target.typeId);
        for (int i = 0; i < ChatManager.inventory.size(); i++) {
            ItemDef item = (ItemDef) ChatManager.inventory.elementAt(i);
            ItemType itemType = ChatManager.getItemType(item.id);
            if (itemType.category == unit.level && itemType.useType == 5 && item.value > 0) {
                itemCount = 1;
                this.target.visible = false;
                ChatManager.getInstance();
                ChatManager.feedUnit(itemType.id, this.target.ticks);
                this.farm.finishAction(ChatManager.WAITING, -1);
                break;
            }
        }
        if (itemCount == 0) {
            Display3.showAlert(GameStrings.foodCabinetEmptyMessage);
            this.farm.setState(ChatManager.IDLE, -1);
        }
    }
}
