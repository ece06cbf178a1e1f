/*
 * Asks ItemService to send the held UnitData, passing 1 as the second argument.
 */
package unnamed;

final class SendAction implements Screen {

    private final UnitData unit;

    SendAction(UnitData unit) {
        this.unit = unit;
    }

    public final void execute() {
        ItemService.getInstance().sendUnit(this.unit, 1);
    }
}
