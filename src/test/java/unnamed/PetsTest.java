package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import org.junit.Before;
import org.junit.Test;

/**
 * Pets at the stand-in: bought in Pusat Belanja (district 4), they follow their owners, and in
 * Taman (district 5, map 9) the pets there race.
 */
public class PetsTest extends StandIn {
    private static final Character ME = GameMidlet.player;
    /**
     * Static, so the other player connects once and stays for every test in the class.
     */
    private static Wire peer;
    private static int peerId;

    @Before
    public void inTheWorld() {
        Display3.closeAllDialogs();
        Display3.overlay = null;
        Messages.getInstance().hide();
        WorldMap.getInstance().onShow();
    }

    /** The shop keeper's "Toko barang" (asked for as its entry does), its second row bought. */
    private static FollowerPet buyPet() {
        // The pet outlives a test; it is bought only when the owner has none.
        if (WorldMap.findPet(ME.ticks) == null) {
            MusicTest.travel(4, 4);
            Controller.getInstance().openShop((short) 70);
            Phone.until(() -> Display3.currentScreen == Messages.getInstance() && Messages.infoVisible);
            // Left or right moves the selection until it rests on the second row (index 1).
            while (Messages.selectedIndex != 1) {
                Phone.press(Messages.selectedIndex < 1 ? Phone.RIGHT : Phone.LEFT);
            }
            Phone.press(Phone.SOFT_LEFT);
            Phone.press(Phone.FIRE);
            // The purchase brings both the pet and a dialog; the dialog is closed below.
            Phone.until(() -> WorldMap.findPet(ME.ticks) != null && Phone.dialog() != null);
            Display3.closeAllDialogs();
            Messages.getInstance().hide();
        }
        return WorldMap.findPet(ME.ticks);
    }

    /** Another player, who buys a dog and waits in Taman; then the phone comes. */
    private static void meetInTaman() throws Exception {
        buyPet();
        if (peer == null) {
            peer = Wire.connect(server.gamePort());
            peerId = peer.read(1).data.readInt();
            // The peer makes its character, goes to district 4, opens the same shop 70 and buys
            // 1202 (the item its character wears below), then goes on to district 5.
            peer.send(Navigator.CREATE, new Wire.Out().b(1).b(1).s(0).bytes());
            peer.send(46, new Wire.Out().i(4).bytes());
            peer.send(40, new Wire.Out().s(70).bytes());
            peer.send(42, new Wire.Out().s(1202).bytes());
            peer.read(77);
            peer.send(46, new Wire.Out().i(5).bytes());
            peer.read(2);
        }
        // Going through district 2 makes the arrival at map 9 a fresh one.
        MusicTest.travel(2, 2);
        MusicTest.travel(5, 9);
    }

    /** A pet bought is worn at once and follows its owner instead of being drawn on it. */
    @Test
    public void aPetBoughtFollowsItsOwner() {
        FollowerPet pet = buyPet();
        assertSame(ME, pet.owner);
        assertEquals(1201, ME.pendingItem);
        // A worn pet is drawn as a follower, not as one of the owner's effects.
        assertNull(IconLoader.findSprite(ME.effects, -1));
    }

    /** The owner walks away; the pet goes after it. */
    @Test
    public void thePetFollowsAMove() {
        FollowerPet pet = buyPet();
        int x = ME.posX;
        Phone.hold(ME.posX > WorldMap.columns * 12 ? Phone.LEFT : Phone.RIGHT, 30);
        // Thirty frames held must carry the owner more than 60; the pet must then come within 40.
        assertTrue(Math.abs(ME.posX - x) > 60);
        Phone.until(() -> Math.abs(pet.posX - ME.posX) < 40);
    }

    /**
     * In Taman the other player's dog follows it; its card shows the dog's power bar and stats.
     */
    @Test
    public void anotherPlayersPetFollowsItAndShowsOnItsCard() throws Exception {
        meetInTaman();
        Phone.until(() -> WorldMap.findPet(peerId) != null);
        Character other = WorldMap.findCharacter(peerId);
        assertEquals(1202, other.pendingItem);
        Display3.overlay = null;
        Session.sendInteract(other);
        Phone.until(() -> Display3.currentScreen == Messages.getInstance());
        Vector lines = (Vector) Table.field(Messages.class, Messages.getInstance(), "lines");
        assertNotNull(Table.field(UnitDetailPanel.class, lines.elementAt(0), "actor"));
        assertEquals(100, other.power);
        // One line for the detail panel, then one per pet stat name.
        assertEquals(1 + GameStrings.petStatNames.length, lines.size());
        assertTrue(lines.elementAt(1).toString().startsWith("Level: "));
        assertTrue(lines.elementAt(2).toString().startsWith("Ramah: "));
    }

    /**
     * Two pets in Taman race: the phone's owner is told the result with its own figures (the
     * winner's owner holds the pot, 100 a pet; a tenth of it is tax; the food is 10), gets what it
     * received, and Close goes back to the world.
     */
    @Test
    public void aRaceShowsItsResultWithTheOwnersFigures() throws Exception {
        // The pet is bought before the money is read, so its price does not count in the race's
        // figures.
        buyPet();
        int before = ME.getMoney();
        meetInTaman();
        Phone.until(() -> Display3.overlay instanceof ResultPanel);
        ResultPanel panel = (ResultPanel) Display3.overlay;
        assertEquals("Balapan hewan peliharaan", ContestManager.getInstance().contestName);
        boolean won = panel.title.equals("Anak kucing (" + ME.playerName + ")");
        assertTrue(panel.title, won || panel.title.startsWith("Anak anjing ("));
        // Two pets at 100 each: the winner's owner holds 200, the loser 0.
        assertEquals(won ? 200 : 0, panel.stock);
        assertEquals(10, panel.foodAllowance);
        assertEquals(panel.stock / 10, panel.tax);
        // A win gets 200 + 10 - 20 = 190; a loss gets 0 + 10 - 0 = 10.
        assertEquals(panel.stock + 10 - panel.tax, panel.received);
        Phone.until(() -> ME.getMoney() == before + panel.received);
        // Paints into a spare image so the panel's drawing code runs.
        panel.paint(Image.createImage(Display3.screenWidth, Display3.screenHeight).getGraphics());
        Phone.press(Phone.FIRE);
        assertNull(Display3.overlay);
        assertSame(WorldMap.getInstance(), Display3.currentScreen);
    }
}
