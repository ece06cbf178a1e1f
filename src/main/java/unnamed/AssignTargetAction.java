package unnamed;

/**
 * Does nothing without a current target. Type 4 also stuns the target, which must be an Enemy or
 * the cast throws. Every case sends the target's id.
 */
final class AssignTargetAction implements
		Screen {
	private ChatManager owner;
	private final ItemType button;
	private final ItemDef target;

	AssignTargetAction(ChatManager dialog,
			ItemType back, ItemDef back2) {
		owner = dialog;
		button = back;
		target = back2;
	}

	public final void execute() {
		if (WorldMap.focusedCharacter != null) {
			if (button.category == 4) {
				ChatManager.assign(owner, (byte) 4,
						target.id);
				owner.targetEntity = (Enemy) WorldMap.focusedCharacter;
				owner.targetEntity.stunned = true;
				owner.targetEntity.stunStart = Display3.currentTime();
			}
			Dispatcher.getInstance().send(ChatManager.channel, WorldMap.focusedCharacter.ticks,
					target.id);
		}
	}
}
