/*
 * Queues a MapItem for the shop item at the build board's cursor tile, converted to map
 * coordinates via WorldMap.tileSize, then tells the board to finish placing under the given name.
 */
package unnamed;

final class PlaceItemAction implements Screen {
	
	

private BuildBoard board;
	
	

    private final ShopItem item;
    private final String name;


    PlaceItemAction(BuildBoard board, ShopItem item, String name) {
    	
    	this.board = board;
        this.item = item;
        this.name = name;
    }

    public final void execute() {
    	
    	MapItem obj = new MapItem(2, BuildBoard.getCursorX(board) * WorldMap.tileSize, BuildBoard.getCursorY(board) * WorldMap.tileSize, 1, item.itemId);
        RequestManager.getInstance().add(obj);
        BuildBoard.finishPlacing(board, name);
    }

}
