/*
 * Boots the client once, opens one local server socket for the whole class, and lists its port as
 * the server before each test, so each test connects by pressing FIRE on that list and then plays
 * the server side through Wire. One test checks that the key exchange turns on encryption and that
 * a PLAYER frame fills GameMidlet.player. The other two check that a refused or dropped connection
 * shows a dialog and ends on MenuScreen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import main.GameMidlet;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectTest {
    private static ServerSocket game;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot("http://localhost:1/nothing-here");
        // Port 0 lets the system pick a free port. The socket is shared by every test and closed
        // only once, in stop.
        game = new ServerSocket(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        game.close();
    }

    @Before
    public void onTheList() {
        // The port is listed again before each test because aFailedConnectionIsShown lists a
        // different, dead port.
        Phone.listServerAt(game.getLocalPort());
    }

    /** OK on a server connects; after the key every byte is XORed, both ways. */
    @Test
    public void theKeyTurnsOnTheXorBothWays() throws Exception {
        Phone.press(Phone.FIRE);
        Wire server = Wire.accept(game);
        server.sendKey(new byte[] {5, 9, -3, 100});
        // The int 77 becomes player.ticks, the UTF string becomes playerName and the last int,
        // 250, becomes the money, as the asserts below check.
        server.send(Network.PLAYER, new Wire.Out().i(77).utf("Tester").b(1).b(0).i(250).bytes());
        Wire.Frame join = server.read();
        assertEquals("the client asks for its map", Network.MAP, join.type);
        assertEquals(0, join.bytes.length);
        assertTrue(ServerConnection.getInstance().encrypted);
        assertEquals(77, GameMidlet.player.ticks);
        assertEquals("Tester", GameMidlet.player.playerName);
        assertEquals(250, GameMidlet.player.getMoney());
        server.close();
    }

    /** A server that is not there: the list says the connection failed. */
    @Test
    public void aFailedConnectionIsShown() throws Exception {
        // Binding and then closing a socket leaves a port with nothing listening on it, so the
        // connect attempt is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        Phone.listServerAt(port);
        Phone.press(Phone.FIRE);
        Phone.until(() -> GameStrings.connectionFailedMessage.equals(Phone.dialog()));
        assertSame(MenuScreen.getInstance(), Display3.currentScreen);
    }

    /** A connection closed at once could not be made; one that lived and then closed was lost. */
    @Test
    public void aDropAfterHalfASecondIsALoss() throws Exception {
        Phone.press(Phone.FIRE);
        Wire.accept(game).close();
        Phone.until(() -> GameStrings.connectionFailedMessage.equals(Phone.dialog()));

        Phone.listServerAt(game.getLocalPort());
        Phone.press(Phone.FIRE);
        Wire server = Wire.accept(game);
        server.sendKey(new byte[] {1, 2, 3});
        // A wait of 700 ms keeps the connection alive past the half second that the test name
        // sets, so closing it counts as lost rather than failed.
        Thread.sleep(700);
        server.close();
        Phone.until(() -> GameStrings.disconnectedLabel.equals(Phone.dialog()));
        assertSame(MenuScreen.getInstance(), Display3.currentScreen);
    }
}
