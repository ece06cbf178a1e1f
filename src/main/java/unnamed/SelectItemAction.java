package unnamed;

/**
 * OpenMenuAction passes this to the buy prompt; it buys the goods by id.
 */
final class SelectItemAction implements Screen {
	private final ItemDef goods;

	SelectItemAction(ItemDef goods) {
		this.goods = goods;
	}

	public final void execute() {
		Controller.getInstance().buyItem(goods.id);
		Display3.refresh();
	}
}
