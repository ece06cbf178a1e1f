package unnamed;

/**
 * OK on the notice of being sent out of a home: back to the district map.
 */
final class EvictionAction implements Screen {
    public final void execute() {
        Navigator.getInstance().open(9);
    }
}
