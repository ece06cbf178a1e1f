package unnamed;

/**
 * A row of a list: a title, an optional subtitle and icon, or a group header (kind -1) or filler
 * (kind -2).
 */
public class ListEntry {
    public byte kind;
    public byte group;
    public byte id;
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
