/*
 * Same as the mode-2 item use except that it passes mode 1. The count is narrowed to a byte, so
 * 200 becomes -56.
 */
package unnamed;

final class ItemUseAltAction implements Screen {

    private final int itemId;
    private final int count;

    ItemUseAltAction(int itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }

    public final void execute() {
        ItemService.getInstance().useItem((short) this.itemId, (byte) this.count, 1);
        Display3.busy = false;
    }
}
