package unnamed;

/**
 * Friend requests: 17 [kind] asks for a list, 22 [id] removes a friend, 31 [id, text] is a
 * private message, 32 [id] asks a player to be friends and 33 [id, yes] answers such a request.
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

    public final synchronized void message(int ticks, String text) {
        open((byte) 31);
        writeInt(ticks);
        writeString(text);
        close();
    }

    public final synchronized void addFriend(int ticks) {
        open((byte) 32);
        writeInt(ticks);
        close();
    }

    public final synchronized void answerFriend(int ticks, boolean yes) {
        open((byte) 33);
        writeInt(ticks);
        writeByte(yes ? 1 : 0);
        close();
    }
}
