package unnamed;

/**
 * An offer a player made: the item, its rarity, the amount asked and how long it stands.
 */
public final class TradeOffer {
    public final Character from;
    public final byte itemId;
    public final byte rarity;
    public final int amount;
    public final short timeout;

    public TradeOffer(Character from, byte itemId, byte rarity, int amount, short timeout) {
        this.from = from;
        this.itemId = itemId;
        this.rarity = rarity;
        this.amount = amount;
        this.timeout = timeout;
    }

    public final String toString() {
        return from.playerName + ": " + Display3.formatMoney(amount) + " " + GameStrings.getCoinName();
    }
}
