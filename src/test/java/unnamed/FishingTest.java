package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fishing against a scripted server, in a fishing map (14): a seat (79) with water (100) on its
 * right, at column 3 of row 1; the player holds a rod (item 70).
 */
public class FishingTest {
    /**
     * The tap in cast() and the start position rely on the seat at row 1, column 3, with water 100
     * east of it.
     */
    static final int[][] MAP = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 80, 80, 79, 100, 100, 100, 100, 100, 0},
            {0, 80, 80, 80, 100, 100, 100, 100, 100, 0},
            {0, 80, 80, 80, 80, 80, 80, 80, 80, 0},
            {0, 0, 98, 0, 0, 0, 0, 0, 0, 0}};
    private static ServerSocket game;
    private static Wire server;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot("http://localhost:1/nothing-here");
        game = new ServerSocket(0);
        server = Phone.connect(game, new byte[] {9, 2});
        server.send(Network.PLAYER, new Wire.Out().i(77).utf("Ana").b(2).b(3).s(0).s(4).s(70).i(1000).bytes());
        server.read(Network.MAP);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        game.close();
    }

    /** Each test starts on the map, standing below the seat, with no line out. */
    @Before
    public void onTheBank() throws Exception {
        // Leftover effects would break the count of three lines asserted later.
        Network.effects.removeAllElements();
        Wire.Out map = new Wire.Out().b(14).b(MAP[0].length).b(MAP.length);
        for (int[] row : MAP) {
            for (int tile : row) {
                map.b(tile);
            }
        }
        // x 84 = 3 * 24 + 12 is the seat's column; y 71 lies in row 2, below it.
        server.send(Network.MAP, map.s(84).s(71).b(0).b(0).b(0).b(0).bytes());
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance() && GameMidlet.player.posY == 71);
        Phone.frames(2);
        server.drain();
    }

    /** A tap on the seat by the water sits there and starts (86); the start casts (82); the line flies. */
    private static Rope cast() throws Exception {
        // Centre of the seat tile, scaled by Dimens.scale, minus the camera.
        Phone.tap(3 * 24 * Dimens.scale + 12 - Tracker.getInstance().cameraX, 24 * Dimens.scale + 12 - Tracker.getInstance().cameraY);
        assertEquals(0, server.read(86).bytes.length);
        assertSame(GameScene.getInstance(), Display3.currentScreen);
        assertEquals(2, GameMidlet.player.state);
        // Accepting the start makes the phone send the cast (82); the server echoes it with the
        // player's id.
        server.send(86, new Wire.Out().z(true).bytes());
        assertEquals(0, server.read(82).bytes.length);
        server.send(82, new Wire.Out().i(77).bytes());
        Phone.until(() -> GameScene.findState(77) != null);
        Rope line = GameScene.findState(77);
        // The line has landed once throwTimer is -1 and state is 1.
        Phone.until(() -> line.throwTimer == -1 && line.state == 1);
        return line;
    }

    private static byte[] png() throws Exception {
        // A small valid PNG with one white pixel, so the image decodes.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, Color.WHITE.getRGB());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** Packet 91: a fish (300) bites; three directions to press, each within the time. */
    private static void bite(int millis) throws Exception {
        byte[] png = png();
        // Player 77, fish 300, the time per step, then three steps, each a length-prefixed image.
        Wire.Out bite = new Wire.Out().i(77).s(300).s(millis).b(3);
        for (int i = 0; i < 3; i++) {
            bite.s(png.length);
            bite.write(png);
        }
        server.send(91, bite.bytes());
        Phone.until(() -> GameScene.getInstance().trackState.hooked);
    }

    /** The line is cast from the seat into the water; another player's cast (82) and line (87) show. */
    @Test
    public void aTapOnTheBankCastsAndOthersLinesShow() throws Exception {
        Rope line = cast();
        assertSame(GameMidlet.player, line.owner);
        HudButton end = line.points[line.segmentCount - 1];
        assertEquals("the float lies in the water", 100, WorldMap.tileAt(end.x, end.y));
        // Both players must exist before their states and lines arrive.
        server.send(51, new Wire.Out().i(500).utf("Budi").b(1).s(70).s(36).s(47).b(-1).b(0).s(-1).s(-1).bytes());
        server.send(51, new Wire.Out().i(600).utf("Citra").b(1).s(70).s(60).s(95).b(-1).b(0).s(-1).s(-1).bytes());
        server.send(Network.STATE, new Wire.Out().i(500).b(2).bytes());
        server.send(82, new Wire.Out().i(500).bytes());
        Phone.until(() -> GameScene.findState(500) != null);
        server.send(Network.STATE, new Wire.Out().i(600).b(2).bytes());
        server.send(87, new Wire.Out().i(600).b(2).bytes());
        Phone.until(() -> GameScene.findState(600) != null && GameScene.findState(600).hooked);
        // Three lines: the phone's and the two others'.
        assertEquals(3, Network.effects.size());
        // Removing both players keeps them out of later tests.
        server.send(53, new Wire.Out().i(500).bytes());
        server.send(53, new Wire.Out().i(600).bytes());
    }

    /** Close stands up and ends the turn (85); back on the seat, the menu's cast entry casts (82). */
    @Test
    public void theMenuClosesAndCasts() throws Exception {
        cast();
        assertEquals(GameStrings.closeLabel, GameScene.getInstance().rightKey.label);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance() && GameMidlet.player.state == 0);
        // Closing sends 85; the server's 85 reply ends the turn.
        server.read(85);
        server.send(85, new Wire.Out().i(77).bytes());
        Phone.until(() -> GameScene.getInstance().leftKey != null);
        Phone.tap(3 * 24 * Dimens.scale + 12 - Tracker.getInstance().cameraX, 24 * Dimens.scale + 12 - Tracker.getInstance().cameraY);
        server.read(86);
        assertEquals(GameStrings.castLineLabel, GameScene.getInstance().leftKey.label);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, server.read(82).bytes.length);
    }

    /**
     * A bite: keys 2 and 6 and a tap left of the middle answer up (2), right (3) and left (1); the
     * answer goes out (91); the catch (84) ends the turn (85), whose end casts again and shows the
     * fish over the player.
     */
    @Test
    public void aBiteIsAnsweredAndTheCatchShown() throws Exception {
        cast();
        bite(3000);
        Phone.press(Phone.UP);
        Phone.press(Phone.RIGHT);
        Phone.tap(10, Display3.centerY);
        Wire.Frame answer = server.read(91);
        // The count 3, then up 2, right 3 and left 1; x 10 is left of the middle.
        assertArrayEquals(new byte[] {3, 2, 3, 1}, answer.bytes);
        server.send(84, new Wire.Out().i(77).s(300).bytes());
        assertEquals(0, server.read(85).bytes.length);
        server.send(85, new Wire.Out().i(77).bytes());
        server.read(82);
        Phone.until(() -> Phone.floating(floater -> floater[0] instanceof Image && ((int[]) floater[1])[0] == GameMidlet.player.posX));
    }

    /** A step not pressed in time is answered 0; a miss (84 with no fish) says so. */
    @Test
    public void aLateStepIsZeroAndAMissSaysNoFish() throws Exception {
        cast();
        bite(200);
        Phone.press(Phone.UP);
        // At 200 ms, UP answers the first step; the other two time out as 0.
        assertArrayEquals(new byte[] {3, 2, 0, 0}, server.read(91).bytes);
        // Fish -1 is a miss.
        server.send(84, new Wire.Out().i(77).s(-1).bytes());
        Phone.until(() -> Phone.floating(GameStrings.noFishMessage));
        server.read(85);
    }
}
