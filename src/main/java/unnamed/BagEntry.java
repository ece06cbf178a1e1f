package unnamed;

/**
 * A room of the table-game lobby: its id (kind), its group and how many players are in it.
 */
public final class BagEntry extends ListEntry {
    /**
     * This is a byte, so counts above 127 read as negative.
     */
    public byte count;
}
