package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import main.GameMidlet;
import org.junit.Before;
import org.junit.Test;

/** Maju against a scripted server; the player sits at seat 1, the host (Budi) at seat 0. */
public class MajuTest extends Table {
    /**
     * The game id passed to sit.
     */
    static final int MAJU = 3;

    @Before
    public void atTheTable() throws Exception {
        inTheWorld();
        sit(server, MAJU, OTHER, OTHER, ME, -1, -1);
    }

    /** Packet 20: these thirteen cards, and whose turn it is. */
    private static void deal(int first, int... cards) throws Exception {
        Wire.Out deal = head();
        for (int card : cards) {
            deal.b(card);
        }
        server.send(20, deal.i(first).bytes());
        // The method returns only once the whole 13-card hand has been taken in.
        Phone.until(() -> hand().length == 13);
    }

    private static byte[] hand() {
        return (byte[]) field(CardPanel.class, CardPanel.getInstance(), "hand");
    }

    private static byte[] table() {
        return (byte[]) field(CardPanel.class, CardPanel.getInstance(), "table");
    }

    /** Fire, the centre soft key, plays the selection. */
    private static void play() {
        Phone.press(Phone.FIRE);
    }

    /** Reads the cards of the next play request. */
    private static byte[] played() throws Exception {
        Wire.Frame frame = request(server, 21);
        // A count byte precedes the cards of a play.
        byte[] cards = new byte[frame.data.readByte()];
        frame.data.readFully(cards);
        return cards;
    }

    private static void keys(int... codes) {
        for (int code : codes) {
            Phone.press(code);
        }
    }

    /** Plays the selection, which is refused with the message; OK closes it. */
    private static void playRefused(String message) {
        play();
        Phone.until(() -> message.equals(Phone.dialog()));
        Phone.press(Phone.FIRE);
    }

    /**
     * A round: the deal (20), a pair picked by key 2 and a tap and played (21); Budi's play shows
     * and the turn comes back; a confirmed skip (49) and surrender (24); the results (51) change
     * the money.
     */
    @Test
    public void aRoundOfPlaysSkipsAndResults() throws Exception {
        deal(ME, 50, 1, 0, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41);
        // The hand is kept in ascending order, whatever the order dealt.
        assertArrayEquals("kept sorted", new byte[] {0, 1, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41, 50}, hand());
        Phone.until(() -> CardPanel.getInstance().centerKey != null);
        assertEquals(GameStrings.selectLabel, CardPanel.getInstance().centerKey.label);
        // Up raises the card under the cursor, and the tap below adds the second card, so the pair
        // 0, 1 is played.
        Phone.press(Phone.UP);
        int width = (Integer) field(CardPanel.class, null, "cardWidth");
        Phone.tap(Display3.centerX - 5 * width, Display3.screenBottom - width / 2);
        play();
        assertArrayEquals(new byte[] {0, 1}, played());
        server.send(21, head().i(ME).i(OTHER).b(2).b(0).b(1).bytes());
        // The server's echo of the play removes both cards, leaving 11, and passes the turn to
        // Budi.
        Phone.until(() -> hand().length == 11 && CardPanel.getInstance().currentId == OTHER);
        server.send(21, head().i(OTHER).i(ME).b(2).b(7).b(6).bytes());
        Phone.until(() -> CardPanel.getInstance().currentId == ME);
        // Budi's 7, 6 is shown sorted on the table, and he is recorded as its owner.
        assertArrayEquals(new byte[] {6, 7}, table());
        assertEquals(OTHER, field(CardPanel.class, CardPanel.getInstance(), "tableOwner"));
        // A skip is only sent after soft left confirms the prompt.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(GameStrings.skipRoundPrompt, Phone.dialog());
        Phone.press(Phone.SOFT_LEFT);
        request(server, 49);
        server.send(49, head().i(OTHER).i(1).bytes());
        // The server's 49 clears the table.
        Phone.until(() -> table().length == 0);
        // The second entry of the menu is surrender, which asks for confirmation first.
        keys(Phone.SOFT_LEFT, Phone.DOWN, Phone.FIRE);
        assertEquals(GameStrings.surrenderWarningPrompt, Phone.dialog());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(2, request(server, 24).bytes.length);
        server.send(51, head().i(-100).i(100).i(0).i(0).b(4).b(51).b(-1).b(-1).b(-1).b(-1).bytes());
        // A -1 card is left out of the results text.
        Phone.until(() -> "Budi: -100 4S 2H Ana: +100".equals(Phone.dialog()));
        assertEquals(1100, GameMidlet.player.getMoney());
        assertEquals(900, GameScene2.findCharacter(OTHER).getMoney());
        Phone.press(Phone.FIRE);
        Phone.until(() -> !GameScene2.inRound && Display3.messagePanel == null && hand().length == 0);
    }

