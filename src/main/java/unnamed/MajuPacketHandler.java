package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * The handler of the Maju tables (game 3 of packet 61). Maju is a four-seat card game played at
 * the CardPanel; the room's shared packets (seats, chat, ready) stay with GameMessageHandler.
 * Every body starts with the room's two header bytes, and a packet of another room is dropped.
 */
public final class MajuPacketHandler implements MessageSink {
    private static MajuPacketHandler instance = new MajuPacketHandler();

    /**
     * Sets four seats and the CardPanel, and routes the room's other packets here as the fallback.
     */
    public static void register() {
        GameScene2.maxPlayers = 4;
        BrowserScreen.applyRoom(0, CardPanel.getInstance());
        GameMessageHandler.instance.fallbackHandler = instance;
    }

    public final void handleEvent(Packet packet) {
        try {
            // Both header bytes are read, left to right, before the check. A dropped packet has
            // therefore consumed them, and each case below reads only from the body after them.
            if (!GameScene2.isAllowed(packet.data.readByte(), packet.data.readByte())) {
                return;
            }
            CardPanel panel = CardPanel.getInstance();
            switch (packet.type) {
                // The deal: the player's 13 cards and who plays first.
                case 20: {
                    byte[] cards = new byte[13];
                    packet.data.readFully(cards);
                    panel.deal(cards, packet.data.readInt());
                    break;
                }
                // A hand put on the table, or a skip when it has no card; then whose turn it is.
                case 21: {
                    int playerId = packet.data.readInt();
                    int nextId = packet.data.readInt();
                    // A count of 0 is a skip and gives an empty hand.
                    byte[] cards = new byte[packet.data.readByte()];
                    packet.data.readFully(cards);
                    panel.played(playerId, nextId, cards);
                    break;
                }
                // A new trick: the table is cleared and the leader plays any hand.
                case 49: {
                    int leaderId = packet.data.readInt();
                    packet.data.readInt();
                    panel.newTrick(leaderId);
                    break;
                }
                // The last play was refused: its cards never left the hand.
                case 68:
                    // A zero reason shows no message.
                    if (packet.data.readByte() != 0) {
                        panel.showMessage(GameStrings.waitTurnMessage);
                    }
                    break;
                // The result: each seat's money change, then each seat's cards left, every row ended by -1.
                case 51: {
                    int[] changes = new int[4];
                    for (int s = 0; s < 4; s++) {
                        changes[s] = packet.data.readInt();
                    }
                    byte[][] left = new byte[4][];
                    for (int s = 0; s < 4; s++) {
                        ByteArrayOutputStream row = new ByteArrayOutputStream();
                        // Each row stops at -1 or at the end of the body. A missing -1 leaves
                        // later seats with empty rows instead of failing.
                        for (byte b; packet.data.available() > 0 && (b = packet.data.readByte()) != -1;) {
                            row.write(b);
                        }
                        left[s] = row.toByteArray();
                    }
                    panel.showResults(changes, left);
                    break;
                }
                default:
            }
            // Repaints after every packet of this room, including types not handled above.
            Display3.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
