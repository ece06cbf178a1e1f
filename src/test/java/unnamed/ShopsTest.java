package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The people of the stand-in's maps: the guide's trips, the shops, the bag, the upgrades and the
 * lucky wheel, from the fishing district where a new player starts with 1000 coins and a rod. The
 * tests run in the order of their names, as the coins one spends are gone for the next.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopsTest extends StandIn {

    @Before
    public void inTheWorld() {
        Display3.closeAllDialogs();
        Messages.getInstance().hide();
        WorldMap.getInstance().onShow();
    }

    /**
     * Throws AssertionError with the person's name when nobody by that name is on the map.
     */
    private static Character person(String name) {
        for (int i = 0; i < WorldMap.characters.size(); i++) {
            Character c = (Character) WorldMap.characters.elementAt(i);
            if (c.playerName.equals(name)) {
                return c;
            }
        }
        throw new AssertionError(name + " is not here");
    }

    /** Taps the person, again while the camera still moved under the tap, and waits for its popup. */
    static PopupListScreen talkTo(String name) {
        Character c = person(name);
        // Tries for up to 100 frames and taps again every 20 frames. A map position becomes a
        // screen position as pos * scale minus the camera: with posX 50, scale 2 and cameraX 40,
        // the tap lands at x 60.
        for (int i = 0; i < 100 && !(Display3.overlay instanceof PopupListScreen); i++) {
            if (i % 20 == 0) {
                Phone.tap(c.posX * Dimens.scale - Tracker.getInstance().cameraX, (c.posY - 20) * Dimens.scale - Tracker.getInstance().cameraY);
            }
            Phone.frames(1);
        }
        // If no popup opened, this cast throws or yields null.
        return (PopupListScreen) Display3.overlay;
    }

    /** Moves to the popup's entry with this label and chooses it. */
    static void choose(PopupListScreen popup, String label) {
        int i = 0;
        // elementAt throws ArrayIndexOutOfBoundsException when no entry has this label.
        while (!((ActionItem) popup.entries.elementAt(i)).label.equals(label)) {
            i++;
        }
        // Assumes DOWN eventually brings the selection to entry i.
        while (((Integer) Table.field(PopupListScreen.class, popup, "selected")).intValue() != i) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    /** Asks the guide for a trip and says yes to it. */
    static void travel(int map, String district) {
        // No trip is asked for when the player is already on that map.
        if (WorldMap.mapId != map) {
            choose(talkTo("Pemandu"), "Ke " + district);
            Phone.until(() -> Phone.dialog() != null);
            Phone.press(Phone.SOFT_LEFT);
            Phone.until(() -> WorldMap.mapId == map);
            // the notices of an arrival come with the map
            Phone.frames(5);
            Display3.closeAllDialogs();
        }
    }

    /** The item of a pair of the shops for the player's gender: the second gender's is two further. */
    private static int mine(int item) {
        // For example, item 10 becomes 12 for gender mode 2.
        return GameMidlet.player.mode == 2 ? item + 2 : item;
    }

    private static Vector rows() {
        return (Vector) Table.field(Messages.class, null, "rows");
    }

    private static int coins() {
        return GameMidlet.player.getMoney();
    }

    private static boolean wears(int item) {
        // Worn means the sprite on that item's layer among the player's effects is this very
        // item's sprite.
        return IconLoader.findSprite(GameMidlet.player.effects, IconLoader.getSprite(item).layer) == IconLoader.getSprite(item);
    }

    /** The notice the stand-in answered with, closed. */
    static String notice() {
        Phone.until(() -> Phone.dialog() != null);
        String text = Phone.dialog();
        Display3.closeDialog();
        return text;
    }

    /**
     * The bag lists what the player holds, a row tried on while it is chosen; an item's menu uses it
     * (clothes are put on) or sells it.
     */
    @Test
    public void theBagUsesAndSellsItems() {
        travel(4, "Pusat Belanja");
        // The hair bought is whichever of the pair is not worn now, and old is the other. Which
        // one is worn depends on the tests that ran before.
        int hair = wears(mine(10)) ? mine(11) : mine(10), old = hair == mine(10) ? mine(11) : mine(10);
        choose(talkTo("Penjaga toko"), "Toko pakaian");
        Phone.until(() -> Display3.currentScreen == Messages.getInstance());
        // The two hairs sit on different rows of the shop, two or three steps to the right.
        for (int row = hair == mine(10) ? 2 : 3; row > 0; row--) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.FIRE);
        notice();
        Phone.until(() -> wears(hair));
        Messages.getInstance().hide();
        Phone.worldMenu(GameStrings.itemLabel);
        Phone.until(() -> Display3.currentScreen == Messages.getInstance() && "Barang".equals(Table.field(Messages.class, Messages.getInstance(), "title")));
        // The bag's first row is the old hair, which the new one replaced.
        assertEquals(IconLoader.getName(IconLoader.getSprite(old)), ((ActionItem) rows().elementAt(0)).label);
        Phone.press(Phone.SOFT_LEFT);
        PlayersTest.pick(GameStrings.useLabel);
        // Using the old hair puts it back on, and the bag's row becomes the other hair.
        assertEquals("Anda memakai " + IconLoader.getName(IconLoader.getSprite(old)) + ".", notice());
        Phone.until(() -> ((ActionItem) rows().elementAt(0)).label.equals(IconLoader.getName(IconLoader.getSprite(hair))));
        int before = coins();
        Phone.press(Phone.SOFT_LEFT);
        PlayersTest.pick(GameStrings.sellLabel);
        assertTrue(notice().startsWith("Anda menjual "));
        // Selling the hair gives back 150 coins.
        assertEquals(before + 150, coins());
        Phone.until(() -> rows().size() == 0);
        Messages.getInstance().hide();
        assertTrue(wears(old));
    }

    /**
     * Fire next to the guide opens its popup: its trips, the one to where it is disabled, which a
     * drag scrolls; yes to a trip travels.
     */
    @Test
    public void theGuideTakesThePlayerToAnotherDistrict() {
        travel(14, "Pemancingan");
        Character guide = person("Pemandu");
        // Puts the player 10 units left of the guide, so FIRE reaches the guide without a tap.
        GameMidlet.player.setHome(guide.posX - 10, guide.posY);
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.overlay instanceof PopupListScreen);
        PopupListScreen popup = (PopupListScreen) Display3.overlay;
        assertEquals("Ke mana Anda ingin pergi?", popup.lines[0]);
        // The last trip leads where the player already is, so it is disabled.
        assertFalse(popup.enabled[popup.entries.size() - 1]);
        int x = Display3.centerX, y = Display3.centerY + 20;
        Phone.canvas().pointerPressed(x, y);
        Phone.frames(2);
        Phone.canvas().pointerDragged(x, y - 20);
        Phone.frames(2);
        // A drag of 20 px up scrolls the popup by exactly 20. The frames between events let the
        // canvas process each one.
        assertEquals(20, ((Integer) Table.field(PopupListScreen.class, popup, "scrollPos")).intValue());
        Phone.frames(4);
        Phone.canvas().pointerReleased(x, y - 20);
        Phone.frames(2);
        choose(popup, "Ke Pusat Belanja");
        assertEquals("Pergi ke Pusat Belanja?", Phone.dialog());
        Phone.press(Phone.SOFT_LEFT);
        Phone.until(() -> WorldMap.mapId == 4);
        assertEquals("Pusat Belanja", WorldMap.placeName);
        assertEquals(2000000104, person("Penjaga toko").ticks);
    }

    /** The clothes shop: a row is tried on, bought for its price and worn; what costs too much is refused. */
    @Test
    public void theShopSellsClothesTheyAreWornAndTooDearIsRefused() {
        travel(4, "Pusat Belanja");
        choose(talkTo("Penjaga toko"), "Toko pakaian");
        Phone.until(() -> Display3.currentScreen == Messages.getInstance() && Messages.infoVisible);
        Phone.press(Phone.RIGHT);
        assertTrue(wears(mine(21)));
        assertEquals(IconLoader.getName(IconLoader.getSprite(mine(21))), ((Vector) Table.field(Messages.class, null, "info")).elementAt(0));
        Phone.press(Phone.LEFT);
        String shirt = IconLoader.getName(IconLoader.getSprite(mine(20)));
        // Needs at least 500 coins on entry, as the first purchase is always tried. It buys at 500
        // each until fewer than 500 are left, so the next purchase must be refused.
        do {
            int before = coins();
            Phone.press(Phone.SOFT_LEFT);
            assertEquals(GameStrings.buyItPrompt, Phone.dialog());
            Phone.press(Phone.FIRE);
            assertEquals("Anda membeli " + shirt + ".", notice());
            Phone.until(() -> coins() == before - 500 && wears(mine(20)));
        } while (coins() >= 500);
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.FIRE);
        assertEquals("Uang Anda tidak cukup untuk membeli " + shirt + ".", notice());
    }

    /** A row tried on takes the place of what is worn on its layer: the rod on the last layer too. */
    @Test
    public void aRowTriedOnTakesThePlaceOfWhatIsWornOnItsLayer() {
        travel(4, "Pusat Belanja");
        choose(talkTo("Penjaga toko"), "Toko barang");
        Phone.until(() -> Display3.currentScreen == Messages.getInstance() && Messages.infoVisible);
        // RIGHT tries the next row on and LEFT goes back. The rod must stay once among the
        // effects, not be added twice.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.LEFT);
        int rods = 0;
        for (int i = 0; i < GameMidlet.player.effects.size(); i++) {
            if (((ItemEntry) GameMidlet.player.effects.elementAt(i)).itemId == 70) {
                rods++;
            }
        }
        assertEquals(1, rods);
        Messages.getInstance().hide();
    }

    /** On map 17 the upgrade's offer, confirmed, costs 100 coins and is answered by its text. */
    @Test
    public void theUpgradeIsOfferedConfirmedAndAnswered() {
        travel(17, "Area VIP");
        int before = coins();
        choose(talkTo("Tukang upgrade"), "Upgrade");
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
        PlayersTest.pick("Pembaruan rutin");
        assertEquals("Apakah Anda ingin melakukan upgrade?", Phone.dialog());
        Phone.press(Phone.SOFT_LEFT);
        String answer = notice();
        assertTrue(answer, answer.startsWith("Selamat!!!") || answer.startsWith("Gagal mencocokkan item")
                || answer.startsWith("Anda memerlukan") && before < 100);
        // When under 100 coins, the upgrade is refused and the coins stay unchanged.
        assertEquals(before < 100 ? before : before - 100, coins());
    }

    /**
     * The dial on map 9 opens the wheel: held fire raises the power, its release spins with it; the
     * wheel stops on a sector's edge, shows three slots and Close applies their coins.
     */
    @Test
    public void theWheelSpinsWithThePowerHeldAndCloseAppliesTheRewards() {
        SpinWheelScreen wheel = openWheel();
        Phone.press(Phone.FIRE);
        Phone.hold(Phone.FIRE, 30);
        // The power is the last angle beyond 90, expected in the range 4 to 180.
        int power = ((Integer) Table.field(SpinWheelScreen.class, wheel, "lastAngle")).intValue() - 90;
        assertTrue(power > 3 && power <= 180);
        stops(wheel);
        // Stopping on a sector's edge makes rotation a multiple of 600: 1200 / 20 = 60, and 60 %
        // 30 = 0.
        assertEquals(0, ((Integer) Table.field(SpinWheelScreen.class, wheel, "rotation")).intValue() / 20 % 30);
        Vector results = (Vector) Table.field(SpinWheelScreen.class, wheel, "results");
        assertEquals(3, results.size());
        int won = 0;
        for (int i = 0; i < results.size(); i++) {
            RewardEntry reward = (RewardEntry) results.elementAt(i);
            // Slot i is filled exactly when i <= power / 61. Powers 4 to 60 fill one slot, 61 to
            // 121 fill two, and 122 to 180 fill three.
            assertEquals(i <= power / 61, reward.kind != 0);
            // Only kind 2 adds coins when Close is pressed.
            won += reward.kind == 2 ? reward.amount : 0;
        }
        int before = coins();
        // an item for ever is announced by a notice over the wheel, which OK closes
        if (Phone.dialog() != null) {
            Phone.press(Phone.FIRE);
        }
        Phone.press(Phone.FIRE);
        assertEquals(before + won, coins());
        assertEquals(WorldMap.getInstance(), Display3.currentScreen);
    }

    /**
     * A spin (48, as the stand-in sends it, through the connection's listener) whose item is for
     * ever: its notice closes with OK, and Close goes back to the world and shows the item there.
     */
    @Test
    public void theWheelsItemForEverIsANoticeThatOKCloses() throws Exception {
        SpinWheelScreen wheel = openWheel();
        // Three slots: the first is labelled for ever, and the loop below adds two empty ones.
        Wire.Out spin = new Wire.Out().i(GameMidlet.player.ticks).i(0).b(3).b(1).s(20).utf("(" + GameStrings.foreverLabel + ")").i(0).i(0).i(0);
        for (int i = 0; i < 2; i++) {
            spin.b(0).s(-1).utf("").i(0).i(0).i(0);
        }
        Network.getInstance().handleMessage(new Packet((byte) 48, spin.bytes()));
        assertTrue(Phone.dialog().startsWith("Selamat atas keberhasilan Anda mendapatkan item permanen."));
        Phone.press(Phone.FIRE);
        assertNull(Phone.dialog());
        stops(wheel);
        Phone.press(Phone.FIRE);
        assertEquals(WorldMap.getInstance(), Display3.currentScreen);
        assertTrue(Phone.floating(floater -> floater[0] instanceof Image));
    }

    /** The dial on map 9 opens the wheel. */
    private static SpinWheelScreen openWheel() {
        travel(9, "Taman");
        choose(talkTo("Roda keberuntungan"), "Putar roda");
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
        PlayersTest.pick("Dial reguler");
        Phone.press(Phone.SOFT_LEFT);
        SpinWheelScreen wheel = SpinWheelScreen.getInstance();
        Phone.until(() -> Display3.currentScreen == wheel);
        return wheel;
    }

    /** Waits for the wheel to stop and offer Close: a strong spin turns for up to fifteen seconds. */
    private static void stops(SpinWheelScreen wheel) {
        // Each Phone.until that times out throws an AssertionError, which is swallowed, for up to
        // three waits. If the wheel still spins after that, the next assertion fails.
        for (int wait = 0; wait < 3 && !wheel.centerKey.label.equals(GameStrings.closeLabel); wait++) {
            try {
                Phone.until(() -> wheel.centerKey.label.equals(GameStrings.closeLabel));
            } catch (AssertionError stillSpinning) {
                // not yet
            }
        }
    }
}
