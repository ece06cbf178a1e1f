package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import main.GameMidlet;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The add-on bot's entries of the world's menu against the stand-in. Its loops are gated on
 * GameMidlet.words and grid, which nothing fills: what runs before the gate is what shows. Log
 * Out, in the last test by name, ends the connection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BotTest extends StandIn {

    @Before
    public void inTheWorld() {
        // the notices of the arrival first
        Phone.frames(5);
        Display3.closeAllDialogs();
        // Puts the map back in front for the menu entries.
        WorldMap.getInstance().onShow();
    }

    private static String first() {
        Phone.worldMenu(GameStrings.regionPrefix.trim());
        Display3.closeAllDialogs();
        // The region menu's first entry, read before the map is shown again.
        String label = ((ActionItem) MainMenuScreen.getInstance().items.elementAt(0)).label;
        WorldMap.getInstance().onShow();
        return label;
    }

    /** A notice as the stand-in sends it (77), through the connection's listener. */
    private static void notice(String text) throws Exception {
        // Handled on this thread, so the dialog can be checked right after.
        Network.getInstance().handleMessage(new Packet((byte) 77, new Wire.Out().utf(text).bytes()));
    }

    /** While a bot upgrades, the server's texts stay out of sight until its end; fish sold and sharks are counted. */
    @Test
    public void serverTextsAreSwallowedWhileABotRunsAndTheCountersCount() throws Exception {
        AutoActionMenu.autoUpgrading = true;
        // Both texts come while the flag is set and show nothing.
        notice("Gagal mencocokkan item.");
        notice("Item apa pun");
        assertNull(Phone.dialog());
        // The level-up text clears the flag and is the one shown.
        notice("Selamat!!! Item Anda naik ke level 2.");
        assertFalse(AutoActionMenu.autoUpgrading);
        assertEquals("Selamat!!! Item Anda naik ke level 2.", Phone.dialog());
        Display3.closeAllDialogs();
        // With the flag off, the same failure text shows.
        notice("Gagal mencocokkan item.");
        assertEquals("Gagal mencocokkan item.", Phone.dialog());

        assertEquals(14, WorldMap.mapId);
        notice("Anda baru saja menjual 1 ikan. Ikan mas: 80 Koin.");
        notice("Anda baru saja menjual 1 ikan. Hiu: 150 Koin.");
        // Counters are kept per player name in a static table.
        HandEvaluator stats = (HandEvaluator) ((Hashtable) Table.field(AutoActionMenu.class, null, "statsByName"))
                .get(GameMidlet.player.playerName);
        assertEquals(2, stats.fishCaught);
        // Both sales count as fish; only the "Hiu" one counts as a shark.
        assertEquals(1, stats.sharksCaught);
    }

    /** "Atur kecepatan": the value typed is kept, read back as a start reads it, and the frames wait that long. */
    @Test
    public void speedIsKeptReadBackAndTheFramesFollowIt() throws Exception {
        Phone.worldMenu("Atur kecepatan");
        PlayersTest.type("100");
        assertEquals(100, SpeedSettingAction.speed);
        assertEquals(100, new RmsStore("SettingSpeedStore").readFirstByte());
        int start = Display3.frameCounter;
        Thread.sleep(1000);
        // If each frame waits 100 ms, a second holds 10 frames; 11 leaves room for one caught at
        // the start.
        assertTrue(Display3.frameCounter - start <= 11);
        Phone.worldMenu("Atur kecepatan");
        PlayersTest.type("abc");
        // A value that is not a number leaves the speed as it was.
        assertEquals(100, SpeedSettingAction.speed);

        RecordStore.deleteRecordStore("SettingSpeedStore");
        // With the store gone, 50 is read back.
        assertEquals(50, new RmsStore("SettingSpeedStore").readFirstByte());
        // The speed is static, so the later tests would otherwise run at 100.
        SpeedSettingAction.speed = 50;
    }

    /** Kill NPC, the auto upgrade and the auto dial each start with their flag and text; Off Auto stops them (its notice closes by OK); Log Out leaves. */
    @Test
    public void theBotEntriesRunOffAutoStopsThemAndLogOutLeaves() {
        Phone.worldMenu("Kill NPC");
        Phone.until(() -> NpcAutoMove.running);
        // While a bot runs, Off Auto heads the region menu.
        assertEquals("Off Auto", first());
        Phone.worldMenu("Off Auto");
        assertFalse(NpcAutoMove.running);
        assertTrue(Phone.floating("Off"));
        assertEquals("Off", Phone.dialog());
        Phone.press(Phone.FIRE);
        assertNull(Display3.messagePanel);
        Phone.press(Phone.SOFT_RIGHT);
        int y = GameMidlet.player.posY;
        // With the bot stopped, the keys move the player again.
        Phone.hold(Phone.UP, 10);
        assertTrue("the player walks on", GameMidlet.player.posY < y);

        ShopsTest.travel(17, "Area VIP");
        ShopsTest.choose(ShopsTest.talkTo("Tukang upgrade"), "Upgrade");
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
        PlayersTest.pick("Peningkatan otomatis");
        assertTrue(AutoActionMenu.autoUpgrading);
        assertEquals("Mulai pembaruan otomatis.", ShopsTest.notice());
        Phone.worldMenu("Off Auto");
        assertFalse(AutoActionMenu.autoUpgrading);
        inTheWorld();

        ShopsTest.travel(9, "Taman");
        ShopsTest.choose(ShopsTest.talkTo("Roda keberuntungan"), "Putar roda");
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
        PlayersTest.pick("Panggilan otomatis");
        assertTrue(AutoActionMenu.autoDialing);
        assertEquals("Mulai panggilan otomatis.", ShopsTest.notice());
        assertEquals("Off Auto", first());
        Phone.worldMenu("Off Auto");
        assertFalse(AutoActionMenu.autoDialing);

        // The method names sort as serverTexts, speedIs, theBot, so the connection ends after the
        // other tests.
        Phone.worldMenu("Log Out");
        assertSame(MenuScreen.getInstance(), Display3.currentScreen);
        assertFalse(ServerConnection.getInstance().connected);
    }
}
