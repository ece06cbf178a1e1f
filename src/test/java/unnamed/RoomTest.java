/*
 * Plays a table room against a scripted server. Each test starts in the world and seats players
 * with sit. It then either sends packets and waits with Phone.until for GameScene2's seats,
 * readiness, money and chat bubbles to follow, or presses keys and reads the request the client
 * sends with request. The helpers seat, choose and type read seats and drive the room's menu and
 * text input, and all tests share the static server and game state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import main.GameMidlet;
import org.junit.Before;
import org.junit.Test;

/** A table room against a scripted server: who sits there, what happens to them, what the player sends. */
public class RoomTest extends Table {
    @Before
    public void fromTheWorld() throws Exception {
        inTheWorld();
    }

    /**
     * Seats are indexed as in GameScene2.players, and a seat whose ticks is -1 is how these tests
     * see it emptied.
     */
    private static Character seat(int i) {
        return (Character) GameScene2.players.elementAt(i);
    }

    /**
     * SOFT_LEFT opens the room menu at its first entry, so entry counts DOWN presses: choose(3)
     * reaches the fourth entry, the one these tests use to leave with request 15.
     */
    private static void choose(int entry) {
        Phone.press(Phone.SOFT_LEFT);
        for (int i = 0; i < entry; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    /**
     * Only presses the characters; callers press SOFT_LEFT themselves to confirm.
     */
    private static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            Phone.press(text.charAt(i));
        }
    }

    /** Players come (12), get ready (16), win money (52), talk (9) and go (19, 11). */
    @Test
    public void theRoomFollowsWhoSitsAndWhatTheyDo() throws Exception {
        // Budi (OTHER) lands in seat 0 and the player in seat 1, as the asserts below check.
        sit(server, KEPITING, OTHER, OTHER, ME, -1, -1, -1);
        assertEquals("Budi", seat(0).playerName);
        assertSame(GameMidlet.player, seat(1));
        // The first byte picks seat 2, and the int 600 becomes that character's ticks, which is
        // why the wait polls seat(2).ticks.
        server.send(12, new Wire.Out().b(2).i(600).utf("Citra").i(700).b(1).s(0).i(0).s(-1).bytes());
        Phone.until(() -> seat(2).ticks == 600);
        assertEquals(700, seat(2).getMoney());
        server.send(16, new Wire.Out().i(600).z(true).bytes());
        Phone.until(() -> ((Vector) field(GameScene2.class, null, "readyIds")).contains(new Integer(600)));
        // The 50 is added to Citra's 700 coins, giving the 750 awaited, and the text becomes her
        // bubble.
        server.send(52, head().i(600).i(50).utf("Hadiah").bytes());
        Phone.until(() -> seat(2).getMoney() == 750);
        assertEquals("Hadiah", seat(2).currentBubble.lines[0]);
        server.send(9, head().i(OTHER).utf("Halo").bytes());
        Phone.until(() -> seat(0).currentBubble != null && "Halo".equals(seat(0).currentBubble.lines[0]));
        // Built without head(), this line names another table, so Budi's bubble must still read
        // "Halo" afterwards.
        server.send(9, new Wire.Out().b(4).b(1).i(OTHER).utf("another table").bytes());
        server.send(19, head().i(600).bytes());
        Phone.until(() -> seat(2).ticks == -1);
        assertEquals("a chat line of another table is dropped", "Halo", seat(0).currentBubble.lines[0]);
        server.send(11, head().i(OTHER).bytes());
        Phone.until(() -> seat(0).ticks == -1);
        // With the host gone, FIRE makes the player a guest who reports ready.
        Phone.press(Phone.FIRE);
        assertTrue("a guest says it is ready", request(server, 16).data.readBoolean());
    }

