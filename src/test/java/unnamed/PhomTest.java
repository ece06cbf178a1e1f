package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import main.GameMidlet;
import org.junit.Before;
import org.junit.Test;

/**
 * Phỏm against a scripted server. The player holds A, 2, 3 of spades (a meld: 0, 4, 8), 4 and 5
 * of clubs (13, 17), 6 of diamonds (22), 7 and 8 of hearts (27, 31) and the jack of spades (40);
 * it deals first and is given the queen of clubs (45) as its tenth card.
 */
public class PhomTest extends Table {
    /**
     * The game kind passed to sit.
     */
    static final int PHOM = 7;
    /**
     * Nine cards; the tenth, 45, comes in 21. A value is rank × 4 + suit, with the ace at rank 0
     * and spades, clubs, diamonds, hearts as 0 to 3. For example, 13 is 3 × 4 + 1, the 4 of clubs.
     */
    static final int[] HAND = {0, 4, 8, 13, 17, 22, 27, 31, 40};

    @Before
    public void dealt() throws Exception {
        inTheWorld();
        sit(server, PHOM, ME, ME, OTHER, -1, -1);
        Wire.Out deal = head().b(30);
        for (int card : HAND) {
            deal.b(card);
        }
        server.send(20, deal.i(ME).i(OTHER).bytes());
        server.send(21, head().i(ME).i(ME).b(1).b(45).bytes());
        // The hand is ready only once 45 fills the tenth slot.
        Phone.until(() -> cards()[9] == 45);
    }

    private static RoomScene room() {
        return RoomScene.getInstance();
    }

    private static int[] cards() {
        int[] values = new int[10];
        for (int i = 0; i < 10; i++) {
            values[i] = room().hand[i].value;
        }
        return values;
    }

    private static int handX(int i) {
        // The x of the centre of slot i.
        return room().origin.x + i * RoomScene.cardWidth + RoomScene.cardWidth / 2;
    }

    /** Lifts the card at i by keys and plays it from its place. */
    private static void play(int i) {
        // At most ten presses, so a cursor that cannot reach i ends the loop instead of pressing
        // forever.
        for (int k = 0; k < 10 && room().cursorIndex != i; k++) {
            Phone.press(room().cursorIndex < i ? Phone.RIGHT : Phone.LEFT);
        }
        // The first fire lifts the card; the second plays it.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
    }

    /**
     * The deal shows the hand; a card is dragged and moved by keys, then discarded (21) and goes
     * on the pile; the other's discard is offered (64) and eaten (63, 68, 62); the round's scores
     * and the cards left show (51).
     */
    @Test
    public void aRoundIsDealtArrangedPlayedEatenAndScored() throws Exception {
        // Two pixels inside the top of the hand row.
        int y = room().origin.y + 2;
        Phone.canvas().pointerPressed(handX(3), y);
        Phone.frames(2);
        Phone.canvas().pointerReleased(handX(5), y);
        Phone.frames(2);
        // A drag swaps the two slots: 13 and 22 change places and 17 stays.
        assertArrayEquals("dragged from 3 to 5", new int[] {0, 4, 8, 22, 17, 13, 27, 31, 40, 45}, cards());
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        // Fire lifts, left moves one place and fire sets the card down; this swaps it with its
        // neighbour.
        Phone.press(Phone.FIRE);
        assertArrayEquals("moved by keys from 5 to 4", new int[] {0, 4, 8, 22, 13, 17, 27, 31, 40, 45}, cards());
        play(4);
        assertEquals(13, request(server, 21).data.readByte());
        // 68 with 0 accepts the play; with 1, as in the next test, it refuses it.
        server.send(68, head().b(0).bytes());
        server.send(21, head().i(OTHER).i(ME).b(0).b(13).bytes());
        Phone.until(() -> cards()[9] == -1 && room().lastDiscards[0] == 13);
        server.send(21, head().i(ME).i(OTHER).b(0).b(12).bytes());
        server.send(49, head().i(ME).i(29).bytes());
        // 12 is the 4 of spades, which melds with A, 2, 3 of spades, so the offer can be eaten.
        server.send(64, head().i(ME).z(true).b(12).b(0).bytes());
        Phone.until(() -> room().leftKey != null && GameStrings.eatLabel.equals(room().leftKey.label));
        Phone.press(Phone.SOFT_LEFT);
        request(server, 63);
        server.send(68, head().b(0).bytes());
        server.send(62, head().b(0).i(ME).i(OTHER).i(29).b(12).b(-1).b(-1).b(-1).b(-1).b(13).b(-1).b(-1).b(-1).bytes());
        Phone.until(() -> cards()[9] == 12 && !room().pending);
        // The cards left are shown by name: 22 is 6D, and 5 and 9 are 2C and 3C.
        server.send(51, head().i(10).i(40).i(0).i(0).i(200).i(-200).i(0).i(0).b(22).b(-1).b(5).b(9).b(-1).b(-1).bytes());
        Phone.until(() -> Display3.messagePanel == MessagePanel.getInstance());
        assertTrue(Phone.dialog().indexOf("Ana: +200 6D") >= 0);
        assertTrue(Phone.dialog().indexOf("Budi: -200 2C 3C") >= 0);
        assertEquals(1200, GameMidlet.player.getMoney());
    }

