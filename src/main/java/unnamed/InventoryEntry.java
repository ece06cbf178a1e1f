package unnamed;

/**
 * A table of the table list (packet 7): its number, players seated (quality) out of seats
 * (grade), the stake and its label, and whether it has a password or is a favourite.
 */
public final class InventoryEntry {
    /**
     * The table's number, which is sent back when the row is chosen.
     */
    public byte slot;
    public byte quality;
    public byte grade;
    public boolean locked;
    public boolean favorite;
    public int amount;
    public String label;
}
