/*
 * Action item drawing the tile chosen by its entry's level, centred in a Messages cell; activated
 * for the selected slot or while info shows, it refills Messages with the label, the price from
 * counters[0] and the player's money.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class UnitInfoWidget extends ActionItem {
	private final ItemDef entry;
	private final int slotIndex;

	UnitInfoWidget(String className, Screen action, ItemDef entry, int slotIndex) {
		super(className, action);
		this.entry = entry;
		this.slotIndex = slotIndex;
	}

	public final void paint(Graphics g, int i, int j) {
		IconLoader.tiles[entry.level].draw(g, i
				+ Messages.cellSize / 2, j + Messages.cellSize / 2,
				3);
	}

	public final void activate() {
		if (slotIndex == Messages.selectedIndex || Messages.infoVisible) {
			Messages.clear();
			Messages.addLine(entry.label);
			Messages.addLine(GameStrings.priceLabel + entry.counters[0] + GameStrings.dollarSign);
			Messages.addLine(GameStrings.availableNowLabel + Display3.formatMoney(GameMidlet.player.money[0]) + GameStrings.dollarSign);
		}
	}
}
