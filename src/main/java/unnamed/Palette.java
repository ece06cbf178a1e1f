package unnamed;

/**
 * The colours of the framed panels; a panel is filled with colour 2 inside a frame of colour 3.
 */
public final class Palette {
    /**
     * RGB colours packed as 0xRRGGBB, indexed 0 to 3.
     */
    public static final int[] colors = {0x0e2440, 0x2d5f93, 0x1c3a5e, 0x7fb2e5};
}
