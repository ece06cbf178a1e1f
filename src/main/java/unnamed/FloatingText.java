package unnamed;

/**
 * An amount flying from one seat to another in the crab dice room. It turns towards its target
 * by turnRate a frame on the side given, then locks on and speeds up until it arrives.
 */
public final class FloatingText {
    public int posX;
    public int posY;
    public short targetX;
    public short targetY;
    /** Heading in degrees, y pointing up. */
    public int angle;
    /** Which way it turns: -1, 0 or 1. */
    public int side;
    /**
     * Degrees added to angle each frame while side is not 0.
     */
    public short turnRate;
    /** Pixels a frame. */
    public byte power;
    /**
     * The amount shown while it flies.
     */
    public short amount;
    public int animTick;

    /**
     * Only the start point is set here; target, heading, turn and speed stay 0 until assigned.
     */
    public FloatingText(int x, int y) {
        posX = x;
        posY = y;
    }
}
