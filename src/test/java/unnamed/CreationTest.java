/*
 * Drives character creation and district travel against one scripted server connection that every
 * test shares. NAME_ASCENDING runs creationSends… before travelReaches…, and that order is needed:
 * the creation test ends by accepting the character and reading the client's map request, and the
 * travel test then answers with map 5. boot connects, sends a PLAYER frame and waits for
 * LevelSelectScreen, the creation screen. Each request is read back from the server and its bytes
 * are checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Character creation and district travel against a scripted server, reading the requests.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CreationTest {
    private static ServerSocket game;
    private static Wire server;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot("http://localhost:1/nothing-here");
        game = new ServerSocket(0);
        server = Phone.connect(game, new byte[] {3, 3});
        // This PLAYER frame carries zero money, and after it the client opens LevelSelectScreen
        // rather than the map.
        server.send(Network.PLAYER, new Wire.Out().i(9).utf("Baru").b(0).b(0).i(0).bytes());
        Phone.until(() -> Display3.currentScreen == LevelSelectScreen.getInstance());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        game.close();
    }

    /**
     * Right soft key followed by FIRE; this pair sends the creation request read in each test.
     */
    private static void finish() {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.FIRE);
    }

    /**
     * "Selesai" sends the gender and clothes chosen; a refusal is shown; tab 1 changes the clothes;
     * an acceptance enters.
     */
    @Test
    public void creationSendsTheChoiceAndFollowsTheAnswer() throws Exception {
        // RIGHT changes the first choice, and the request's first byte then reads 2.
        Phone.press(Phone.RIGHT);
        finish();
        assertTrue(Display3.busy);
        Wire.Frame create = server.read(Navigator.CREATE);
        assertEquals(2, create.data.readByte());
        int n = create.data.readByte();
        assertEquals(5, n);
        int worn = 0;
        // Each short is a sprite id. The rarities of the five sprites must add up to 10 + 20 + 50
        // = 80.
        for (int i = 0; i < n; i++) {
            Sprite item = IconLoader.getSprite(create.data.readShort());
            assertTrue(item.typeId == 0 || item.typeId == 2);
            worn += item.rarity;
        }
        assertEquals("one item of each rarity", 10 + 20 + 50, worn);

        // A false CREATED answer shows the failure dialog and stays on LevelSelectScreen. FIRE
        // then dismisses the dialog.
        server.send(Network.CREATED, new Wire.Out().z(false).bytes());
        Phone.until(() -> GameStrings.createCharacterFailedMessage.equals(Phone.dialog()));
        assertSame(LevelSelectScreen.getInstance(), Display3.currentScreen);
        Phone.press(Phone.FIRE);

        // DOWN moves to the clothes tab before RIGHT. The first byte stays 2, so only the clothes
        // bytes differ.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        finish();
        byte[] again = server.read(Navigator.CREATE).bytes;
        assertEquals(2, again[0]);
        assertFalse("other clothes", Arrays.equals(create.bytes, again));
        server.send(Network.CREATED, new Wire.Out().z(true).bytes());
        assertEquals("success asks for the city", 0, server.read(Network.MAP).bytes.length);
    }

    /**
     * "Wilayah" in the world's menu opens the city map, whose keys choose the district: housing
     * opens view 11, the plantation view 10, the other districts view 9.
     */
    @Test
    public void travelReachesEachDistrictThroughItsView() throws Exception {
        // Each pair is {district index, expected view byte}. Index 0 expects 11, index 4 expects 9
        // and index 7 expects 10.
        int[][] views = {{0, 11}, {4, 9}, {7, 10}};
        server.send(Network.MAP, WorldTest.map(5, WorldTest.SPAWN_X, WorldTest.SPAWN_Y));
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance() && WorldMap.mapId == 5);
        for (int[] district : views) {
            Phone.worldMenu(GameStrings.regionPrefix.trim());
            assertSame(MapScreen.getInstance(), Display3.currentScreen);
            // RIGHT is pressed until the selection reaches the district. The loop ends only if the
            // map's selection passes that index.
            while (MapScreen.getInstance().selectedIndex != district[0]) {
                Phone.press(Phone.RIGHT);
            }
            Phone.press(Phone.FIRE);
            Wire.Frame travel = server.read(Navigator.TRAVEL);
            assertEquals(district[1], travel.data.readByte());
            assertEquals(district[0], travel.data.readByte());
            // While the client travels, the dialog reads "Masuk" followed by the district's name.
            // The map frame sent next clears it.
            assertEquals("Masuk " + GameStrings.districtNames[district[0]] + "...", Phone.dialog());
            server.send(Network.MAP, WorldTest.map(district[0], WorldTest.SPAWN_X, WorldTest.SPAWN_Y));
            Phone.until(() -> Display3.currentScreen == WorldMap.getInstance() && WorldMap.mapId == district[0]);
            assertEquals(null, Phone.dialog());
        }
    }
}
