package unnamed;

final class ItemUseAction implements Screen {

    private final int itemId;
    private final int mode;

    ItemUseAction(int itemId, int mode) {
        this.itemId = itemId;
        this.mode = mode;
    }

    public final void execute() {
        // The values are narrowed to short and byte. The last argument is 2, while
        // ItemUseAltAction passes 1.
        ItemService.getInstance().useItem((short) this.itemId, (byte) this.mode, 2);
        Display3.busy = false;
    }
}
