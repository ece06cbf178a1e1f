package unnamed;

/**
 * Requests of the map's activities: fishing (82 cast, 86 start, 85 finish, 91 the directions
 * entered) and answers to invitations (-68 [kind, partner]).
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
    public final synchronized void flush() {
        open((byte) 85);
        close();
    }

    public final synchronized void sendBytes(byte[] values) {
        open((byte) 91);
        writeByte(values.length);
        for (int i = 0; i < values.length; i++) {
            writeByte(values[i]);
        }
        close();
    }

    /** 108 [owner, own]: goes to the farm of a player, the player's own or a friend's. */
    public final synchronized void select(int ticks, boolean own) {
        open((byte) 108);
        writeInt(ticks);
        writeByte(own ? 1 : 0);
        close();
    }

    /** Accepts (kind 1) the invitation of a partner. */
    public final synchronized void sendChoice(int kind, int partnerId) {
        open((byte) -68);
        writeByte(kind);
        writeInt(partnerId);
        close();
    }
}
