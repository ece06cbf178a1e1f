package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import main.GameMidlet;
import org.junit.Before;
import org.junit.Test;

/**
 * Berlian against a scripted server. Its boards have no three in a row: (r + 2c) % 6 has no move
 * at all; with a gem 0 at row 0, column 5, swapping columns 3 and 4 of row 0 lines up three 0s.
 */
public class BerlianTest extends Table {
    @Before
    public void atTheTable() throws Exception {
        inTheWorld();
        sit(server, BERLIAN, ME, ME, OTHER);
    }

    private static int gem(int r, int c, boolean movable) {
        // With movable, row 0 reads 0,2,4,0,2,0,0,2; swapping columns 3 and 4 gives
        // 0,2,4,2,0,0,0,2, three 0s at columns 4 to 6.
        return movable && r == 0 && c == 5 ? 0 : (r + 2 * c) % 6;
    }

    /** Packet 20: the first mover, the board and both players' stars, hp and mana. */
    private static void start(int first, boolean movable) throws Exception {
        Wire.Out start = head().b(30).i(first);
        // Cells go out row by row: cell i is row i / 8, column i % 8.
        for (int i = 0; i < 64; i++) {
            start.b(gem(i / 8, i % 8, movable));
        }
        server.send(20, start.i(ME).s(0).s(300).s(0).s(100).i(OTHER).s(0).s(300).s(0).s(100).bytes());
        Phone.until(() -> GameBoard.getInstance().active);
        // Keys are pressed only once the opening animation has stopped.
        Phone.until(() -> !(Boolean) field(GameBoard.class, GameBoard.getInstance(), "animating"));
    }

    private static Cell[][] cells() {
        return (Cell[][]) field(GameBoard.class, GameBoard.getInstance(), "cells");
    }

    /** A tap puts the cursor on a gem, fire picks it and key 6 swaps it with its right neighbour. */
    private static void swapRight(int r, int c) {
        int size = 24 * Dimens.scale;
        // Centre of cell (r, c) on a board of 8 cells centred across the screen; at scale 1 on a
        // 240-pixel-wide screen, (0, 3) is at x 108, y 26.
        Phone.tap((Display3.screenWidth - 8 * size) / 2 + c * size + size / 2, size / 2 + 2 + r * size + size / 2);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
    }

    private static int[] row(int r) {
        int[] types = new int[8];
        for (int c = 0; c < 8; c++) {
            types[c] = cells()[r][c].type;
        }
        return types;
    }

    /** Packet 64: the three cells of row 0 at columns 4 to 6 make way for these gems; hp 280 for the other. */
    private static void result(int a, int b, int c) throws Exception {
        server.send(64, head().b(3).b(4).b(4).b(a).b(5).b(5).b(b).b(6).b(6).b(c).b(1).b(0)
                .i(ME).b(0).s(3).s(300).s(0).z(false).i(OTHER).b(0).s(0).s(280).s(0).z(false).bytes());
    }

    private static byte[] cellsOf(Wire.Frame frame) {
        // Drops the two bytes every request here starts with; 49 and 24 carry only those.
        byte[] sent = new byte[frame.bytes.length - 2];
        System.arraycopy(frame.bytes, 2, sent, 0, sent.length);
        return sent;
    }

