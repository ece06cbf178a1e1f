package unnamed;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The tests of a table game against a scripted server: the player (77, Ana) enters the city, its
 * game is chosen and it sits at a table whose packets carry the header 3 1.
 */
public abstract class Table {
    static final int ME = 77, OTHER = 500, BERLIAN = 21, KEPITING = 22;
    static ServerSocket game;
    static Wire server;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot("http://localhost:1/nothing-here");
        // Port 0 lets the system pick a free port, so runs never clash over a fixed one.
        game = new ServerSocket(0);
        server = enterCity(game);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        game.close();
    }

    /** Each test starts in the world with nothing over it, away from any table. */
    static void inTheWorld() throws Exception {
        Display3.returnToMenu();
        WorldMap.getInstance().onShow();
        Phone.frames(2);
        // Drains after the frames so requests sent while the world settles are not taken by the
        // next test's read of the same type.
        server.drain();
    }

    /** Connects, logs the player in and puts it on a map. */
    static Wire enterCity(ServerSocket game) throws Exception {
        Wire server = Phone.connect(game, new byte[] {7, 1, 4});
        server.send(Network.PLAYER, new Wire.Out().i(ME).utf("Ana").b(2).b(2).s(0).s(4).i(1000).bytes());
        // Sends the map only once the client has asked for it.
        server.read(Network.MAP);
        server.send(Network.MAP, WorldTest.map(5, WorldTest.SPAWN_X, WorldTest.SPAWN_Y));
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
        return server;
    }

    /** Packet 61 installs the game; packet 8 seats these players (-1 an empty seat) with the host. */
    static void sit(Wire server, int game, int host, int... seats) throws Exception {
        server.send(61, new byte[] {(byte) game});
        // The client answers 61 with request 6 before the seats are sent.
        server.read(6);
        Wire.Out room = head().i(host).i(0);
        for (int id : seats) {
            room.i(id);
            // A -1 seat is only its id; a taken seat adds its name, money and the rest.
            if (id != -1) {
                room.utf(id == ME ? "Ana" : "Budi").i(1000).b(2).s(0).s(4).i(0).z(false).s(-1);
            }
        }
        server.send(8, room.bytes());
        // Waits until every seat, -1 included, is in players: sit(server, BERLIAN, ME, -1, OTHER)
        // waits for 3.
        Phone.until(() -> Display3.currentScreen == GameMessageHandler.roomScreen && GameScene2.players.size() == seats.length);
        Phone.frames(2);
        server.drain();
    }

    /** The room's header bytes. */
    static Wire.Out head() throws Exception {
        return new Wire.Out().b(3).b(1);
    }

    /** Reads the next request of this type and checks that it carries the room's header. */
    static Wire.Frame request(Wire server, int type) throws Exception {
        Wire.Frame frame = server.read(type);
        // Consumes the two header bytes, so the caller's reads start at the request's own fields.
        if (frame.data.readByte() != 3 || frame.data.readByte() != 1) {
            throw new AssertionError("no room header on request " + type);
        }
        return frame;
    }

    /** A private field of a class of the program (owner null for a static one). */
    static Object field(Class type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field becomes an assertion, so the test fails rather than erroring out.
            throw new AssertionError(e);
        }
    }
}
