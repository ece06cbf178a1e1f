/*
 * Screen action that releases its unit through the Navigator with argument 2 when executed.
 */
package unnamed;

final class ProceedAction implements Screen {

    private final UnitData unit;

    ProceedAction(final UnitData unit) {
        this.unit = unit;
    }

    public final void execute() {
        Navigator.getInstance().releaseUnit(this.unit, 2);
    }
}
