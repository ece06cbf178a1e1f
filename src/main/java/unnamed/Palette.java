package unnamed;

/**
 * The colours of the framed panels: 0 the backdrop, 1 a header, 2 a panel's fill, 3 its frame.
 */
public final class Palette {
    public static final int[] colors = {0x0e2440, 0x2d5f93, 0x1c3a5e, 0x7fb2e5};
}
