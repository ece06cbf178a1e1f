package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The farm against a scripted server: the player (77) stands on the first of three plots of the
 * plantation (map 7): a tilled one, one with corn grown ten minutes of its hour and a ripe one. A
 * hungry chicken with diarrhoea whose egg is ready, a cow with flu and a crate stand there.
 */
public class FarmTest {
    /**
     * ME must match the id in the PLAYER packet and the owner sent in mode 1; CHICKEN 300 goes out
     * as bytes 0, 0, 1, 44 and COW 301 as 0, 0, 1, 45.
     */
    static final int ME = 77, CHICKEN = 300, COW = 301, CRATE = 900;
    /** The store's items beside the seed (id, type, amount) and the warehouse (id, amount). */
    static final int[] STORE = {110, 3, 2, 120, 3, 1, 121, 3, 1, 122, 3, 1, 130, 2, 2, 140, 3, 1}, HELD = {1, 2, 50, 1};
    /** What grows on the first plot. */
    static int sown;
    private static ServerSocket game;
    private static Wire server;
    private static ChatManager farm;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot("http://localhost:1/nothing-here");
        game = new ServerSocket(0);
        server = Phone.connect(game, new byte[] {5, 7});
        server.send(Network.PLAYER, new Wire.Out().i(ME).utf("Ana").b(2).b(1).s(0).i(1000).bytes());
        // The phone asks for a map after the player packet; reading it here keeps it out of the
        // tests.
        server.read(Network.MAP);
        farm = ChatManager.getInstance();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        game.close();
    }

    /** Each test starts on the farm as described, with the hoe and no seed or fertiliser chosen. */
    @Before
    public void onTheFarm() throws Exception {
        // Dialogs left open by the previous test would swallow key presses.
        Display3.closeAllDialogs();
        // Clears the chosen seed and fertiliser.
        Config.selectedId = Stats.selectedId = 0;
        Wire.Out map = new Wire.Out().b(7).b(8).b(6);
        for (int i = 0; i < 48; i++) {
            // 8 by 6 tiles: the border rows and columns are 0 and the inside 80, e.g. i = 9 is row
            // 1, column 1, so 80.
            map.b(i < 8 || i >= 40 || i % 8 == 0 || i % 8 == 7 ? 0 : 80);
        }
        // The player spawns at 60, 70; the @Before waits on posY 70.
        server.send(Network.MAP, map.s(60).s(70).b(0).b(0).b(0).b(0).bytes());
        Wire.Out catalog = new Wire.Out().b(3).s(1).utf("Jagung").b(1).b(1).s(1601).s(50).utf("Telur ayam").b(0).b(-1).s(1650)
                .s(152).utf("Kue susu").b(0).b(-1).s(1752).b(3);
        // Kinds 50, 51 and 90 match the kinds in the farm packet's chicken, cow and crate.
        unit(catalog, 50, "Ayam", 1, 1);
        unit(catalog, 51, "Sapi", 2, 4);
        unit(catalog, 90, "Peti", 3, 1);
        // The byte after each name is the category the feeding test relies on: 110 has 1 and 111
        // has 4.
        catalog.b(7).s(110).utf("Pakan ayam").b(1).b(5).s(111).utf("Pakan sapi").b(4).b(5).s(120).utf("Obat diare").b(0).b(7)
                .s(121).utf("Obat flu").b(0).b(7).s(122).utf("Vitamin").b(0).b(6).s(130).utf("Pupuk").b(0).b(3).s(140).utf("Gula").b(0).b(0);
        catalog.b(2).s(140).utf("Gula").i(20).i(0).s(140).s(152).utf("Kue susu").i(0).i(80).s(152);
        // The recipe (2) makes 152 from one each of corn 1, egg 50 and sugar 140.
        catalog.b(1).utf("Kue susu").s(152).b(40).s(2).b(3).s(1).b(1).s(50).b(1).s(140).b(1);
        server.send(ChatManager.CATALOG, catalog.bytes());
        // -1 leaves the first plot tilled with nothing sown.
        sown = -1;
        state(1, STORE, HELD, 0, 0);
        // The plot count is checked too, so no test starts before the farm packet is read.
        Phone.until(() -> Display3.currentScreen == farm && GameMidlet.player.posY == 70 && ChatManager.plots.size() == 3);
        Phone.frames(2);
        tool(0);
        for (int i = 0; i < 2; i++) {
            // the animals stand still where they were sent, as when an item works on them, so that a tap finds them
            Enemy animal = (Enemy) ChatManager.units.elementAt(i);
            animal.stunned = true;
            animal.stunStart = Integer.MAX_VALUE;
            // These homes match the positions the farm packet gives: chicken at 120, 90 and cow at
            // 150, 90.
            animal.setHome(120 + 30 * i, 90);
        }
        // Discards requests caused by the setup, so each test reads only its own.
        server.drain();
    }

    private static void unit(Wire.Out out, int kind, String name, int rank, int frames) throws Exception {
        out.b(kind).utf(name).b(rank).b(frames).s(20).s(1700).s(1701).s(1702);
        for (int i = 0; i < 36; i++) {
            out.b(0);
        }
        out.s(1660);
    }

    /** Sends the farm (102): mode 1 own or 2 a visit, the store, the warehouse, what cooks. */
    static void state(int mode, int[] store, int[] held, int cooking, int seconds) throws Exception {
        // Mode 1 makes ME the owner; any other mode makes 500 the owner.
        Wire.Out m = new Wire.Out().i(mode == 1 ? ME : 500).b(mode).i(900).s(160).s(40).s(cooking).i(seconds).b(3);
        // Each row is {id, column, crop, seconds grown, ...}. Corn at 600 of 3600 seconds has
        // fifty minutes left; at 3600 it is ripe.
        int[][] plots = {{1, 2, sown, 0, 1}, {2, 3, 1, 600, 2}, {3, 4, 1, 3600, 2}};
        for (int[] p : plots) {
            m.s(p[0]).b(p[1]).b(2).b(p[2]).i(p[3]).b(p[4]).b(50).b(1).b(1).b(3).b(1);
        }
        m.b(2).i(CHICKEN).b(50).s(120).s(90).b(2).i(1300).b(60).b(1).b(1);
        m.i(COW).b(51).s(150).s(90).b(1).i(100).b(50).b(0).b(2);
        m.b(1).b(1).b(1).i(CRATE).b(90).s(40).s(110).b(0).i(1201);
        // The seed 1 is prepended, so the count is one more than the triples: STORE gives 18 / 3 +
        // 1 = 7.
        m.b(store.length / 3 + 1).s(1).b(1).i(5).utf("Benih jagung").b(0).b(0);
        for (int i = 0; i < store.length; i += 3) {
            m.s(store[i]).b(store[i + 1]).i(store[i + 2]).utf("i" + store[i]).b(0).b(0);
        }
        m.b(held.length / 2);
        for (int i = 0; i < held.length; i += 2) {
            m.s(held[i]).i(held[i + 1]).utf("i" + held[i]);
        }
        m.b(1).b(50).b(1);
        server.send(ChatManager.FARM, m.bytes());
        // Gives the phone frames to read and apply the packet before the caller asserts.
        Phone.frames(3);
    }

    /** Fire on the nth entry of the menu open. */
    private static void choose(int n) {
        for (int i = 0; i < n; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    /** Picks the nth tool of the bar. */
    private static void tool(int n) {
        // Slots are 24 pixels wide from x = 2, tapped at their centre 14 pixels above the bottom
        // bar: tool 3 is at x 86.
        Phone.tap(2 + n * 24 + 12, Display3.screenHeight - Display3.bottomBarHeight - 14);
    }

    /** Taps the world point x, y. */
    private static void tapAt(int x, int y) {
        // Converts world coordinates to screen coordinates through the camera.
        Phone.tap(x - Tracker.getInstance().cameraX, y - Tracker.getInstance().cameraY);
    }

    /** Taps an animal where it walks now, which opens its care. */
    private static void tapOn(int n) {
        Enemy animal = (Enemy) ChatManager.units.elementAt(n);
        tapAt(animal.posX, animal.posY - 10);
    }

    private static void assertRead(int type, byte[] expected) throws Exception {
        // Compared as text so a failure shows both arrays.
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(server.read(type).bytes));
    }

    /** The plantation shows the farm: its plots, its animals with their needs, its crate, the tools. */
    @Test
    public void theFarmOpensWithItsPlotsAnimalsAndBuildings() throws Exception {
        assertSame(farm, Network.getMainScreen());
        assertEquals(2, ((GardenPlot) ChatManager.plots.elementAt(0)).tileX);
        assertTrue(WorldMap.objects.contains(ChatManager.plots.elementAt(2)));
        Enemy chicken = (Enemy) ChatManager.units.elementAt(0);
        assertTrue("hungry and sick", chicken.statusFlags[0] && chicken.statusFlags[1]);
        assertEquals("Ayam", chicken.playerName);
        assertEquals(CRATE, ((Building) ChatManager.buildings.elementAt(0)).actor.ticks);
        assertEquals(GameStrings.hoeLabel, farm.centerKey.label);
        assertEquals(2, ChatManager.cursor.tileX);
        assertEquals(2, ChatManager.cursor.tileY);
    }

    /** A graphics that keeps the texts drawn and draws nothing. */
    static List<String> texts(GardenPlot plot) {
        List<String> texts = new ArrayList<>();
        plot.paint(new Graphics() {
            public void drawString(String s, int x, int y, int a) {
                texts.add(s);
            }

            public void setFont(Font f) {
            }

            public void setColor(int c) {
            }

            public void setColor(int r, int g, int b) {
            }

            public void fillRect(int x, int y, int w, int h) {
            }

            public void drawRect(int x, int y, int w, int h) {
            }

            public void drawImage(Image i, int x, int y, int a) {
            }

            public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) {
            }
        });
        return texts;
    }

    /** Corn of an hour grown ten minutes shows fifty minutes left; grown its hour it can be harvested. */
    @Test
    public void aPlotsTimeLeftAndTheHarvestableState() throws Exception {
        ChatManager.selectedId = 2;
        String left = texts((GardenPlot) ChatManager.plots.elementAt(1)).get(0);
        // A second may pass between the packet and the paint, giving 0:49:5x.
        assertTrue(left, left.equals("0:50:0") || left.startsWith("0:49:5"));
        ChatManager.selectedId = 3;
        assertEquals(GameStrings.harvestableLabel, texts((GardenPlot) ChatManager.plots.elementAt(2)).get(0));
        assertEquals("lv1", texts((GardenPlot) ChatManager.plots.elementAt(0)).get(0));
    }

    /**
     * The hoe tills the plot underfoot (101 [1, column, row]) and asks first on a plot that grows
     * something; a seed of the seed bank is sown (2), the corn watered (3) and the ripe one
     * harvested (4); the answers change the plot and the warehouse.
     */
    @Test
    public void cropsAreHoedSownWateredAndHarvested() throws Exception {
        // With the hoe, FIRE tills the plot under the player, at column 2, row 2.
        Phone.press(Phone.FIRE);
        assertRead(101, new byte[] {1, 2, 2, -1, -1});
        // Centre of column 3, row 2 in 24-pixel tiles: 84, 60.
        tapAt(3 * 24 + 12, 2 * 24 + 12);
        assertEquals(GameStrings.hoePlantsPrompt, Phone.dialog());
        // SOFT_LEFT confirms the prompt about the growing plot.
        Phone.press(Phone.SOFT_LEFT);
        assertRead(101, new byte[] {1, 3, 2, -1, -1});
        Phone.press(Canvas.KEY_NUM3);
        Phone.press(Phone.FIRE);
        assertSame(Messages.getInstance(), Display3.currentScreen);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(1, Config.selectedId);
        assertEquals(GameStrings.sowSeedsLabel, farm.centerKey.label);
        Phone.press(Phone.FIRE);
        assertRead(101, new byte[] {2, 2, 2, 0, 1});
        tool(3);
        tapAt(3 * 24 + 12, 2 * 24 + 12);
        assertRead(101, new byte[] {3, 3, 2, 0, 0});
        tool(4);
        tapAt(4 * 24 + 12, 2 * 24 + 12);
        assertRead(101, new byte[] {4, 4, 2, -1, -1});
        // Set before the state so the first plot reports corn.
        sown = 1;
        state(1, STORE, new int[] {1, 5}, 0, 0);
        assertEquals(1, ((GardenPlot) ChatManager.plots.elementAt(0)).cropId);
        assertEquals(5, ChatManager.findItem(1).value);
    }

    /**
     * The chicken's care: food of its category (102 [animal, 110]), its egg taken (109 [kind,
     * animal]), another bought (105 [kind, 1]) and the one bought let out (105 [kind, 2]).
     */
    @Test
    public void animalsAreFedTheirEggsTakenAndOthersBoughtAndLetOut() throws Exception {
        tapOn(0);
        assertEquals("Ayam", MenuManager.getInstance().title);
        choose(0);
        // Bytes 0, 0, 1, 44 are the chicken 300; 0, 110 is its food.
        assertRead(102, new byte[] {0, 0, 1, 44, 0, 110});
        tapOn(0);
        choose(2);
        assertRead(109, new byte[] {50, 0, 0, 1, 44});
        tapOn(0);
        choose(3);
        assertRead(105, new byte[] {50, 1});
        tapOn(0);
        choose(4);
        assertRead(105, new byte[] {50, 2});
    }

    /** Diarrhoea takes medicine 120 and flu 121 (102); a well animal a vitamin (104); a missing medicine says so. */
    @Test
    public void theMedicineThatFitsEachIllness() throws Exception {
        tapOn(0);
        choose(1);
        assertRead(102, new byte[] {0, 0, 1, 44, 0, 120});
        tapOn(1);
        choose(1);
        assertRead(102, new byte[] {0, 0, 1, 45, 0, 121});
        ((Enemy) ChatManager.units.elementAt(1)).illness = 0;
        tapOn(1);
        choose(1);
        // -1 fills the first four bytes; then come the cow 301 and the vitamin 122.
        assertRead(104, new byte[] {-1, -1, -1, -1, 0, 0, 1, 45, 0, 122});
        state(1, new int[] {110, 3, 2}, HELD, 0, 0);
        tapOn(1);
        choose(1);
        assertEquals(GameStrings.fluMedicineMessage, Phone.dialog());
        assertEquals(8, farm.state);
    }

    /**
     * The cow eats food of category 4: with only the chicken's food the cabinet is empty and nothing
     * goes. Of two stores of the chicken's food one feeding takes the first alone.
     */
    @Test
    public void feedingWithTheWrongFood() throws Exception {
        tapOn(1);
        choose(0);
        assertEquals(GameStrings.foodCabinetEmptyMessage, Phone.dialog());
        Phone.press(Phone.FIRE);
        state(1, new int[] {111, 3, 1}, HELD, 0, 0);
        tapOn(1);
        choose(0);
        assertRead(102, new byte[] {0, 0, 1, 45, 0, 111});
        // Two stores of the same food 110: one feeding must send only one 102.
        state(1, new int[] {110, 3, 1, 110, 3, 1}, HELD, 0, 0);
        tapOn(0);
        choose(0);
        assertRead(102, new byte[] {0, 0, 1, 44, 0, 110});
        tapOn(0);
        choose(2);
        Wire.Frame next;
        // Skips other frames until the next 102 or 109; a 102 first would mean a second feeding.
        while ((next = server.read()).type != 102 && next.type != 109) {
        }
        assertEquals("no second feeding", 109, next.type);
    }

    /**
     * The crate's menu upgrades it (106 [farm, figure, building]); the store's fertiliser is used
     * on all the plots (103 [item, 1, 1]) and set for watering; a visit has only water and the way
     * home (108 [own farm, 1]).
     */
    @Test
    public void buildingsUpgradeItemsAreUsedAndVisitsGoHome() throws Exception {
        tapAt(40, 100);
        choose(0);
        assertEquals(GameStrings.upgradeWarehousePrompt, Phone.dialog());
        Phone.press(Phone.SOFT_LEFT);
        // The owner 77, then 0, 0, 3, -124, which is 900 as unsigned bytes.
        assertRead(106, new byte[] {0, 0, 0, 77, 0, 0, 3, -124, 0, 1});
        tool(5);
        // Store order is seed 1, 110, 120, 121, 122, 130, so five RIGHT presses land on the
        // fertiliser 130.
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("i130", MenuManager.getInstance().title);
        choose(1);
        // 130 does not fit a signed byte, hence the cast.
        assertRead(103, new byte[] {0, (byte) 130, 1, 1});
        Phone.press(Phone.SOFT_LEFT);
        choose(2);
        assertEquals(130, Stats.selectedId);
        Phone.press(Phone.SOFT_RIGHT);
        // Mode 2 is a visit to 500's farm; the tools shrink to water.
        state(2, STORE, HELD, 0, 0);
        assertEquals(GameStrings.waterLabel, farm.centerKey.label);
        Phone.press(Canvas.KEY_NUM3);
        Phone.press(Phone.FIRE);
        assertRead(108, new byte[] {0, 0, 0, 77, 1});
    }

    /**
     * The kitchen's recipe takes a crop, an egg and sugar: the first short one is named and nothing
     * cooks; with all three it cooks (107 [recipe]), and the stove counts down what it cooks.
     */
    @Test
    public void theKitchenCooksWhatThereIsEnoughFor() throws Exception {
        // Per round, the warehouse lacks corn, then the egg, then (with the store emptied) sugar;
        // the fourth round has all three.
        int[][] held = {{50, 1}, {1, 2}, HELD, HELD};
        String[] shortOf = {"Jagung", GameStrings.eggLabel + " Ayam", "Gula"};
        for (int k = 0; k < 4; k++) {
            // The empty store in round 2 takes away the sugar 140.
            state(1, k == 2 ? new int[0] : STORE, held[k], 0, 0);
            Phone.press(Phone.SOFT_LEFT);
            choose(0);
            assertTrue(Messages.infoVisible);
            Phone.press(Phone.SOFT_LEFT);
            if (k < 3) {
                assertEquals(GameStrings.insufficientPrefix + shortOf[k], Phone.dialog());
                Phone.press(Phone.FIRE);
                // Closes the kitchen so the next round opens it fresh.
                Phone.press(Phone.SOFT_RIGHT);
            }
        }
        // Only the fourth round cooks; its recipe id 2 goes out as a short.
        assertRead(107, new byte[] {0, 2});
        assertSame(farm, Display3.currentScreen);
        state(1, STORE, HELD, 152, 100);
        assertEquals(152, ChatManager.activeTimer);
        // The count starts at 100; up to ten seconds of test time are allowed.
        assertTrue(ChatManager.remainingSeconds <= 100 && ChatManager.remainingSeconds > 90);
        assertNull(Phone.dialog());
        assertFalse(ChatManager.timers.isEmpty());
    }
}
