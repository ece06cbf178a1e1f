package unnamed;

/**
 * Readies the other players of a table room for drawing: the items read from the seat list are
 * put in layer order.
 */
public final class RemoteCharacters {
    /**
     * Items are put in layer order here, before the character is drawn.
     */
    public static void register(Character c) {
        c.sortItems();
    }
}
