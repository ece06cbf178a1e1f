package unnamed;

/**
 * A stake shown on a slot of the crab dice room: value in the colour row frame of a player. It
 * halves its distance to the target each frame; owner is the slot it came from.
 */
public final class Marker {
    public int x;
    public int y;
    /**
     * The marker halves its remaining distance each frame: from 100 away it is 50, then 25, then
     * 12.
     */
    public int targetX;
    public int targetY;
    public int value;
    /**
     * The colour row of the owning player's frame.
     */
    public int frame;
    public int owner;
    public boolean arrived;
    public boolean done;

    public Marker(int x, int y, int targetX, int targetY, int value, int frame, int owner) {
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.value = value;
        this.frame = frame;
        this.owner = owner;
    }
}
