package unnamed;

import static org.junit.Assert.assertEquals;

import main.GameMidlet;
import org.junit.Test;

/** Two players at one table of the stand-in server: the phone and a second client on the wire. */
public class StubTablesTest extends StandIn {
    /** The phone chooses the game's first entry of the world's menu, its first room and first table. */
    private static void sitDown(int entry) {
        Phone.worldMenu(GameStrings.gameMenuNames[entry - 1]);
        Phone.until(() -> Display3.currentScreen == BrowserScreen.getInstance());
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen == InventoryScreen.getInstance());
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen == GameMessageHandler.roomScreen);
    }

    /** A second player who sits at the first table of the game's first room. */
    private static Wire peer(int game) throws Exception {
        Wire peer = Wire.connect(server.gamePort());
        peer.read(Network.PLAYER);
        peer.send(Navigator.CREATE, new Wire.Out().b(1).b(1).s(0).bytes());
        peer.read(Network.CREATED);
        peer.send(Navigator.GAME, new byte[] {(byte) game});
        peer.read(61);
        peer.send(7, new byte[] {0});
        peer.read(7);
        peer.send(56, new Wire.Out().b(0).b(0).b(0).bytes());
        peer.read(8);
        return peer;
    }

    private static Cell[][] cells() {
        return (Cell[][]) Table.field(GameBoard.class, GameBoard.getInstance(), "cells");
    }

    private static boolean lined(int[][] t) {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                if (c < 6 && t[r][c] == t[r][c + 1] && t[r][c] == t[r][c + 2]
                        || r < 6 && t[r][c] == t[r + 1][c] && t[r][c] == t[r + 2][c]) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A swap that lines three up: a cell (row * 8 + column) and 1 (its right neighbour) or 8 (the one below). */
    private static int[] lineUp() {
        for (int i = 0; i < 64; i++) {
            for (int step = 1; step <= 8; step += 7) {
                int j = i + step;
                if (j >= 64 || step == 1 && i % 8 == 7) {
                    continue;
                }
                int[][] t = new int[8][8];
                for (int k = 0; k < 64; k++) {
                    t[k / 8][k % 8] = cells()[k / 8][k % 8].type;
                }
                t[i / 8][i % 8] = t[j / 8][j % 8];
                t[j / 8][j % 8] = cells()[i / 8][i % 8].type;
                if (lined(t)) {
                    return new int[] {i, step};
                }
            }
        }
        return null;
    }

    /**
     * Berlian: the other sits down and gets ready, the phone (host) starts, swaps three into a
     * line and its turn passes; the other leaves mid-round and the phone wins the stake.
     */
    @Test
    public void berlianAtTheStandIn() throws Exception {
        sitDown(3);
        Wire peer = peer(Table.BERLIAN);
        Phone.until(() -> GameScene2.players.size() == 2 && ((Character) GameScene2.players.elementAt(1)).ticks != -1);
        int peerId = ((Character) GameScene2.players.elementAt(1)).ticks;
        peer.send(16, new Wire.Out().b(0).b(0).z(true).bytes());
        peer.read(16);
        Phone.frames(3);
        int money = GameMidlet.player.getMoney();
        Phone.press(Phone.FIRE);
        peer.read(20);
        GameBoard board = GameBoard.getInstance();
        Phone.until(() -> board.active && board.centerKey != null);
        int[] move = lineUp();
        int size = 24 * Dimens.scale;
        Phone.tap((Display3.screenWidth - 8 * size) / 2 + move[0] % 8 * size + size / 2, size / 2 + 2 + move[0] / 8 * size + size / 2);
        Phone.press(Phone.FIRE);
        Phone.press(move[1] == 1 ? Phone.RIGHT : Phone.DOWN);
        Wire.Frame swap = peer.read(21);
        swap.data.skipBytes(2);
        assertEquals(GameMidlet.player.ticks, swap.data.readInt());
        Wire.Frame turn = peer.read(49);
        turn.data.skipBytes(2);
        assertEquals(peerId, turn.data.readInt());
        Phone.until(() -> board.currentId == peerId);
        peer.send(15, new Wire.Out().b(0).b(0).bytes());
        Phone.until(() -> GameStrings.opponentFledMessage.equals(Phone.dialog()));
        Phone.until(() -> !board.active);
        assertEquals("the stake of the first table", money + 100, GameMidlet.player.getMoney());
        peer.close();
        Phone.press(Phone.FIRE);
        leave(3);
    }

    /**
     * Maju: the phone (host) starts once the other is ready; whoever was dealt the lowest card
     * plays it, then the phone surrenders and pays a tenth of the stake for each of its 13 cards.
     */
    @Test
    public void majuAtTheStandIn() throws Exception {
        sitDown(1);
        Wire peer = peer(MajuTest.MAJU);
        peer.send(16, new Wire.Out().b(0).b(0).z(true).bytes());
        peer.read(16);
        Phone.frames(3);
        int money = GameMidlet.player.getMoney();
        Phone.press(Phone.FIRE);
        Wire.Frame deal = peer.read(20);
        deal.data.skipBytes(15);
        int first = deal.data.readInt();
        Phone.until(() -> GameScene2.inRound);
        if (first == GameMidlet.player.ticks) {
            Phone.press(Phone.UP);
            Phone.press(Phone.FIRE);
        } else {
            peer.send(21, new Wire.Out().b(0).b(0).b(1).b(deal.bytes[2]).bytes());
        }
        Wire.Frame play = peer.read(21);
        play.data.skipBytes(2);
        assertEquals(first, play.data.readInt());
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        peer.read(51);
        Phone.until(() -> GameMidlet.player.getMoney() == money - 130);
        Phone.press(Phone.FIRE);
        leave(3);
        peer.close();
    }

    /** Leaves the table by the room's menu, whose last entry it is. */
    private static void leave(int entry) {
        Phone.press(Phone.SOFT_LEFT);
        for (int i = 0; i < entry; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
    }

    /**
     * Kepiting: the other (host, banker) starts; the phone stakes two chips on the first symbol and
     * skips its turn; the stand-in pays by the dice it rolled.
     */
    @Test
    public void kepitingAtTheStandIn() throws Exception {
        Wire peer = peer(Table.KEPITING);
        sitDown(4);
        Phone.press(Phone.FIRE);
        peer.read(16);
        peer.send(20, new Wire.Out().b(0).b(0).bytes());
        Phone.until(() -> QuizScreen.instance.roundRunning);
        int money = GameMidlet.player.getMoney();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        Wire.Frame dice = peer.read(37);
        dice.data.skipBytes(2);
        int shown = 0;
        for (int i = 0; i < 3; i++) {
            shown += dice.data.readByte() == 0 ? 1 : 0;
        }
        Phone.until(() -> QuizScreen.instance.leftKey == GameScene2.pickMenu);
        Phone.press(Phone.SOFT_RIGHT);
        int won = shown > 0 ? 2 * 100 * shown : -200;
        Phone.until(() -> GameMidlet.player.getMoney() == money + won);
        peer.read(51);
        Phone.press(Phone.SOFT_LEFT);
        leave(2);
        peer.close();
    }

    /**
     * Phỏm: the phone (host) is dealt ten cards and discards one; the other draws from the deck and
     * discards; the phone is offered that card and draws instead; the other leaves, the round is over.
     */
    @Test
    public void phomAtTheStandIn() throws Exception {
        sitDown(2);
        Wire peer = peer(7);
        peer.send(16, new Wire.Out().b(0).b(0).z(true).bytes());
        peer.read(16);
        Phone.frames(3);
        Phone.press(Phone.FIRE);
        RoomScene room = RoomScene.getInstance();
        Phone.until(() -> room.bench[9].value >= 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        if (Phone.dialog() != null) {
            Phone.press(Phone.FIRE);
        }
        Wire.Frame discard;
        do {
            discard = peer.read(21);
            discard.data.skipBytes(10);
        } while (discard.data.readByte() != 0);
        int played = discard.data.readByte();
        Phone.until(() -> room.states[0] == played && room.bench[9].value < 0);
        peer.send(49, new Wire.Out().b(0).b(0).bytes());
        Wire.Frame drawn = peer.read(21);
        drawn.data.skipBytes(11);
        peer.send(21, new Wire.Out().b(0).b(0).b(drawn.data.readByte()).bytes());
        Phone.until(() -> room.currentId == GameMidlet.player.ticks && room.leftKey != null
                && GameStrings.eatLabel.equals(room.leftKey.label));
        Phone.press(Phone.FIRE);
        Phone.until(() -> room.bench[9].value >= 0);
        peer.send(15, new Wire.Out().b(0).b(0).bytes());
        Phone.until(() -> !GameScene2.inRound);
        if (Phone.dialog() != null) {
            Phone.press(Phone.FIRE);
        }
        peer.close();
        leave(3);
    }
}
