/*
 * Checks that a trade order can be filled, then cooks it. For each ingredient it looks up the held
 * stock and builds a display label. It stops with an alert naming the first ingredient that falls
 * short of its amount. Only when every ingredient passes does it cook the order's target and send
 * action 0,0 to Messages.
 */
package unnamed;

final class ConfirmAction implements Screen {

    private final TradeOrder order;

    ConfirmAction(final TradeOrder order) {
        this.order = order;
    }

    public final void execute() {
        for (int i = 0; i < this.order.itemIds.length; ++i) {
            ItemDef stock = null;
            String label = "";
            // Ids below 100 use findItem for stock. Below 50 the label comes from the item
            // catalog. From 50 to 99 it comes from the unit name with a rank 1 or rank 2 prefix,
            // and other ranks keep an empty label. Ids of 100 and up use the owned product and its
            // label.
            if (this.order.itemIds[i] < 100) {
                stock = ChatManager.findItem(this.order.itemIds[i]);
                if (this.order.itemIds[i] < 50) {
                    label = Catalog.itemAt(this.order.itemIds[i]).label;
                }
                else if (Catalog.unitAt(this.order.itemIds[i]).rank == 1) {
                    label = new StringBuffer(String.valueOf(GameStrings.eggLabel)).append(" ").append(Catalog.unitAt(this.order.itemIds[i]).name).toString();
                }
                else if (Catalog.unitAt(this.order.itemIds[i]).rank == 2) {
                    label = new StringBuffer(String.valueOf(GameStrings.milkLabel)).append(" ").append(Catalog.unitAt(this.order.itemIds[i]).name).toString();
                }
            }
            else {
                stock = ChatManager.findOwned(this.order.itemIds[i]);
                label = ChatManager.findProduct(this.order.itemIds[i]).label;
            }
            // A missing stock entry counts as short, so holding 3 of an ingredient needed 5 times
            // alerts here and nothing is cooked.
            if (stock == null || stock.value < this.order.amounts[i]) {
                Display3.showAlert(new StringBuffer(String.valueOf(GameStrings.insufficientPrefix)).append(label).toString());
                return;
            }
        }
        Navigator.getInstance().cook(this.order.target);
        Messages.getInstance().handleAction(0, 0);
    }
}
