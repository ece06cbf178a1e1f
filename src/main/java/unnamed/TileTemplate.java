package unnamed;

/** A paint of a home: the item of the tile laid over a room's floor or walls. */
public final class TileTemplate {
    public final short itemId;
    public final String name;

    /**
     * Both fields are final, so a paint keeps its item and name.
     */
    public TileTemplate(short itemId, String name) {
        this.itemId = itemId;
        this.name = name;
    }
}
