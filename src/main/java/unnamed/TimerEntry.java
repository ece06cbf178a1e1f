package unnamed;

/**
 * Something cooking or growing: the item it makes.
 */
public final class TimerEntry {
    /**
     * The id of the item it makes; 0 until set.
     */
    public short itemId;
}
