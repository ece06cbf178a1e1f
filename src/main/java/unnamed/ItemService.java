package unnamed;

/**
 * Requests about the items and animals of the farm: 103 [item, count, scope] uses an item of the
 * store on all the farm's plots (scope 1) or animals (scope 2), 104 [selected, animal, item]
 * gives an animal an item, 105 [kind, how] buys an animal of a kind (1) or lets one bought out
 * onto the farm (2).
 */
public final class ItemService extends PacketWriter {
    /**
     * Request codes, written as the first byte of each packet by open().
     */
    public static final byte USE = 103, GIVE = 104, UNIT = 105;
    private static ItemService instance;

    public static ItemService getInstance() {
        if (instance == null) {
            instance = new ItemService();
        }
        return instance;
    }

    /**
     * Body: item id as a short, then count and scope as one byte each. Every request is
     * synchronized because all of them share this one writer.
     */
    public final synchronized void useItem(short itemId, byte count, int scope) {
        open(USE);
        writeShort(itemId);
        writeByte(count);
        writeByte(scope);
        close();
    }

    /**
     * Body: two ints, then the item id as a short.
     */
    public final synchronized void giveItem(int selected, int ticks, short itemId) {
        open(GIVE);
        writeInt(selected);
        writeInt(ticks);
        writeShort(itemId);
        close();
    }

    /**
     * Only the unit's kind is sent, as one byte, followed by how.
     */
    public final synchronized void sendUnit(UnitData unit, int how) {
        open(UNIT);
        writeByte(unit.kind);
        writeByte(how);
        close();
    }
}
