package unnamed;

/**
 * A recipe of the kitchen: the dish it makes, what it takes (ids below 50 are crops, 50 to 99 the
 * eggs or milk of an animal kind, 100 and more products) and how many minutes it cooks.
 */
public final class TradeOrder {
    public String title = "";
    public short productId;
    public int minutes;
    /** What the cooking request names. */
    public short target;
    public int[] itemIds = new int[0];
    public int[] amounts = new int[0];
}
