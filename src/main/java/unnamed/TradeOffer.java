package unnamed;

/**
 * An offer a player made: one of the items it wears (its id and rarity), the amount asked for it
 * and how many seconds the offer stands.
 */
public final class TradeOffer {
    public final Character from;
    public final byte itemId;
    public final byte rarity;
    public final int amount;
    public final short timeout;
    private final long until;

    public TradeOffer(Character from, byte itemId, byte rarity, int amount, short timeout) {
        this.from = from;
        this.itemId = itemId;
        this.rarity = rarity;
        this.amount = amount;
        this.timeout = timeout;
        until = System.currentTimeMillis() + timeout * 1000L;
    }

    public final int secondsLeft() {
        return (int) ((until - System.currentTimeMillis() + 999) / 1000);
    }

    public final String toString() {
        return from.playerName + ": " + GameStrings.itemLabel + " " + itemId + ", " + Display3.formatMoney(amount) + " "
                + GameStrings.getCoinName() + " (" + GameStrings.timeLabel + secondsLeft() + ")";
    }
}
