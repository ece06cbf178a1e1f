package unnamed;

/**
 * A frame of a SpriteRenderer: the ids of its parts and where each is drawn, at scale 1.
 */
public final class SpriteFrame {
    /**
     * The three arrays line up by index: part i is drawn at xOffsets[i], yOffsets[i]. Offsets are
     * bytes, from -128 to 127.
     */
    public byte[] partIds;
    public byte[] xOffsets;
    public byte[] yOffsets;
}
