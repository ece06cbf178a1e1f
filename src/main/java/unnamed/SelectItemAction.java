package unnamed;

/**
 * OpenMenuAction passes this to the buy prompt; it selects the owner's item by id.
 */
final class SelectItemAction implements Screen {
	private final ItemDef owner;

	SelectItemAction(ItemDef owner) {
		this.owner = owner;
	}

	public final void execute() {
		Controller.getInstance().selectItem(owner.id);
		Display3.refresh();
	}
}
