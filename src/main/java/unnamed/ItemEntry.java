/*
 * Mutable record tying a short item id to a text label and a kind byte.
 */
package unnamed;

public final class ItemEntry
{
    public short itemId;
    public String label;
    public byte kind;

    public ItemEntry() {}

    public ItemEntry(short itemId)
    {
        this.itemId = itemId;
    }
}
