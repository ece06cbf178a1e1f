package unnamed;

final class ItemUseAltAction implements Screen {

    private final int itemId;
    private final int mode;

    ItemUseAltAction(int id, int mode) {
        this.itemId = id;
        this.mode = mode;
    }

    public final void execute() {
        // Same as ItemUseAction, except the last argument is 1. It also clears the busy flag
        // afterwards.
        ItemService.getInstance().useItem((short) this.itemId, (byte) this.mode, 1);
        Display3.busy = false;
    }
}
