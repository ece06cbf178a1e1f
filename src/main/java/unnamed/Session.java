package unnamed;

/**
 * The local player's moves and state changes, sent as they happen: 3 [x, y, facing, cooldown],
 * 4 [state], 13 [id of the character acted on] and 30 [text], what it says on the map.
 */
public final class Session extends PacketWriter {
    public static final byte INTERACT = 13;
    private static Session instance;
    /** Set while the player takes part in a paired action with firstId and secondId. */
    public static boolean locked;
    public static int firstId;
    public static int secondId;
    /** Money is counted in the game coins of the table games. */
    public static boolean altCurrency;
    public static Actor selected;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Every send is synchronized on the class because they all fill the one shared writer; two
     * packets written at once would mix their bytes.
     */
    public static synchronized void sendMove(int x, int y, byte facing, short cooldown) {
        Session s = getInstance();
        s.open(Network.MOVE);
        s.writeShort(x);
        s.writeShort(y);
        s.writeByte(facing);
        s.writeShort(cooldown);
        s.close();
    }

    public static synchronized void sendState(byte state) {
        Session s = getInstance();
        s.open(Network.STATE);
        s.writeByte(state);
        s.close();
    }

    public static synchronized void sendChat(String text) {
        Session s = getInstance();
        // Chat goes out as type 30, with the text as the only field.
        s.open((byte) 30);
        s.writeString(text);
        s.close();
    }

    public static synchronized void sendInteract(Character other) {
        Session s = getInstance();
        s.open(INTERACT);
        // The character is named by its ticks, the id the map looks characters up by.
        s.writeInt(other.ticks);
        s.close();
    }
}
