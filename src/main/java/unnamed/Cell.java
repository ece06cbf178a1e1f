package unnamed;

/**
 * A gem of the match-3 board, or one of the board's effects: a ring (life above 0), a falling
 * spark (falling) or a homing particle. Position, state and value come from TileBase.
 */
public class Cell extends TileBase {
    /** The gem: -1 cleared, -2 waiting for the gem the server sends. */
    public short type;
    /** The grid place of a gem, or where a particle flies to. */
    public short targetX;
    public short targetY;
    /** Velocity; a homing particle keeps its bearing in velX and its heading in velY. */
    public int velX;
    public int velY;
    /** The resting y of a falling gem, the animation frame of an effect, or the turn of a tally. */
    public int frame;
    /**
     * A ring is shown while life is above 0.
     */
    public int life;
    public short size;
    /** How fast a homing particle turns. */
    public short gravity;
    public boolean falling;
    public boolean marked;

    public Cell() {
    }

    public Cell(int x, int y) {
        posX = x;
        posY = y;
    }

    /** A gem at its grid place. */
    public Cell(int x, int y, byte type) {
        this(x, y);
        this.type = type;
        // A new gem is at rest, because its target is where it stands.
        targetX = (short) x;
        targetY = (short) y;
    }
}
