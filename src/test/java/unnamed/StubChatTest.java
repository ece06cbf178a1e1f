package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import main.GameMidlet;
import org.junit.Test;

/** Chat and friends at the stand-in, between the phone and a second player on the wire. */
public class StubChatTest extends StandIn {
    private static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            Phone.press(text.charAt(i));
        }
        Phone.press(Phone.SOFT_RIGHT);
    }

    /**
     * On the map each hears the other; the other asks to be friends and the phone says yes; the
     * phone's friend list shows it online, and a chat tab carries their private messages.
     */
    @Test
    public void twoPlayersTalkBecomeFriendsAndWrite() throws Exception {
        Wire peer = Wire.connect(server.gamePort());
        int peerId = peer.read(Network.PLAYER).data.readInt();
        peer.send(Navigator.CREATE, new Wire.Out().b(1).b(1).s(0).bytes());
        peer.read(Network.CREATED);
        peer.send(Network.MAP, new byte[0]);
        peer.read(Network.MAP);
        Phone.until(() -> WorldMap.findCharacter(peerId) != null);
        int me = GameMidlet.player.ticks;

        type("Halo");
        Wire.Frame said = peer.read(30);
        assertEquals(me, said.data.readInt());
        assertEquals("Halo", said.data.readUTF());
        peer.send(30, new Wire.Out().utf("Hai").bytes());
        Phone.until(() -> WorldMap.findCharacter(peerId).currentBubble != null);

        peer.send(32, new Wire.Out().i(me).bytes());
        Phone.until(() -> Phone.dialog() != null && Phone.dialog().endsWith(GameStrings.addFriendLabel + "?"));
        Phone.press(Phone.SOFT_LEFT);
        Wire.Frame yes = peer.read(33);
        assertEquals(me, yes.data.readInt());
        yes.data.readUTF();
        assertTrue(yes.data.readBoolean());

        Phone.worldMenu(GameStrings.friendsLabel);
        Phone.until(() -> Display3.currentScreen == FriendListScreen.getInstance());
        Character friend = (Character) FriendListScreen.cachedItems.elementAt(0);
        assertEquals(peerId, friend.ticks);
        assertTrue(friend.title.startsWith("Online"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.until(() -> Display3.currentScreen == ProfileNavigator.getInstance());
        Thread.sleep(2000);
        type("Apa kabar");
        Wire.Frame note = peer.read(31);
        assertEquals(me, note.data.readInt());
        note.data.readUTF();
        assertEquals("Apa kabar", note.data.readUTF());
        peer.send(31, new Wire.Out().i(me).utf("Baik").bytes());
        ChatWindow tab = ProfileNavigator.getInstance().getItem(ProfileNavigator.getInstance().index);
        Phone.until(() -> ((String) tab.lines.lastElement()).endsWith(": Baik"));
        peer.close();
    }
}
