package unnamed;

/**
 * Friend requests: 17 [kind] asks for a list, 22 [id] removes a friend, 31 [id, text] is a
 * private message, 32 [id] asks a player to be friends and 33 [id, yes] answers such a request.
 * A home's: 112 [kind, x, y, z, item] lays a paint (kind 1) or places furniture (kind 2) at x, y
 * of the room, 115 [kind 1, slot, name] names a room (its slot) or the home (slot -1).
 */
public final class RequestManager extends PacketWriter {
    private static RequestManager instance;

    /**
     * Made on first use; every caller shares this one writer.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Each request is synchronized so one packet's open, writes and close are never interleaved
     * with another's.
     */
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

    /**
     * The answer goes out as one byte: 1 for yes, 0 for no.
     */
    public final synchronized void answerFriend(int ticks, boolean yes) {
        open((byte) 33);
        writeInt(ticks);
        writeByte(yes ? 1 : 0);
        close();
    }

    /** Places a piece of furniture from the store. */
    public final void add(MapItem item) {
        // A MapItem goes out as packet 112 like any other map object.
        send(item);
    }

    public final synchronized void send(MapObject object) {
        open((byte) 112);
        writeByte(object.id);
        writeShort(object.x);
        writeShort(object.y);
        writeByte(object.width);
        writeShort(object.spriteId);
        close();
    }

    /**
     * kind goes first, then slot (-1 for the home, per the class comment), then the name.
     */
    public final synchronized void saveName(String name, int slot, int kind) {
        open((byte) 115);
        writeByte(kind);
        writeByte(slot);
        writeString(name);
        close();
    }
}
