package unnamed;

final class PlaceAction implements Screen {

    private final int tileX;
    private final int tileY;
    private final int level;

    PlaceAction(int i, int j, int k) {
        this.tileX = i;
        this.tileY = j;
        this.level = k;
    }

    /**
     * Forwards the tile coordinates and level unchanged.
     */
    public final void execute() {
        Controller.getInstance().place(this.tileX, this.tileY, this.level);
    }
}
