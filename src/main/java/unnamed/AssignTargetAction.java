/*
 * With a character focused on the world map, sends its ticks and the item's id on
 * ChatManager.channel; category-4 items first assign the id to the owner and make that character a
 * stunned target, timed from now.
 */
package unnamed;

final class AssignTargetAction implements
		Screen {
	private ChatManager owner;
	private final ItemType itemType;
	private final ItemDef item;

	AssignTargetAction(ChatManager owner,
			ItemType itemType, ItemDef item) {
		this.owner = owner;
		this.itemType = itemType;
		this.item = item;
	}

	public final void execute() {
		if (WorldMap.focusedCharacter != null) {
			if (itemType.category == 4) {
				ChatManager.assign(owner, (byte) 4,
						item.id);
				owner.targetEntity = (Enemy) WorldMap.focusedCharacter;
				owner.targetEntity.stunned = true;
				owner.targetEntity.stunStart = Display3.currentTime();
			}
			Dispatcher.getInstance().send(ChatManager.channel, WorldMap.focusedCharacter.ticks,
					item.id);
		}
	}
}
