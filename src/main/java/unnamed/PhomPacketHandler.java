/*
 * Decodes room game packets by type after initialize installs the single instance as the message
 * handler's fallback and sets up a four-player room. Each case reads its fields in wire order from
 * packet.data and mostly hands the result to the RoomScene singleton, often after
 * Display3.refresh. Turn state such as lastUpdate, selected and seat slots is shared through
 * GameScene2 statics. An exception while reading is printed and the rest of that packet is
 * dropped, and types with no case do nothing.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;

/**
 * Handles room packets once installed as the fallback handler. Every body starts with two bytes
 * checked by GameScene2.isAllowed, and a failed check drops the packet.
 */
public final class PhomPacketHandler extends PacketWriter implements MessageSink {

    /**
     * The one instance, created when the class loads.
     */
    private static PhomPacketHandler instance;

    static {
        PhomPacketHandler.instance = new PhomPacketHandler();
    }

    /**
     * Must run before room packets arrive, since it sets four players, switches frame offsets to
     * frameTable, applies room 1 and installs the fallback handler.
     */
    public static void initialize() {
        GameScene2.maxPlayers = 4;
        FrameTables.frameOffsets = FrameTables.frameTable;
        BrowserScreen.applyRoom(1, RoomScene.getInstance());
        GameMessageHandler.instance.fallbackHandler = PhomPacketHandler.instance;
    }

