package unnamed;

/**
 * A row of a list: a title, an optional subtitle and icon, or a group header (kind -1) or filler
 * (kind -2).
 */
public class ListEntry {
    /**
     * -1 marks a group header and -2 a filler.
     */
    public byte kind;
    /** What choosing the row sends (SendSelectedItemAction). */
    public byte id;
    /**
     * The group the row belongs to.
     */
    public byte group;
    public short iconId;
    public String title;
    public String subtitle;
    public int subtitleWidth;

    public ListEntry() {
    }

    public ListEntry(byte kind, byte group) {
        this.kind = kind;
        this.group = group;
    }
}
