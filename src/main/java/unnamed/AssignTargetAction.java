package unnamed;

/**
 * Does nothing without a current target. Type 4 also stuns the target, which must be an Enemy or
 * the cast throws. Every case sends the target's id.
 */
final class AssignTargetAction implements
		Screen {
	private ChatManager owner;
	private final Renderer button;
	private final ItemDef target;

	AssignTargetAction(ChatManager dialog,
			Renderer back, ItemDef back2) {
		owner = dialog;
		button = back;
		target = back2;
	}

	public final void execute() {
		if (Positioner.current != null) {
			if (button.type == 4) {
				ChatManager.assign(owner, (byte) 4,
						target.id);
				owner.targetEntity = (Enemy) Positioner.current;
				owner.targetEntity.stunned = true;
				((Enemy) owner.targetEntity).stunStart = Display3.takeTarget();
			}
			Dispatcher.getInstance().send(ChatManager.channel, ((Actor) Positioner.current).ticks,
					target.id);
		}
	}
}