    public final void handleEvent(Packet packet) {
        try {
            // Java evaluates the two reads left to right, so the first byte is the first argument.
            if (!GameScene2.isAllowed(packet.data.readByte(), packet.data.readByte())) {
                return;
            }

            switch (packet.type) {
                case 20:
                    // Type 20: deck count, nine slot bytes, then owner and avatar ids, which
                    // become the roster after the selection is cleared.
                    byte deckCount = packet.data.readByte();
                    Vector set = new Vector();

                    final byte MAX_SLOTS = 9;
                    for (int slotNo = 0; slotNo < MAX_SLOTS; ++slotNo) {
                        byte itemID = packet.data.readByte();
                        set.addElement(new Slot(itemID));
                    }

                    final int ownerId = packet.data.readInt();
                    final int avatarID = packet.data.readInt();
                    Display3.refresh();
                    GameScene2.clearSelection();
                    RoomScene.getInstance().setRoster(deckCount, set, ownerId, avatarID);
                    return;

                case 21:
                    // Type 21: new owner id, mover slot id, kind, and a card byte.
                    final int newOwnerId = packet.data.readInt();
                    final int slotID = packet.data.readInt();
                    byte kind = packet.data.readByte();
                    byte cardID = 0;

                    // The card byte is on the wire only when kind is not -1, so reading it
                    // otherwise would shift every later field.
                    if (kind != -1) {
                        cardID = packet.data.readByte();
                    }
                    Display3.refresh();
                    RoomScene roomScene1 = RoomScene.getInstance();
                    if (kind == -1) {
                        roomScene1.reset();
                        Display3.showAlert(GameStrings.notGenuineCardMessage);
                        return;
                    }
                    if (newOwnerId == GameMidlet.player.ticks) {
                        roomScene1.stopAnimations();
                    }

                    roomScene1.beginUpdate();
                    GameScene2.lastUpdate = Display3.currentTime();

                    int slotPos;
                    // Only ids that map to a seat index animate; any other id ends the case after
                    // beginUpdate.
                    if ((slotPos = GameScene2.toIndex(slotID)) != -1) {
                        roomScene1.cursor.x = GameScene2.slots[GameScene2.playerStatus[slotPos]].x;
                        // When the local player is the mover, the cursor starts from their hand
                        // position instead of their seat.
                        if (slotID == GameMidlet.player.ticks) {
                            roomScene1.cursor.x = roomScene1.origin.x + roomScene1.cursorIndex * RoomScene.cardWidth;
                        }
                        // When the turn passes to the local player, a selected card whose rank is
                        // known and at most 3 is dropped first.
                        if (newOwnerId == GameMidlet.player.ticks) {
                            if (RoomScene.rankOf(roomScene1.slots[GameScene2.selected]) != -1 && RoomScene.rankOf(roomScene1.slots[GameScene2.selected]) <= 3) {
                                roomScene1.drop();
                            }
                            roomScene1.clearCursor();
                            roomScene1.redraw();
                        }

                        roomScene1.cursor.y = GameScene2.slots[GameScene2.playerStatus[slotPos]].y;
                        roomScene1.kind = kind;
                        roomScene1.currentId = newOwnerId;
                        roomScene1.moverId = slotID;
                        roomScene1.lastDiscards[slotPos] = cardID;
                        roomScene1.discardPending = true;
                        final int[] counts = roomScene1.counts;
                        // The seat's count goes up by one for each card it plays.
                        counts[slotPos]++;
                    }
                    return;

                case 49:
                    // Type 49: player id and cards left in the deck.
                    int id = packet.data.readInt();
                    int cardsInDeck = packet.data.readInt();

                    RoomScene scene = RoomScene.getInstance();

                    RoomScene room;
                    if (GameScene2.toIndex(id) != -1) {
                        room = scene;
                        room.deckCount = cardsInDeck;
                        // Only when the turn newly reaches the local player is their card dropped
                        // and the dirty flag cleared.
                        if (id == GameMidlet.player.ticks && room.currentId != id) {
                            room.drop();
                            room.setDirty(false);
                        }
                        room.currentId = id;
                        GameScene2.lastUpdate = Display3.currentTime();
                    }
                    return;

                case 51:

                    // Type 51: four header ints, four totals, then cell bytes filling a 4 by 11
                    // grid that starts as all -1.
                    int[] header = new int[4];
                    for (int i = 0; i < 4; ++i) {
                        header[i] = packet.data.readInt();
                    }

                    int[] totals = new int[4];
                    for (int j = 0; j < 4; ++j) {
                        totals[j] = packet.data.readInt();
                    }

                    int[][] cells = new int[4][11];
                    for (int k = 0; k < 4; ++k) {
                        for (int l = 0; l < 11; ++l) {
                            cells[k][l] = -1;
                        }
                    }

                    // The row stops at 3 and the column at 10, so surplus bytes overwrite the last
                    // cell. For example, bytes 5,7,-1,9 give row 0 = 5,7, row 1 = 9, and -1
                    // everywhere else.
                    int column = 0;

                    int index = 0;
                    // -1 ends the current row
                    while (packet.data.available() > 0) {
                        byte b;
                        if ((b = packet.data.readByte()) != -1) {
                            cells[index][column] = b;

                            if (column < 10) {
                                ++column;
                            }
                            continue;
                        }
                        if (index < 3) {
                            ++index;
                        }
                        column = 0;
                    }
                    Display3.refresh();
                    RoomScene.getInstance().setGrid(totals, cells);
                    return;

                case 62:
                    // Type 62: mode, two indexes, count, four op groups of up to three bytes, then
                    // board bytes.
                    byte mode = packet.data.readByte();
                    int index1 = packet.data.readInt();
                    int index2 = packet.data.readInt();
                    int count = packet.data.readInt();

                    int[][] board = new int[4][4];
                    int[][] op = new int[4][3];
                    for (int row = 0; row < 4; ++row) {
                        for (int col = 0; col < 4; ++col) {
                            board[row][col] = -1;
                            if (col < 3) {
                                op[row][col] = -1;
                            }
                        }
                    }

                    int boardRow = 0;
                    int boardColumn = 0;

                    // Each group ends at -2 or -1, and that terminator is consumed. A group
                    // holding three values reads no terminator, so the next group follows it
                    // directly. For example, bytes 4,-1 set only op[g][0] to 4.
                    for (int group = 0; group < 4; ++group) {
                        byte opValue;
                        for (int opIndex = 0; opIndex < 3 && (opValue = packet.data.readByte()) != -2 && opValue != -1; op[group][opIndex++] = opValue) {
                        }
                    }

                    // Board bytes fill a 4 by 4 grid row by row. A -1 moves to the next row only
                    // while boardRow is below 3; on the last row it is stored as a cell. The
                    // column stays at 3, so surplus bytes overwrite the last cell.
                    while (packet.data.available() > 0) {
                        byte cell = packet.data.readByte();
                        if (boardRow < 3 && cell == -1) {
                            ++boardRow;
                            boardColumn = 0;
                        } else {
                            board[boardRow][boardColumn] = cell;
                            if (boardColumn < 3) {
                                ++boardColumn;
                            }
                        }
                    }
                    RoomScene.getInstance().setBoard(mode, index1, index2, board, op, count);
                    return;

                case 63:
                    // Type 63: a single byte sets the scene mode.
                    byte component = packet.data.readByte();
                    Display3.refresh();
                    RoomScene.getInstance().setMode(component);
                    return;

                case 64:
                    // Type 64: owner id, a flag, the offered card only when the flag is set, then
                    // an offer mode byte.
                    int ownerID = packet.data.readInt();
                    boolean hasTarget = packet.data.readBoolean();

                    byte offeredCard = 0;
                    if (hasTarget) {
                        offeredCard = packet.data.readByte();
                    }
                    byte offerMode = packet.data.readByte();
                    Display3.refresh();
                    RoomScene.getInstance().setOffer(hasTarget, offeredCard, ownerID, offerMode);
                    return;

                case 65:

                    // Type 65: owner id, two flags and, when targetsCompleted is set, four scores
                    // followed by target bytes up to the end of the body.
                    int ownerIDIntV = packet.data.readInt();
                    boolean targetsCompleted = packet.data.readBoolean();
                    boolean publicTargets = packet.data.readBoolean();

                    int[] scores = new int[4];
                    int[] targets = new int[12];

                    // When targetsCompleted is false, targets stays all zeros instead of -1.
                    if (targetsCompleted) {
                        for (int i = 0; i < 4; ++i) {
                            scores[i] = packet.data.readInt();
                        }

                        for (int j = 0; j < 12; ++j) {
                            targets[j] = -1;
                        }

                        int index3 = 0;

                        while (packet.data.available() > 0) {
                            targets[index3] = packet.data.readByte();
                            index3++;
                        }
                    }
                    Display3.refresh();
                    RoomScene.getInstance().setTargets(targetsCompleted, targets, publicTargets, ownerIDIntV);
                    return;

                case 67:
                    boolean hasCardID = packet.data.readBoolean();
                    // Without a card id, -1 is passed as the card.
                    byte cardToPlace = -1;

                    if (hasCardID) {
                        cardToPlace = packet.data.readByte();
                    }
                    Display3.refresh();
                    RoomScene.getInstance().setPlacing(hasCardID, cardToPlace);
                    return;

                case 68:
                    // Type 68 settles the local player's pending card move. Status 0 and any other
                    // status take separate paths, each split by dragState -1 or 0 and above.
                    // dragState is then set to -2.
                    byte status = packet.data.readByte();
                    Display3.refresh();
                    final RoomScene roomScene = RoomScene.getInstance();
                    final RoomScene roomScene2 = roomScene;
                    roomScene.stopAnimations();
                    roomScene2.pending = false;
                    if (status == 0) {
                        if (roomScene2.dragState == -1) {
                            // With status 0 and dragState -1, the held card goes into the cursor
                            // slot and held becomes an empty slot (card -1). The cursor is cleared
                            // only if the card landed in a different slot than it came from.
                            roomScene2.hand[roomScene2.cursorIndex] = roomScene2.held;
                            roomScene2.hand[roomScene2.cursorIndex].state = 0;
                            roomScene2.held = new Slot((byte) -1, true);
                            if (roomScene2.dragFrom != roomScene2.cursorIndex) {
                                roomScene2.clearCursor();
                                roomScene2.redraw();
                            }
                            roomScene2.dragFrom = -1;
                        } else if (roomScene2.dragState >= 0) {
                            roomScene2.held = new Slot((byte) -1, true);
                            if (roomScene2.dragFrom != roomScene2.cursorIndex) {
                                roomScene2.hand[roomScene2.cursorIndex].state = 0;
                                roomScene2.clearCursor();
                                roomScene2.redraw();
                            }
                        }
                    } else if (roomScene2.dragState == -1) {
                        // With a non-zero status, the card at the cursor is picked up again and
                        // the drop finished.
                        roomScene2.pickUp(roomScene2.cursorIndex);
                        roomScene2.finishDrop();
                    } else if (roomScene2.dragState >= 0) {
                        roomScene2.pickUp(roomScene2.cursorIndex);
                        roomScene2.finishDrop();
                        // dragState holds the state that the source hand slot gets back.
                        roomScene2.hand[roomScene2.dragFrom].state = (byte) roomScene2.dragState;
                    }

                    roomScene2.dragState = -2;
                    roomScene2.setDirty(false);
                    return;

                case 69:
                    // Type 69: partner id and four values. The scene is locked and left waiting,
                    // then notices go to the partner and to the last mover.
                    int id2 = packet.data.readInt();
                    int[] values = new int[4];
                    for (int i = 0; i < 4; ++i) {
                        values[i] = packet.data.readInt();
                    }

                    RoomScene sc = RoomScene.getInstance();
                    sc.locked = true;
                    sc.resetView();
                    sc.partnerId = id2;
                    sc.waiting = true;
                    GameScene2.showNotice(sc.partnerId, GameStrings.drinkingTooMuchLabel);
                    // moverId is the player id last stored by a type 21 packet.
                    GameScene2.showNotice(sc.moverId, GameStrings.templeLabel);
                    return;

                case 70:

                    // Type 70 carries one int, which is read only to consume it.
                    packet.data.readInt();

                    RoomScene sc2 = RoomScene.getInstance();
                    sc2.locked = true;
                    sc2.resetView();
                    // Unless paused, the selected seat becomes the partner, and the victory notice
                    // goes to that player's ticks id.
                    if (!GameScene2.paused) {
                        sc2.partnerId = GameScene2.selected;
                        GameScene2.showNotice(((Character) GameScene2.players.elementAt(sc2.partnerId)).ticks, GameStrings.victoryLabel);
                    }

                    SessionState.getInstance().dirty = true;

                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
