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

    /** Accepts (kind 1) the invitation of a partner. */
    public final synchronized void sendChoice(int kind, int partnerId) {
        open((byte) -68);
        writeByte(kind);
        writeInt(partnerId);
        close();
    }

    /** At home, 113 [x, y, index]: relocates the object index of the room to the cell x, y. */
    public final synchronized void place(int tileX, int tileY, int index) {
        open((byte) 113);
        writeShort(tileX);
        writeShort(tileY);
        writeShort(index);
        close();
    }
}