    /** The host: start waits for the others to be ready; the bet (19), chat (9), start (20) and leaving (15). */
    @Test
    public void theHostsRequestsGoOut() throws Exception {
        sit(server, BERLIAN, ME, ME, OTHER);
        // FIRE before the opponent is ready only shows a dialog, and the second FIRE closes it.
        Phone.press(Phone.FIRE);
        assertEquals(GameStrings.opponentNotReadyMessage, Phone.dialog());
        Phone.press(Phone.FIRE);
        choose(1);
        type("250");
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(250, request(server, 19).data.readInt());
        choose(2);
        type("Ayo");
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("Ayo", request(server, 9).data.readUTF());
        server.send(16, new Wire.Out().i(OTHER).z(true).bytes());
        // Two frames let the ready packet be handled before FIRE asks to start; without them,
        // start would hit the not-ready dialog again.
        Phone.frames(2);
        Phone.press(Phone.FIRE);
        assertEquals(2, request(server, 20).bytes.length);
        choose(3);
        request(server, 15);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
    }

    /** An opponent who leaves a running round (14) has fled; the table sent again (8) ends the round. */
    @Test
    public void anOpponentWhoFleesEndsTheRound() throws Exception {
        sit(server, BERLIAN, OTHER, OTHER, ME);
        Wire.Out start = head().b(30).i(OTHER);
        // Fills 64 bytes with i % 5, so every value lies from 0 to 4.
        for (int i = 0; i < 64; i++) {
            start.b(i % 5);
        }
        server.send(20, start.i(OTHER).s(0).s(300).s(0).s(100).i(ME).s(0).s(300).s(0).s(100).bytes());
        Phone.until(() -> GameScene2.inRound);
        server.send(14, new Wire.Out().i(OTHER).i(-1).bytes());
        Phone.until(() -> GameStrings.opponentFledMessage.equals(Phone.dialog()) && seat(0).ticks == -1);
        server.send(8, head().i(ME).i(1).i(-1).i(ME).utf("Ana").i(1300).b(0).i(0).z(false).s(-1).bytes());
        Phone.until(() -> !GameBoard.getInstance().active);
        assertFalse(GameScene2.inRound);
    }

    /**
     * The way back: after the rooms' Close and after a table left, a player who arrives (51) is the
     * map's, and the player stands where it stood before it sat down.
     */
    @Test
    public void theWayBackLeadsToTheWorldWhereOthersArrive() throws Exception {
        // The rooms' list is entered and its request 6 answered with four zero bytes, and
        // SOFT_RIGHT then closes the list back to the world.
        server.send(61, new byte[] {BERLIAN});
        server.read(6);
        server.send(6, new Wire.Out().b(0).b(0).b(0).b(0).bytes());
        Phone.until(() -> Display3.currentScreen == BrowserScreen.getInstance());
        Phone.press(Phone.SOFT_RIGHT);
        arrives(600);
        Character me = GameMidlet.player;
        // Kept so that leaving the table can be checked to restore the exact spot.
        int x = me.posX, y = me.posY;
        sit(server, BERLIAN, ME, ME, OTHER);
        assertTrue(me.posX != x || me.posY != y);
        choose(3);
        request(server, 15);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
        assertEquals(x, me.posX);
        assertEquals(y, me.posY);
        arrives(601);
    }

    /**
     * Sends packet 51 for this id and waits until the map holds the character.
     */
    private static void arrives(int id) throws Exception {
        server.send(51, new Wire.Out().i(id).utf("Citra").b(2).s(0).s(4).s(84).s(47).b(-1).b(30).s(-1).s(-1).bytes());
        Phone.until(() -> WorldMap.findCharacter(id) != null);
    }

    /** Packet 11 naming the player: it was sent away; OK leaves the table for the world. */
    @Test
    public void thePlayerSentAwayGoesBackToTheWorld() throws Exception {
        sit(server, KEPITING, OTHER, OTHER, ME, -1, -1, -1);
        server.send(11, head().i(ME).bytes());
        Phone.until(() -> GameStrings.firedMessage.equals(Phone.dialog()));
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
        // Leaving also sends 15, after which no room screen remains.
        request(server, 15);
        assertNull(GameMessageHandler.roomScreen);
    }
}
