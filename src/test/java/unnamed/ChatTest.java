package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Chat and friends against a scripted server. */
public class ChatTest extends Table {
    /** From the world, with the chat line closed and its two seconds since the last line gone. */
    @Before
    public void fromTheWorld() throws Exception {
        inTheWorld();
        // Closes any chat line a previous test left open.
        InputScreen.getInstance().handleAction(0, 0);
        // Lets the two seconds between lines run out, so a test's first line is not held back.
        Thread.sleep(2000);
    }

    private static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each letter is a key press, as on the phone.
            Phone.press(text.charAt(i));
        }
    }

    /** The friend list (54): Budi (500) online and Citra (600), with the server's option. */
    private static void friends() throws Exception {
        Wire.Out list = new Wire.Out().utf("friendlist").utf("Teman-teman").i(1).b(1).b(0).s(2);
        list.b(1).s(0).i(OTHER).s(-1).s(-1).s(-1).utf("Budi").utf("Online");
        list.b(0).i(600).s(-1).s(-1).s(-1).utf("Citra").utf("Offline");
        server.send(54, list.b(1).b(1).utf("Hapus").bytes());
        Phone.until(() -> Display3.currentScreen == FriendListScreen.getInstance());
    }

    /**
     * A letter typed on the map opens the chat line; "Chat" says it there (30) and the line closes;
     * a second line within two seconds is held back; Close clears the line. The server's 30 puts
     * the words in a bubble over the speaker.
     */
    @Test
    public void whatIsTypedOnTheMapIsSaidThere() throws Exception {
        type("Halo");
        // The first letter opened the chat line, which holds what was typed.
        assertTrue(InputScreen.submitted);
        assertEquals("Halo", InputScreen.getInstance().input.text);
        Phone.press(Phone.SOFT_RIGHT);
        // The line goes out as one UTF string and the chat line closes.
        assertEquals("Halo", server.read(30).data.readUTF());
        assertFalse(InputScreen.submitted);
        type("Lagi");
        Phone.press(Phone.SOFT_RIGHT);
        // Still open: the second line was not sent.
        assertTrue("held back within two seconds", InputScreen.submitted);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("", InputScreen.getInstance().input.text);
        assertFalse(InputScreen.submitted);
        server.send(51, new Wire.Out().i(OTHER).utf("Budi").b(0).s(60).s(47).b(-1).b(0).s(-1).s(-1).bytes());
        Phone.until(() -> WorldMap.findCharacter(OTHER) != null);
        // Budi wears nothing, and the map with him is drawn.
        Phone.canvas().paint(Image.createImage(Display3.screenWidth, Display3.screenHeight).getGraphics());
        server.send(30, new Wire.Out().i(OTHER).utf("Hai").bytes());
        Phone.until(() -> WorldMap.findCharacter(OTHER).currentBubble != null);
        assertEquals("Hai", WorldMap.findCharacter(OTHER).currentBubble.lines[0]);
        server.send(53, new Wire.Out().i(OTHER).bytes());
    }

    /** At a table what is typed is the room's chat (9). */
    @Test
    public void whatIsTypedAtATableIsTheRoomsChat() throws Exception {
        sit(server, BERLIAN, OTHER, OTHER, ME);
        type("Ayo");
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("Ayo", request(server, 9).data.readUTF());
    }

    /**
     * The friends' entry asks for the list (-18) and shows it; "Pesan teks" (the right soft key)
     * opens a chat tab with the friend, where what is typed goes to it (31) and its messages (31)
     * come in; the tab keeps the last 100 lines and closes from its menu.
     */
    @Test
    public void aFriendIsWrittenToInATab() throws Exception {
        FriendListScreen.clearCache();
        Phone.worldMenu(GameStrings.friendsLabel);
        // The request for the list has an empty body.
        assertEquals(0, server.read(-18).bytes.length);
        friends();
        // Budi, online, is listed first.
        assertEquals("Budi", ((Character) FriendListScreen.cachedItems.elementAt(0)).playerName);
        Phone.press(Phone.SOFT_RIGHT);
        ProfileNavigator chats = ProfileNavigator.getInstance();
        Phone.until(() -> Display3.currentScreen == chats);
        type("Hai");
        Phone.press(Phone.SOFT_RIGHT);
        Wire.Frame sent = server.read(31);
        assertEquals(OTHER, sent.data.readInt());
        assertEquals("Hai", sent.data.readUTF());
        for (int i = 0; i < 120; i++) {
            server.send(31, new Wire.Out().i(OTHER).utf("Budi").utf("baris " + i).bytes());
        }
        ChatWindow tab = chats.getItem(chats.index);
        Phone.until(() -> "Budi: baris 119".equals(tab.lines.lastElement()));
        assertEquals(100, tab.lines.size());
        // The view follows the newest line.
        assertEquals(ChatWindow.maxScroll, ChatWindow.scrollOffset);
        Phone.press(Phone.SOFT_LEFT);
        // The first entry of the tab's menu closes it.
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen != chats);
    }

    /**
     * The list's menu: remove, then Select on a friend removes it (22); the server's option goes
     * out (14);
     * a player asks to be friends (32), yes answers it (33), and the answer to the player's own
     * request (33) is shown.
     */
    @Test
    public void friendsAreAddedAndRemoved() throws Exception {
        friends();
        assertEquals("Offline", ((Character) FriendListScreen.cachedItems.elementAt(1)).title);
        Phone.press(Phone.SOFT_LEFT);
        // Down to remove; fire picks it and Select then acts on the first friend, Budi.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(OTHER, server.read(22).data.readInt());
        Phone.until(() -> Display3.currentScreen != FriendListScreen.getInstance());
        friends();
        Phone.press(Phone.SOFT_LEFT);
        // The second entry down is the server's option.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Wire.Frame option = server.read(14);
        assertEquals(1, option.data.readInt());
        Display3.closeScreen();
        server.send(32, new Wire.Out().i(600).utf("Citra").bytes());
        Phone.until(() -> Phone.dialog() != null && Phone.dialog().startsWith("Citra"));
        // The left soft key answers yes.
        Phone.press(Phone.SOFT_LEFT);
        Wire.Frame answer = server.read(33);
        assertEquals(600, answer.data.readInt());
        assertTrue(answer.data.readBoolean());
        server.send(33, new Wire.Out().i(OTHER).utf("Budi").z(true).bytes());
        Phone.until(() -> (GameStrings.addFriendLabel + ": Budi").equals(Phone.dialog()));
        // The answer drops the cached list, so the next opening asks the server again.
        assertSame(null, FriendListScreen.cachedItems);
    }
}
