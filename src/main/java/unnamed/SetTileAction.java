/*
 * Captures a tile's x, y and type at construction and, when executed, hands all three to
 * Controller.acceptOffer.
 */
package unnamed;

final class SetTileAction implements Screen {
	 private int tileX;
	    private int tileY;
	    private int tileType;

	    public SetTileAction(int tileX, int tileY, int tileType ) {
	        this.tileX = tileX;
	        this.tileY = tileY;
	        this.tileType = tileType;	
	    }

	    public final void execute() {
	       Controller.getInstance().acceptOffer(tileX, tileY, tileType);
	    }

}
