package unnamed;

/**
 * Router of the table-game packets; GameMessageHandler.register() makes itself its handler. It
 * also sends an item given to an animal of the farm on the farm's channel.
 */
public final class Dispatcher extends PacketWriter {
    private static Dispatcher instance;
    public GameMessageHandler handler;

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    /** channel [animal, item]. */
    public final synchronized void send(int channel, int ticks, short item) {
        // The channel becomes the packet type; the cast keeps only its low eight bits.
        open((byte) channel);
        writeInt(ticks);
        writeShort(item);
        close();
    }
}
