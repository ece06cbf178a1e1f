package unnamed;

/**
 * Places a tile object at the board's current tile position.
 */
final class PlaceTileCommand implements Screen {
    /** Template whose kind is placed. */
    private final TileTemplate template;
    /** Name handed to the board after placing. */
    private final String name;
    /** Board providing the tile position. */
    private BuildBoard board;

    PlaceTileCommand(BuildBoard board, TileTemplate template, String name) {
        this.board = board;
        this.template = template;
        this.name = name;
    }

    public final void execute() {
        // Tile coordinates are converted to pixels (24 per tile).
        MapObject packet = new MapObject(1, BuildBoard.getCursorX(this.board) * 24, BuildBoard.getCursorY(this.board) * 24, 1,
                this.template.itemId);
        RequestManager.getInstance().send(packet);
        BuildBoard.finishPlacing(this.board, this.name);
    }
}
