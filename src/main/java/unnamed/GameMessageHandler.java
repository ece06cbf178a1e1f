/*
 * Decodes incoming server packets by their type code and applies them to the browser, inventory
 * and room screens and to the shared local player object GameMidlet.player. register installs the
 * single static instance as the Dispatcher's handler. Type codes not handled here are passed on to
 * fallbackHandler, which the type-61 mode switch can replace. Each field is read from packet.data
 * in wire order, so reads that look unused still keep the stream aligned. Any exception while
 * decoding is caught and printed, so a malformed packet abandons only its own remaining steps.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class GameMessageHandler extends PacketWriter implements MessageSink {
    public static GameMessageHandler instance = new GameMessageHandler();

    /**
     * Receives every packet type this switch does not handle; if it is still null, the resulting
     * NullPointerException is caught below and only printed.
     */
    public MessageSink fallbackHandler;
    /**
     * Must be assigned before packet types 8, 12 or 14 arrive, because those cases call it
     * directly.
     */
    public static GameScene2 roomScreen;

    /** What the player types at a table is the room's chat. */
    public final void sendMessage(String text) {
        NetRequests.getInstance().sendText(text);
    }

    public static void register() {
        Dispatcher.getInstance().handler = instance;
    }

    public final void handleEvent(Packet packet) {
        try {
            switch (packet.type) {
                case 6: {
                    // Each entry is four bytes: kind, group, one skipped byte and count. Entries
                    // are read until the stream is empty.
                    Vector vector = new Vector();
                    while (packet.data.available() > 0) {
                        BagEntry entry = new BagEntry();
                        entry.kind = packet.data.readByte();
                        entry.group = packet.data.readByte();
                        packet.data.readByte();
                        entry.count = packet.data.readByte();
                        vector.addElement(entry);
                    }
                    BrowserScreen.getInstance().setItems(vector);
                    BrowserScreen.getInstance().show();
                    Display3.refresh();
                    break;
                }
                case 7: {
                    Vector vector = new Vector();
                    byte page = packet.data.readByte();
                    while (packet.data.available() > 0) {
                        InventoryEntry entry = new InventoryEntry();
                        entry.slot = packet.data.readByte();
                        // The low four bits give quality and the high four give grade; for example
                        // 82 gives quality 2 and grade 5.
                        int packed = packet.data.readUnsignedByte();
                        entry.quality = (byte) (packed % 16);
                        entry.grade = (byte) (packed / 16);
                        // Bit 0 marks the entry locked and bit 1 marks it favorite; the other bits
                        // are ignored.
                        int flags = packet.data.readUnsignedByte();
                        entry.locked = (flags & 1) != 0;
                        entry.favorite = (flags & 2) != 0;
                        entry.amount = packet.data.readInt();
                        entry.label = new StringBuffer(String.valueOf(Display3.formatMoney(entry.amount))).append(GameStrings.getCurrencyName()).toString();
                        vector.addElement(entry);
                    }
                    InventoryScreen.getInstance().page = page;
                    InventoryScreen.getInstance().items = vector;
                    InventoryScreen.getInstance().rebuild();
                    InventoryScreen.getInstance().open();
                    Display3.refresh();
                    break;
                }
                case 8: {
                    // busyState is set to 0 while the room is rebuilt and back to 1 only after
                    // every step below has succeeded.
                    Display3.busyState = 0;
                    byte roomId = packet.data.readByte();
                    byte roomKind = packet.data.readByte();
                    int hostId = packet.data.readInt();
                    int round = packet.data.readInt();
                    Vector vector = new Vector();
                    while (packet.data.available() > 0) {
                        Character player = new Character();
                        player.ticks = packet.data.readInt();
                        // A ticks value of -1 marks an empty seat, which keeps its place in the
                        // vector with a blank name.
                        if (player.ticks != -1) {
                            // The local player's entry reuses GameMidlet.player, so the room and the
                            // local player share one object.
                            if (player.ticks == GameMidlet.player.ticks) {
                                player = GameMidlet.player;
                            }
                            player.setName(packet.data.readUTF());
                            player.setMoneyInSlot(packet.data.readInt());
                            byte count = packet.data.readByte();
                            // For the local player the item shorts are still read so the stream
                            // stays aligned, but they are not added again.
                            for (int i = 0; i < count; i++) {
                                ItemEntry item = new ItemEntry(packet.data.readShort());
                                if (player.ticks != GameMidlet.player.ticks) player.addItem(item);
                            }
                            int total = packet.data.readInt();
                            player.setTotalValue(total);
                            player.flipped = packet.data.readBoolean();
                            player.setTotalValue(total);
                            player.setMoneyInSlot(player.getMoney());
                            player.headIcon = packet.data.readShort();
                        } else { player.setName(""); }
                        vector.addElement(player);
                    }
                    roomScreen.loadRoom(roomId, roomKind, hostId, round, vector);
                    SessionState.getInstance().dirty = true;
                    GameScene2.waiting = false;
                    // The host is marked only after loadRoom has the list, and the local player's
                    // money is copied back from the room entry.
                    int size = vector.size();
                    for (int i = 0; i < size; i++) {
                        Character player = (Character) vector.elementAt(i);
                        // The player whose ticks match the header's host id is marked flipped.
                        if (player.ticks == hostId) player.flipped = true;
                        if (player.ticks == GameMidlet.player.ticks) {
                            GameMidlet.player.setMoneyInSlot(player.getMoney());
                        }
                    }
                    roomScreen.layoutPlayers();
                    roomScreen.redraw();
                    SessionState.getInstance();
                    SessionState.refresh();
                    Display3.refresh();
                    Display3.busyState = 1;
                    break;
                }
                case 9:
                    byte slot = packet.data.readByte();
                    byte npcType = packet.data.readByte();
                    int speaker = packet.data.readInt();
                    String text = packet.data.readUTF();
                    // The message is shown only when GameScene2 accepts this slot and type pair.
                    if (GameScene2.isAllowed(slot, npcType)) GameScene2.addMessage(speaker, text);
                    break;
                case 11:
                    byte slot2 = packet.data.readByte();
                    byte type = packet.data.readByte();
                    int actorTicks = packet.data.readInt();
                    // Any pending dialog is dropped even when the packet is filtered out.
                    Display3.pendingDialog = null;
                    if (GameScene2.isAllowed(slot2, type)) {
                        // If the local player is the one removed, a dialog leads back to the main
                        // menu; anyone else is only taken out of the room.
                        if (actorTicks == GameMidlet.player.ticks) {
                            Display3.showDialog(GameStrings.firedMessage, new ShowMainMenuCommand());
                        } else {
                            GameScene2.removeFromRoom(actorTicks);
                        }
                    }
                    break;
                case 12:
                    Character joining = new Character();
                    byte seat = packet.data.readByte();
                    joining.ticks = packet.data.readInt();
                    joining.setName(packet.data.readUTF());
                    joining.setMoneyInSlot(packet.data.readInt());
                    // One short item id follows for each counted entry.
                    byte pets = packet.data.readByte();
                    for (int i = 0; i < pets; i++) {
                        joining.addItem(new ItemEntry(packet.data.readShort()));
                    }
                    joining.facing = 0;
                    joining.setTotalValue(packet.data.readInt());
                    joining.headIcon = packet.data.readShort();
                    joining.flipped = false;
                    SessionState.getInstance().dirty = true;
                    joining.flipped = false;
                    GameScene2 sc = roomScreen;
                    Character p = joining;
                    byte slot3 = seat;
                    // The newcomer replaces whatever sits at that seat index; a seat outside the
                    // vector throws, and the catch below absorbs it.
                    GameScene2.players.setElementAt(p, slot3);
                    sc.refreshList();
                    sc.layoutPlayers();
                    break;
                case 14:
                    int departedId = packet.data.readInt();
                    int nextCurrent = packet.data.readInt();
                    // The fled message shows only mid-round in the board duel. The removal and the turn
                    // timer apply either way.
                    if (GameScene2.inRound && GameScene2.gameKind == 2) roomScreen.showMessage(GameStrings.opponentFledMessage);
                    SessionState.getInstance().dirty = true;
                    GameScene2.removeFromRoom(departedId);
                    // nextCurrent is passed to the turn timer after the departed player has been
                    // removed.
                    GameScene2.setTurnTimer(nextCurrent);
                    break;
                case 16:
                    int readyTicks = packet.data.readInt();
                    boolean isReady = packet.data.readBoolean();
                    // A screen refresh is requested only when the flag belongs to the local
                    // player; setReady runs for everyone.
                    if (readyTicks == GameMidlet.player.ticks) Display3.refresh();
                    GameScene2.setReady(readyTicks, isReady);
                    break;
                case 19:
                    byte slot4 = packet.data.readByte();
                    byte type2 = packet.data.readByte();
                    int removedTicks = packet.data.readInt();
                    if (GameScene2.isAllowed(slot4, type2)) GameScene2.removeFromRoom(removedTicks);
                    break;
                case 52:
                    // The two leading bytes are read only to keep the stream aligned.
                    packet.data.readByte();
                    packet.data.readByte();
                    int actorTicks2 = packet.data.readInt();
                    int deltaMoney = packet.data.readInt();
                    String moneyReason = packet.data.readUTF();
                    Character actor = GameScene2.findCharacter(actorTicks2);
                    // A zero delta or an unknown actor changes nothing and shows no message.
                    if (deltaMoney != 0 && actor != null) {
                        actor.setMoneyInSlot(actor.getMoney() + deltaMoney);
                        if (GameMidlet.player.ticks == actorTicks2) GameMidlet.player.setMoneyInSlot(actor.getMoney());
                        GameScene2.addMessage(actorTicks2, moneyReason);
                        GameScene2.notifyMoney(actorTicks2, deltaMoney);
                    }
                    break;
                case 61:
                    // The sub-kind byte picks which game's packet handler to install before the
                    // waiting status and refresh request below.
                    switch (packet.data.readByte()) {
                        case 7:
                            PhomPacketHandler.initialize();
                            break;
                        case 3:
                            MajuPacketHandler.register();
                            break;
                        case 21:
                            RoomPacketHandler.init();
                            break;
                        case 22:
                            GameScene2.gameKind = 5;
                            InventoryScreen.previousState = InventoryScreen.activeState;
                            BrowserScreen.applyRoom(3, QuizScreen.getInstance());
                            // PacketHandler is created only once and then kept as the fallback for
                            // later unhandled types.
                            if (PacketHandler.instance == null) PacketHandler.instance = new PacketHandler();
                            instance.fallbackHandler = PacketHandler.instance;
                            break;
                        // An unknown sub-kind returns here, so no waiting status is shown and no
                        // refresh is requested.
                        default: return;
                    }
                    Display3.showStatus(GameStrings.waitingMessage);
                    NetRequests.getInstance().sendRefresh();
                    break;
                default:
                    fallbackHandler.handleEvent(packet);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
