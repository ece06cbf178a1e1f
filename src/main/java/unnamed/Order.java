package unnamed;

/**
 * An animation a character plays after the given number of turns.
 */
public final class Order {
    public short animId;
    /**
     * The turns to wait before animId plays.
     */
    public int turn;
}
