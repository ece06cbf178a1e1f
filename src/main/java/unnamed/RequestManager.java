package unnamed;

/**
 * Friend requests: 17 [kind] asks for a list, 22 [id] removes a friend.
 */
public final class RequestManager extends PacketWriter {
    private static RequestManager instance;

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public final synchronized void request(int kind) {
        open((byte) 17);
        writeByte(kind);
        close();
    }

    public final synchronized void remove(int ticks) {
        open((byte) 22);
        writeInt(ticks);
        close();
    }
}
