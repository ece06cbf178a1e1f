package unnamed;

/**
 * Receiver for text messages and packets.
 */
public interface MessageSink {
    /**
     * Delivers a plain text message.
     * 
     * @param text message payload
     */
    public default void sendMessage(String text) {}

    /**
     * Delivers a packet.
     * 
     * @param packet packet payload
     */
    public abstract void handleEvent(Packet packet);
}