    /**
     * Keys select a gem and swap it: the swap (21) goes out, its echo makes the client send the
     * matched cells (64); a result that lines up three more is sent again (the cascade), one that
     * does not ends the turn (49), which the server's 49 passes to the other.
     */
    @Test
    public void aSwapIsPlayedItsCascadeResolvedAndTheTurnEnds() throws Exception {
        start(ME, true);
        swapRight(0, 3);
        Wire.Frame swap = request(server, 21);
        assertEquals(3, swap.data.readByte());
        assertEquals(4, swap.data.readByte());
        server.send(21, head().i(ME).b(3).b(4).bytes());
        // In row 0 a cell's index equals its column, so these are the three 0s at columns 4 to 6.
        assertArrayEquals(new byte[] {4, 5, 6}, cellsOf(request(server, 64)));
        // Three 1s fill columns 4 to 6 and line up again.
        result(1, 1, 1);
        assertArrayEquals("the new gems line up: cascade", new byte[] {4, 5, 6}, cellsOf(request(server, 64)));
        // 3, 5, 1 line nothing up, so no further 64 goes out and the turn ends.
        result(3, 5, 1);
        assertEquals(2, request(server, 49).bytes.length);
        // 0,2,4,2 is the row after the swap, followed by the 3, 5, 1 of the last result.
        assertArrayEquals(new int[] {0, 2, 4, 2, 3, 5, 1, 2}, row(0));
        Character other = GameScene2.findCharacter(OTHER);
        Phone.until(() -> other.maxHealth == 280);
        // The 3 sent for ME in result.
        assertEquals(3, GameMidlet.player.baseYOffset);
        server.send(49, head().i(OTHER).bytes());
        Phone.until(() -> GameBoard.getInstance().currentId == OTHER && GameBoard.getInstance().centerKey == null);
    }

    /** A swap that lines nothing up glides back and is not sent. */
    @Test
    public void aSwapWithoutAMatchGoesBack() throws Exception {
        start(ME, true);
        swapRight(0, 0);
        Phone.frames(20);
        assertEquals(gem(0, 0, true), cells()[0][0].type);
        assertEquals(gem(0, 1, true), cells()[0][1].type);
        swapRight(0, 3);
        // The (0, 0) swap would have carried column 0 and come first.
        assertEquals("the first request is the later, matching swap", 3, request(server, 21).data.readByte());
    }

    /** A board where no swap lines anything up: the mover asks for a new one (24) and gets it. */
    @Test
    public void aBoardWithoutAMoveIsReplaced() throws Exception {
        start(ME, false);
        assertEquals(2, request(server, 24).bytes.length);
        Wire.Out board = head().i(ME);
        for (int i = 0; i < 64; i++) {
            board.b(gem(i / 8, i % 8, true));
        }
        server.send(24, board.bytes());
        Phone.until(() -> cells()[0][5].type == 0);
        Phone.until(() -> GameBoard.getInstance().centerKey != null && GameBoard.getInstance().centerKey.id == 20);
    }

    /** The opponent's swap (21), the server's cells (71) and the end (51) show on the board. */
    @Test
    public void theOpponentsMovesAndTheEndShow() throws Exception {
        start(OTHER, true);
        server.send(21, head().i(OTHER).b(3).b(4).bytes());
        // Columns 3 and 4 held 0 and 2 before the swap.
        Phone.until(() -> cells()[0][3].type == 2 && cells()[0][4].type == 0);
        Phone.until(() -> !(Boolean) field(GameBoard.class, GameBoard.getInstance(), "swapPending"));
        Wire.Out board = head();
        for (int i = 0; i < 64; i++) {
            board.b(i % 3);
        }
        server.send(71, board.bytes());
        Phone.until(() -> cells()[7][7].type == 63 % 3);
        server.send(51, head().i(ME).i(200).i(OTHER).i(-200).bytes());
        Phone.until(() -> Display3.messagePanel == MessagePanel.getInstance());
        // The expected text keeps three spaces before +200 and two before -200.
        assertTrue(Phone.dialog().indexOf("Ana: " + GameStrings.victoryLabel + "   +200") >= 0);
        assertTrue(Phone.dialog().indexOf("Budi: " + GameStrings.defeatLabel + "  -200") >= 0);
        assertEquals(1200, GameMidlet.player.getMoney());
        Phone.press(Phone.FIRE);
        Phone.until(() -> !GameBoard.getInstance().active);
        assertSame(GameBoard.getInstance(), Display3.currentScreen);
    }
}
