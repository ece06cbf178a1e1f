package unnamed;

final class SendAction implements Screen {

    private final UnitData item;

    SendAction(UnitData item) {
        this.item = item;
    }

    /**
     * Passes the stored unit on with the fixed argument 1.
     */
    public final void execute() {
        ItemService.getInstance().sendUnit(this.item, 1);
    }
}
