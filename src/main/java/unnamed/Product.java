package unnamed;

/**
 * A product of the farm with an id of 100 or more, such as a dish: its name, prices and icon.
 */
public final class Product {
    /**
     * The label starts empty rather than null.
     */
    public String label = "";
    public int buyPrice;
    public int sellPrice;
    public short iconId;
}
