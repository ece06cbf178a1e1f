package unnamed;

/**
 * Items by id.
 */
public final class ItemIcons {
    public static ItemEntry findEntry(int id) {
        // A new entry is made on every call.
        return new ItemEntry((short) id);
    }

    /** The icon of an item with an id under 50 (clothes and the body). */
    public static Icon getSmallIcon(short id) {
        return new Icon(IconLoader.getSprite(id));
    }

    public static Icon getLargeIcon(short id) {
        // Large icons are the same as the small ones.
        return getSmallIcon(id);
    }
}
