package unnamed;

/**
 * Requests of the map's activities: fishing (82 cast, 86 start, 85 finish, 91 the directions
 * entered), answers to invitations (-68 [kind, partner]), the shops (40 [item] the goods of its
 * kind, 42 [item] a buy), the bag (44 its items, 43 [player, item, 1 use | 2 sell]) and the
 * offers of the people of the maps (46 and 47 [param, state, extra]: their question, an upgrade).
 */
public final class Controller extends PacketWriter {
    private static Controller instance;

    public static Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /** Ends the fishing turn. */
    public final synchronized void endFishing() {
        open((byte) 85);
        close();
    }

    public final synchronized void sendDirections(byte[] values) {
        open((byte) 91);
        // The count goes first, so the receiver knows how many direction bytes follow.
        writeByte(values.length);
        for (int i = 0; i < values.length; i++) {
            writeByte(values[i]);
        }
        close();
    }

    /** 108 [owner, own]: goes to the farm of a player, the player's own or a friend's. */
    public final synchronized void visitFarm(int ticks, boolean own) {
        open((byte) 108);
        writeInt(ticks);
        // The flag travels as 1 for the player's own farm, 0 for a friend's.
        writeByte(own ? 1 : 0);
        close();
    }

    /** Asks the shop for goods of the item's kind. */
    public final synchronized void openShop(short id) {
        open((byte) 40);
        writeShort(id);
        close();
    }

    /** Buys an item of the shop shown. */
    public final synchronized void buyItem(short id) {
        open((byte) 42);
        writeShort(id);
        close();
    }

    /** Uses (1) or sells (2) an item of the bag; the ticks are the player's. */
    public final synchronized void perform(int ticks, short id, int action) {
        open((byte) 43);
        writeInt(ticks);
        writeShort(id);
        writeByte(action);
        close();
    }

    /** Asks for the player's bag. */
    public final synchronized void openBag() {
        open((byte) 44);
        close();
    }

    /** Does what a person of the map offered: the entry's param, state and extra. */
    public final void acceptOffer(int param, int state, int extra) {
        // Both offers share one layout and differ only in the type byte.
        send((byte) 46, param, state, extra);
    }

    /** Upgrades (map 17) or pairs (map 23) an item at the person's offer. */
    public final void upgrade(int param, int state, int extra) {
        send((byte) 47, param, state, extra);
    }

    /**
     * Synchronized so that packets built from two threads cannot mix their fields between open and
     * close; the public callers of this method rely on it for that.
     */
    private synchronized void send(byte type, int param, int state, int extra) {
        open(type);
        writeInt(param);
        writeInt(state);
        writeInt(extra);
        close();
    }

    /** Accepts (kind 1) the invitation of a partner. */
    public final synchronized void sendChoice(int kind, int partnerId) {
        // The type byte is negative; kind goes as one byte and the partner as an int.
        open((byte) -68);
        writeByte(kind);
        writeInt(partnerId);
        close();
    }

    /** At home, 113 [x, y, index]: relocates the object index of the room to the cell x, y. */
    public final synchronized void place(int tileX, int tileY, int index) {
        open((byte) 113);
        // Both coordinates and the index travel as shorts.
        writeShort(tileX);
        writeShort(tileY);
        writeShort(index);
        close();
    }
}
