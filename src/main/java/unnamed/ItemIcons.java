package unnamed;

/**
 * Items by id.
 */
public final class ItemIcons {
    public static ItemEntry findEntry(int id) {
        return new ItemEntry((short) id);
    }
}
