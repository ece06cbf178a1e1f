package unnamed;

/** A piece of furniture the owner of a home has in store, to be placed in a room. */
public final class ShopItem {
    public final short itemId;
    public final String name;

    /**
     * Both fields are final, so an item in store keeps its id and name.
     */
    public ShopItem(short itemId, String name) {
        this.itemId = itemId;
        this.name = name;
    }
}
