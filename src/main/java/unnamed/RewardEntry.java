package unnamed;

/**
 * A reward of a spin of the wheel: an item (kind 1, with its label), coins (2), xp (3) or gold
 * (4), and where the wheel shows it.
 */
public final class RewardEntry {
    /**
     * Which reward this is: 1 item, 2 coins, 3 xp, 4 gold.
     */
    public int kind;
    public short itemId;
    public String label;
    public int amount;
    public int xp;
    public int gems;
    public int posX;
    public int posY;
}
