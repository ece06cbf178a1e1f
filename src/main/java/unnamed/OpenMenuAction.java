/*
 * Shows the buy prompt, whose confirmation runs a SelectItemAction for the same goods.
 */
package unnamed;

final class OpenMenuAction implements Screen {
	private final ItemDef goods;

	OpenMenuAction(ItemDef goods) {
		this.goods = goods;
	}

	public final void execute() {
		Display3.showDialog(GameStrings.buyItPrompt,
				new SelectItemAction(goods));
	}
}