    /** A play the server refuses (68) and a card it does not know (21, kind -1, a notice OK closes) go back to the hand. */
    @Test
    public void aRefusedMoveIsUndone() throws Exception {
        play(3);
        assertEquals(13, request(server, 21).data.readByte());
        server.send(68, head().b(1).bytes());
        Phone.until(() -> !room().pending);
        assertEquals(13, cards()[3]);
        // State 0 shows the card is back down and no longer lifted.
        assertEquals(0, room().hand[3].state);
        play(3);
        request(server, 21);
        server.send(21, head().i(ME).i(ME).b(-1).bytes());
        Phone.until(() -> GameStrings.notGenuineCardMessage.equals(Phone.dialog()));
        assertEquals(13, cards()[3]);
        Phone.press(Phone.FIRE);
        assertNull(Phone.dialog());
    }

    /**
     * The hand's rules: a discard that breaks a meld asks first; a card on offer is eaten only with
     * two cards that meld with it, else fire takes a card from the deck (49, the card comes as 21);
     * the melds are laid down (65) only when there are some; out of turn nothing is played.
     */
    @Test
    public void theHandKeepsPhomsRules() throws Exception {
        // 0 is the ace of a run, so discarding it asks first.
        play(0);
        assertEquals(GameStrings.breakPhomWarning, Phone.dialog());
        Phone.press(Phone.FIRE);
        assertEquals("played all the same", 0, request(server, 21).data.readByte());
        server.send(68, head().b(1).bytes());
        Phone.until(() -> !room().pending && cards()[0] == 0);
        play(3);
        assertEquals(13, request(server, 21).data.readByte());
        server.send(68, head().b(0).bytes());
        // 51 is the king of hearts, which no two cards in the hand meld with.
        server.send(64, head().i(ME).z(true).b(51).b(2).bytes());
        Phone.until(() -> room().leftKey != null && GameStrings.eatLabel.equals(room().leftKey.label));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(GameStrings.useTwoLeavesMessage, Phone.dialog());
        Phone.press(Phone.FIRE);
        // The first fire closes the notice; the second draws from the deck.
        Phone.press(Phone.FIRE);
        assertEquals(2, request(server, 49).bytes.length);
        server.send(21, head().i(ME).i(ME).b(1).b(50).bytes());
        Phone.until(() -> cards()[9] == 50 && !room().pending);
        Phone.until(() -> room().rightKey != null);
        Phone.press(Phone.SOFT_RIGHT);
        Wire.Frame lay = request(server, 65);
        // The laid-down meld is listed after the first two bytes, ended by -1.
        assertArrayEquals("the run A 2 3 of spades", new byte[] {0, 4, 8, -1}, java.util.Arrays.copyOfRange(lay.bytes, 2, lay.bytes.length));
        server.send(65, head().i(ME).z(true).z(false).i(6).i(30).i(0).i(0).b(12).bytes());
        Phone.until(() -> GameStrings.articlesArrangedMessage.equals(Phone.dialog()));
        Phone.press(Phone.FIRE);
        server.send(49, head().i(OTHER).i(20).bytes());
        Phone.until(() -> room().currentId == OTHER);
        play(5);
        assertEquals(GameStrings.waitTurnMessage, Phone.dialog());
    }

    /** A penalty (69) and a win (70) are shown over the players and stop the hand. */
    @Test
    public void aPenaltyAndAWinShow() throws Exception {
        server.send(21, head().i(OTHER).i(ME).b(0).b(13).bytes());
        server.send(69, head().i(OTHER).i(0).i(-1).i(0).i(0).bytes());
        Phone.until(() -> room().locked);
        assertTrue(Phone.floating(GameStrings.drinkingTooMuchLabel));
        assertTrue(Phone.floating(GameStrings.templeLabel));
        server.send(70, head().i(ME).bytes());
        Phone.until(() -> Phone.floating(GameStrings.victoryLabel));
        play(2);
        // After the win the hand ignores keys, so the cursor stays at 0 and nothing is sent.
        assertEquals("the hand no longer moves", 0, room().cursorIndex);
        assertFalse(room().pending);
    }
}
