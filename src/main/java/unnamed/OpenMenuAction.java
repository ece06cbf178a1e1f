package unnamed;

/**
 * Only shows the buy prompt; selection is done by SelectItemAction.
 */
final class OpenMenuAction implements Screen {
	private final ItemDef owner;

	OpenMenuAction(ItemDef owner) {
		this.owner = owner;
	}

	public final void execute() {
		Display3.showDialog(GameStrings.buyItPrompt,
				new SelectItemAction(owner));
	}
}
