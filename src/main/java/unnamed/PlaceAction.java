/*
 * Command object that captures a tile x, a tile y and an index when it is built, so the placement
 * can run later through Controller.place when the menu fires it.
 */
package unnamed;

final class PlaceAction implements Screen {

    private final int tileX;
    private final int tileY;
    private final int index;

    PlaceAction(int tileX, int tileY, int index) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.index = index;
    }

    /**
     * Forwards the tile coordinates and index unchanged.
     */
    public final void execute() {
        Controller.getInstance().place(this.tileX, this.tileY, this.index);
    }
}