    /** Each kind of hand, and hands of none: two ranks, a run up to the two, a pair and one more. */
    @Test
    public void handsAreClassified() {
        byte[][] hands = {{7}, {0, 4, 8}, {4, 5}, {4, 5, 6}, {0, 1, 4, 5, 8, 9}, {0, 1, 4, 5, 8, 9, 12, 13}, {8, 9, 10, 11},
                {0, 8}, {40, 44, 48}, {0, 1, 4}};
        // The last three hands are invalid: two ranks, a run up to the two, and a pair with one
        // more card.
        byte[] kinds = {0, 1, 2, 3, 4, 5, 6, -1, -1, -1};
        for (int i = 0; i < hands.length; i++) {
            assertEquals("hand " + i, kinds[i], HandEvaluator.classifyHand(hands[i]));
        }
    }

    /** The first play of the holder of the three of spades must hold it: nothing goes out before. */
    @Test
    public void theThreeOfSpadesComesFirst() throws Exception {
        deal(ME, 0, 1, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41, 45);
        // Card 1 alone leaves out card 0, the three of spades, so it is refused. Adding card 0
        // lets the pair go out.
        keys(Phone.RIGHT, Phone.UP);
        playRefused(GameStrings.mustPlayThreeSpadesMessage);
        keys(Phone.LEFT, Phone.UP);
        play();
        assertArrayEquals(new byte[] {0, 1}, played());
    }

    /**
     * Against a pair of eights: no single, no lower pair; the menu clears the selection and a
     * higher pair goes out.
     */
    @Test
    public void aHandMustBeatTheTable() throws Exception {
        deal(OTHER, 4, 5, 9, 24, 25, 29, 33, 37, 41, 45, 49, 50, 51);
        server.send(21, head().i(OTHER).i(ME).b(2).b(20).b(21).bytes());
        Phone.until(() -> table().length == 2 && CardPanel.getInstance().currentId == ME);
        keys(Phone.UP);
        // A single is refused against the pair 20, 21, and the pair 4, 5 below it is refused too.
        playRefused(GameStrings.invalidPlayMessage);
        keys(Phone.RIGHT, Phone.UP);
        playRefused(GameStrings.invalidPlayMessage);
        // The menu's first entry clears the selection before the higher pair 24, 25 is picked.
        keys(Phone.SOFT_LEFT, Phone.FIRE, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.RIGHT, Phone.UP);
        play();
        assertArrayEquals(new byte[] {24, 25}, played());
    }

    /** Out of turn nothing goes out; a play the server refuses (68) leaves the cards in the hand. */
    @Test
    public void aRefusedPlayKeepsItsCards() throws Exception {
        deal(OTHER, 4, 5, 9, 24, 25, 29, 33, 37, 41, 45, 49, 50, 51);
        keys(Phone.UP);
        // Out of turn, the play is refused on the phone and no request is sent.
        playRefused(GameStrings.waitTurnMessage);
        // 49 passes the turn to the player.
        server.send(49, head().i(ME).i(1).bytes());
        Phone.until(() -> CardPanel.getInstance().currentId == ME);
        play();
        assertArrayEquals(new byte[] {4}, played());
        server.send(68, head().b(1).bytes());
        Phone.until(() -> GameStrings.waitTurnMessage.equals(Phone.dialog()));
        // After the server's refusal (68), all 13 cards are still in the hand.
        assertEquals(13, hand().length);
    }
}
