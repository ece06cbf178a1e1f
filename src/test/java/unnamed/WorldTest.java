/*
 * Runs the city against a scripted local server. Boot connects with the key {7, 1, 4}, sends the
 * player record for 77 named Ana, and requires the map request to be the very next frame. Before
 * each test the map is sent again with the spawn point, which puts the player back wherever the
 * last test left it, and the frames produced by that reset are drained. The tests then check the
 * map's contents, walking by key and by tap, other players' packets, and how packets 51 and 60 are
 * handled inside and outside a table room.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The city against a scripted server: its packets come in through the reader, the client's
 * requests are read off the wire.
 */
public class WorldTest {
    /** Walls (0) round a floor (80) with a seat (79), a bed (67), a wall block and a door (98). */
    static final int[][] MAP = {
            {0, 0, 0, 0, 0, 0},
            {0, 80, 80, 79, 80, 0},
            {0, 80, 0, 80, 80, 0},
            {0, 80, 80, 80, 67, 0},
            {0, 0, 98, 0, 0, 0}};
    /**
     * Tiles are 24 pixels: 36/24 is column 1 and 95/24 is row 3, and MAP[3][1] is floor 80, as the
     * first test asserts.
     */
    static final int SPAWN_X = 36, SPAWN_Y = 95;
    private static ServerSocket game;
    private static Wire server;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot("http://localhost:1/nothing-here");
        game = new ServerSocket(0);
        server = Phone.connect(game, new byte[] {7, 1, 4});
        server.send(Network.PLAYER, new Wire.Out().i(77).utf("Ana").b(2).b(2).s(0).s(4).i(1000).bytes());
        // read() rather than read(type): any other frame arriving first fails the boot.
        assertEquals(Network.MAP, server.read().type);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        game.close();
    }

    static byte[] map(int district, int x, int y) throws Exception {
        // The width is 6, taken from the first row, and the height is 5; the 30 tiles follow row
        // by row.
        Wire.Out out = new Wire.Out().b(district).b(MAP[0].length).b(MAP.length);
        for (int[] row : MAP) {
            for (int tile : row) {
                out.b(tile);
            }
        }
        // After the spawn point come the three objects that the first test checks by class, then
        // the guide 2000000005 named Pemandu with its line Halo!.
        return out.s(x).s(y).b(1).s(200).s(60).s(72).b(1).utf("Taman").s(60).s(40).b(1).s(100).s(84).s(72)
                .b(1).i(2000000005).utf("Pemandu").b(2).s(0).s(4).s(108).s(47).b(1).utf("Halo!").bytes();
    }

    @Before
    public void onTheMap() throws Exception {
        server.send(Network.MAP, map(5, SPAWN_X, SPAWN_Y));
        // The wait is on posX == SPAWN_X because a previous test may have walked the player away;
        // drain then leaves only this test's requests to read.
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance() && GameMidlet.player.posX == SPAWN_X);
        Phone.frames(2);
        server.drain();
    }

    /**
     * The map comes from the server: the player stands at its spawn point, the camera shows it,
     * its objects are drawn and its guide says its line in a bubble.
     */
    @Test
    public void theMapOpensWithThePlayerOnIt() {
        assertEquals(5, WorldMap.mapId);
        assertEquals(80, WorldMap.tileAt(SPAWN_X, SPAWN_Y));
        assertEquals(SPAWN_Y, GameMidlet.player.posY);
        assertTrue(WorldMap.characters.contains(GameMidlet.player));
        // A world x becomes a screen x when scaled by Dimens.scale and shifted by the camera.
        int onScreen = GameMidlet.player.posX * Dimens.scale - Tracker.getInstance().cameraX;
        assertTrue(onScreen >= 0 && onScreen <= Display3.screenWidth);
        assertTrue(WorldMap.objects.elementAt(0) instanceof MapObject);
        assertTrue(WorldMap.objects.elementAt(1) instanceof MapLabel);
        assertTrue(WorldMap.objects.elementAt(2) instanceof ImageObject);
        Character guide = WorldMap.findCharacter(2000000005);
        Phone.until(() -> guide.currentBubble != null);
        assertEquals("Halo!", guide.currentBubble.lines[0]);
        Image shot = Image.createImage(Display3.screenWidth, Display3.screenHeight);
        // The snapshot is only painted; no pixel is checked, so the test passes as long as
        // painting does not throw.
        Phone.canvas().paint(shot.getGraphics());
    }

    /** Key 6 walks right and the move goes to the server; the wall on the right stops the walk. */
    @Test
    public void keysWalkUntilAWallAndTheMoveIsSent() throws Exception {
        Phone.hold(Phone.RIGHT, 30);
        Wire.Frame move = server.read(Network.MOVE);
        int x = move.data.readShort();
        assertEquals(GameMidlet.player.posX, x);
        assertEquals(SPAWN_Y, move.data.readShort());
        assertEquals(0, move.data.readByte());
        // A result above 60 (36 + 24) means at least one tile was walked; one below 120 keeps the
        // player short of column 5, the wall at the end of row 3.
        assertTrue("walked", x > SPAWN_X + 24);
        assertTrue("stopped by the wall", x < 5 * 24);
    }

    /** A tap walks round the wall block to a seat; the player sits and says so. */
    @Test
    public void aTapWalksRoundTheWallToASeat() throws Exception {
        // Taps 12 pixels into the seat tile (3, 1), the 79 in MAP; the wall at column 2, row 2
        // stands between it and the spawn point.
        Phone.tap(3 * 24 * Dimens.scale + 12 - Tracker.getInstance().cameraX, 24 * Dimens.scale + 12 - Tracker.getInstance().cameraY);
        Phone.until(() -> GameMidlet.player.state == 2);
        assertEquals(3, GameMidlet.player.posX / 24);
        assertEquals(1, GameMidlet.player.posY / 24);
        // The state request must carry the same state 2 that the player reached.
        Wire.Frame state = server.read(Network.STATE);
        assertEquals(2, state.data.readByte());
        GameMidlet.player.interactTile();
    }

    /** Other players come (51), move (3), change state (4), are flagged (57) and go (53). */
    @Test
    public void otherPlayersComeMoveAndGo() throws Exception {
        server.send(51, new Wire.Out().i(500).utf("Budi").b(2).s(0).s(4).s(84).s(47).b(-1).b(30).s(-1).s(-1).bytes());
        Phone.until(() -> WorldMap.findCharacter(500) != null);
        Character budi = WorldMap.findCharacter(500);
        assertEquals("Budi", budi.playerName);
        assertEquals(84, budi.posX);
        assertEquals(70, budi.power);
        assertEquals(2, budi.effects.size());

        server.send(Network.MOVE, new Wire.Out().i(500).s(108).s(47).b(0).s(0).bytes());
        // Movement goes in steps of moveSpeed, so the test waits until the player is within one
        // step of 108 rather than exactly on it.
        Phone.until(() -> Math.abs(budi.posX - 108) <= budi.moveSpeed);
        server.send(57, new Wire.Out().i(500).b(1).bytes());
        Phone.until(() -> budi.flagged);
        server.send(53, new Wire.Out().i(500).bytes());
        Phone.until(() -> WorldMap.findCharacter(500) == null);
        assertFalse(WorldMap.characters.contains(budi));
    }

    /** 51 and 60 are the map's outside a table room, the room's inside one. */
    @Test
    public void fiftyOneAndSixtyGoWhereTheyMeanSomething() throws Exception {
        // Outside a room, 60 opens the grid menu; with the payload 2, 5, 6, cells[1] is 6.
        server.send(60, new Wire.Out().b(2).b(5).b(6).bytes());
        Phone.until(() -> Display3.overlay == GridMenu.getInstance());
        assertEquals(6, GridMenu.getInstance().cells[1]);
        // The right soft key closes the overlay.
        Phone.press(Phone.SOFT_RIGHT);
        assertNull(Display3.overlay);

        server.send(61, new Wire.Out().b(21).bytes());
        // Installing game 21 with 61 makes the client ask for its tables with request 6.
        assertEquals("the room asks for its tables", 6, server.read().type);
        // Packet 8 carries the header 3 4 and seats 77 (Ana) and 88 (Citra).
        server.send(8, new Wire.Out().b(3).b(4).i(77).i(1)
                .i(77).utf("Ana").i(1000).b(0).i(0).z(false).s(-1)
                .i(88).utf("Citra").i(1000).b(0).i(0).z(false).s(-1).bytes());
        Phone.until(() -> GameScene2.players.size() == 2);
        int characters = WorldMap.characters.size();
        // Inside a room, 51 carries the header followed by id and amount pairs: 77 gains 100,
        // taking its 1000 to 1100, and an unchanged character count shows no map character was
        // added.
        server.send(51, new Wire.Out().b(3).b(4).i(77).i(100).i(88).i(-100).bytes());
        Phone.until(() -> GameMidlet.player.getMoney() == 1100);
        assertEquals(characters, WorldMap.characters.size());
        // Leaving the room clears roomScreen and makes the world map the main screen again.
        Display3.returnToMenu();
        assertNull(GameMessageHandler.roomScreen);
        assertNotNull(WorldMap.getInstance());
        assertSame(WorldMap.getInstance(), Network.getMainScreen());
    }
}
