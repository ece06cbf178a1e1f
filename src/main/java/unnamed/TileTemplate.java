package unnamed;

/** A paint of a home: the item of the tile laid over a room's floor or walls. */
public final class TileTemplate {
    public final short kind;
    public final String name;

    public TileTemplate(short kind, String name) {
        this.kind = kind;
        this.name = name;
    }
}
