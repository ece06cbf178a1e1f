/*
 * Paints one trade-order row: the product icon at the cell centre and, on the selected row,
 * ingredient icons with required amounts joined by plus signs. Amounts the player's stock can't
 * cover are drawn with the dim text renderer, using the same id ranges and stock lookups as
 * ConfirmAction. activate fills the Messages detail lines with title, time, price and the
 * ingredients heading.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * List row for a trade order. Its ingredient strip is drawn only on the selected row.
 */
final class SummaryItem extends ActionItem {

    private final TradeOrder order;
    /**
     * This item's list index, compared with Messages.selectedIndex.
     */
    private final int row;

    SummaryItem(final String s, final Screen screen, final TradeOrder order, final int row) {
        super(s, screen);
        this.order = order;
        this.row = row;
    }

    public final void paint(final Graphics g, final int x, final int y) {
        Catalog.drawIcon(g, ChatManager.findProduct(this.order.productId).iconId, x + Messages.cellSize / 2, y + Messages.cellSize / 2, 3);
        // The strip is drawn shifted by Scroller.offset and clipped to the screen bottom. The end
        // of paint restores a full-screen clip and the original translation.
        g.translate(0, Scroller.offset);
        g.setClip(0, 0, Display3.screenWidth, Display3.screenBottom - Scroller.offset);
        if (this.row == Messages.selectedIndex) {
            // Icon i is centred at half the screen width, minus half the strip width, plus 30
            // scaled pixels per slot. For example, three ingredients on a 240-wide screen at scale
            // 1 sit at x 75, 105 and 135.
            for (int i = 0; i < this.order.itemIds.length; ++i) {
                ItemDef stock = null;
                // Ids below 50 use item art, 50 to 99 the unit image, and 100 and up the product
                // icon. The first two check findItem stock and the last checks findOwned.
                if (this.order.itemIds[i] < 50) {
                    stock = ChatManager.findItem(this.order.itemIds[i]);
                    Catalog.itemAt(this.order.itemIds[i]).draw(g, 7, Display3.screenWidth / 2 - this.order.itemIds.length * 30 * Dimens.scale / 2 + i * 30 * Dimens.scale + 15 * (Dimens.scale - 1), (Messages.cellSize << 1) + 25 * Dimens.scale + (Dimens.pad << 2) + 10 * (Dimens.scale - 1), 3);
                }
                else if (this.order.itemIds[i] < 100) {
                    stock = ChatManager.findItem(this.order.itemIds[i]);
                    IconLoader.drawImage(g, Catalog.unitAt(this.order.itemIds[i]).image, Display3.screenWidth / 2 - this.order.itemIds.length * 30 * Dimens.scale / 2 + i * 30 * Dimens.scale + 15 * (Dimens.scale - 1), (Messages.cellSize << 1) + 25 * Dimens.scale + (Dimens.pad << 2) + 10 * (Dimens.scale - 1), 3);
                }
                else {
                    stock = ChatManager.findOwned(this.order.itemIds[i]);
                    Catalog.drawIcon(g, ChatManager.findProduct(this.order.itemIds[i]).iconId, Display3.screenWidth / 2 - this.order.itemIds.length * 30 * Dimens.scale / 2 + i * 30 * Dimens.scale + 15 * (Dimens.scale - 1), (Messages.cellSize << 1) + 25 * Dimens.scale + (Dimens.pad << 2) + 10 * (Dimens.scale - 1), 3);
                }
                Screen screen = Display3.font;
                // An ingredient with no stock entry, or fewer than needed (e.g. 2 held against 4),
                // has its amount dimmed.
                if (stock == null || stock.value < this.order.amounts[i]) {
                    screen = Display3.dimText;
                }
                screen.drawText(g, new StringBuffer(String.valueOf(this.order.amounts[i])).toString(), Display3.screenWidth / 2 - this.order.itemIds.length * 30 * Dimens.scale / 2 + i * 30 * Dimens.scale - 1 + 15 * (Dimens.scale - 1), (Messages.cellSize << 1) + 25 * Dimens.scale + (Dimens.pad << 2) + 8 * Dimens.scale + 10 * (Dimens.scale - 1), 2);
                // A plus sign sits half a slot right of every icon except the last.
                if (i != this.order.itemIds.length - 1) {
                    Display3.font.drawText(g, "+", Display3.screenWidth / 2 - this.order.itemIds.length * 30 * Dimens.scale / 2 + i * 30 * Dimens.scale + 15 * Dimens.scale + 15 * (Dimens.scale - 1), (Messages.cellSize << 1) + 25 * Dimens.scale + (Dimens.pad << 2) + 10 * (Dimens.scale - 1), 2);
                }
            }
        }
        g.setClip(0, -Scroller.offset, Display3.screenWidth, Display3.screenHeight);
        g.translate(0, -Scroller.offset);
    }

    /**
     * Rebuilds the detail lines only for the selected row. buyPrice wins over sellPrice, both
     * carry the sell price label, and no price line appears when neither is positive.
     */
    public final void activate() {
        if (this.row == Messages.selectedIndex) {
            Messages.clear();
            Messages.addLine(this.order.title);
            // The minute count is followed by a literal p.
            Messages.addLine(new StringBuffer(String.valueOf(GameStrings.timeLabel)).append(this.order.minutes).append("p").toString());
            final Product product = ChatManager.findProduct(this.order.productId);
            if (product.buyPrice > 0) {
                Messages.addLine(new StringBuffer(String.valueOf(GameStrings.sellPriceLabel)).append(Display3.formatMoney(product.buyPrice)).append(GameStrings.dollarSign).toString());
            }
            else if (product.sellPrice > 0) {
                Messages.addLine(new StringBuffer(String.valueOf(GameStrings.sellPriceLabel)).append(Display3.formatMoney(product.sellPrice)).append(GameStrings.dollarSign).toString());
            }
            Messages.addLine(GameStrings.ingredientsLabel);
        }
    }
}
