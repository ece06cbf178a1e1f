/*
 * Sends a use request for the item id and count with mode 2, then clears Display3.busy. The count
 * is cast to a byte, so a value above 127 wraps to a negative number.
 */
package unnamed;

final class ItemUseAction implements Screen {

    private final int itemId;
    private final int count;

    ItemUseAction(int itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }

    public final void execute() {
        ItemService.getInstance().useItem((short) this.itemId, (byte) this.count, 2);
        Display3.busy = false;
    }
}
