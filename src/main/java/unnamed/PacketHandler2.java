package unnamed;

/**
 * The handler of the Maju tables (game 3 of packet 61). Maju is a four-seat card game, so it is
 * seated in the card room; the room's shared packets (seats, chat, ready) stay with
 * GameMessageHandler.
 */
public final class PacketHandler2 implements MessageSink {
    private static PacketHandler2 instance = new PacketHandler2();

    public static void register() {
        GameScene2.maxPlayers = 4;
        BrowserScreen.applyRoom(0, RoomScene.getInstance());
        GameMessageHandler.instance.fallbackHandler = instance;
    }

    /** The layouts of the Maju moves are not in the sources, so their packets are dropped. */
    public final void handleEvent(Packet packet) {
    }
}
