package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import org.junit.Before;
import org.junit.Test;

/**
 * Another player's menu against a scripted server: a tap on Budi (500) opens it, its requests
 * are read off the wire and the answers come in through the reader.
 */
public class PlayersTest extends Table {
    /**
     * Set again before every test from the current map.
     */
    static Character budi;

    /** In the world with Budi on the map and no text rising. */
    @Before
    public void withBudi() throws Exception {
        inTheWorld();
        // 51 puts Budi on the map only if he is missing; a test that changed the map needs him
        // again.
        if (WorldMap.findCharacter(OTHER) == null) {
            server.send(51, new Wire.Out().i(OTHER).utf("Budi").b(2).s(0).s(4).s(84).s(47).b(-1).b(30).s(-1).s(-1).bytes());
            Phone.until(() -> WorldMap.findCharacter(OTHER) != null);
        }
        // The floaters are cleared below so that rising counts only what this test makes.
        budi = WorldMap.findCharacter(OTHER);
        ((Vector) field(Display3.class, null, "floaters")).removeAllElements();
    }

    /** Taps the character and waits for its menu. */
    static void tapOn(Character c) {
        // Screen point = map position × scale − camera; 20 map units above the feet lands on the
        // body.
        Phone.tap(c.posX * Dimens.scale - Tracker.getInstance().cameraX, (c.posY - 20) * Dimens.scale - Tracker.getInstance().cameraY);
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
    }

    /**
     * Picks the entry of the open menu with this label, pressing again a key that a busy frame
     * loop missed.
     */
    static void pick(String label) {
        MenuManager menu = MenuManager.getInstance();
        Vector items = (Vector) field(MenuManager.class, menu, "items");
        int i = 0;
        while (!((ActionItem) items.elementAt(i)).label.equals(label)) {
            i++;
        }
        // Moves down only, from the current selection to the entry.
        while (((Integer) field(MenuManager.class, menu, "selected")).intValue() < i) {
            Phone.press(Phone.DOWN);
        }
        // Fire is pressed until the menu closes or its items are replaced by another list, since a
        // busy frame loop can miss a key.
        while (Display3.overlay == menu && field(MenuManager.class, menu, "items") == items) {
            Phone.press(Phone.FIRE);
        }
    }

    private static void choose(String label) {
        tapOn(budi);
        pick(label);
    }

    /** Types into the input dialog and presses OK. */
    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // A char is used as the key code; MIDP defines KEY_NUM0 to KEY_NUM9 as '0' to '9', so
            // digits type as number keys.
            Phone.press(text.charAt(i));
        }
        Phone.press(Phone.SOFT_LEFT);
    }

    /** The screen as the phone shows it now. */
    static Image shot() {
        Image shot = Image.createImage(Display3.screenWidth, Display3.screenHeight);
        // Paints the current screen into a spare image, which also runs the drawing code.
        Phone.canvas().paint(shot.getGraphics());
        return shot;
    }

    private static int rising(String text) {
        Vector floaters = (Vector) field(Display3.class, null, "floaters");
        int n = 0;
        for (int i = 0; i < floaters.size(); i++) {
            n += text.equals(((Object[]) floaters.elementAt(i))[0]) ? 1 : 0;
        }
        return n;
    }

    /**
     * The menu holds the entries the strings name; the first asks for the info card (13), which
     * 72 shows: the avatar, its level from the experience, the description and its coins.
     */
    @Test
    public void theMenuOpensTheInfoCard() throws Exception {
        tapOn(budi);
        Vector items = (Vector) field(MenuManager.class, MenuManager.getInstance(), "items");
        String[] named = {GameStrings.viewInfoLabel, GameStrings.giftLabel, GameStrings.kissLabel, GameStrings.smackLabel,
                GameStrings.privateMessageLabel, GameStrings.addFriendLabel};
        for (int i = 0; i < named.length; i++) {
            assertEquals(named[i], ((ActionItem) items.elementAt(i)).label);
        }
        pick(GameStrings.viewInfoLabel);
        assertEquals(OTHER, server.read(Session.INTERACT).data.readInt());
        // 72 carries id, experience 350, coins 1234 and the description; tier and percent come
        // from the experience.
        server.send(72, new Wire.Out().i(OTHER).i(350).i(1234).utf("Suka memancing di danau bersama teman-teman lama.").bytes());
        Phone.until(() -> Display3.currentScreen == Messages.getInstance());
        assertEquals(3, budi.tier);
        assertEquals(16, budi.percent);
        assertEquals(1234, budi.money[3]);
        Image shot = shot();
        int[] ground = new int[1];
        // One pixel, 16 from the left and 12 above the bottom.
        shot.getRGB(ground, 0, 1, 16, Display3.screenBottom - 12, 1, 1);
        // Alpha is masked off before comparing the colour.
        assertEquals("the card's light ground", 0xfff1cc, ground[0] & 0xffffff);
        Phone.press(Phone.SOFT_RIGHT);
        assertSame(WorldMap.getInstance(), Display3.currentScreen);
    }

    /** Gift asks how many coins and sends 35 [id, coins]; add friend sends 32 [id]. */
    @Test
    public void coinsAreGivenAndFriendshipAsked() throws Exception {
        choose(GameStrings.giftLabel);
        assertSame(Display3.inputDialog, Display3.overlay);
        type("120");
        Wire.Frame gift = server.read(35);
        assertEquals(OTHER, gift.data.readInt());
        assertEquals(120, gift.data.readInt());
        choose(GameStrings.addFriendLabel);
        assertEquals(OTHER, server.read(32).data.readInt());
    }

    /** A gift to the player (58 naming it) flies to it from the giver, and rises over it too. */
    @Test
    public void aGiftToThePlayerPlaysItsEffect() throws Exception {
        server.send(58, new Wire.Out().i(ME).i(OTHER).s(0).i(120).b(0).i(84).i(47).i(GameMidlet.player.posX).bytes());
        // Two floaters: one for the effect flying to the player and one rising over it.
        Phone.until(() -> rising(GameStrings.giftLabel) == 2);
    }

    /**
     * A gift to another character only rises over it; 59 counts the giver's gifts, or says why it
     * gave none.
     */
    @Test
    public void aGiftToItsCharacterOnlyRisesOverIt() throws Exception {
        server.send(58, new Wire.Out().i(OTHER).i(ME).s(0).i(120).b(0).i(36).i(95).i(84).bytes());
        // 59 with a count of 3 rises as " x3"; with -1 it carries a reason, shown as a dialog.
        server.send(59, new Wire.Out().i(ME).i(OTHER).s(0).s(3).bytes());
        Phone.until(() -> rising(GameStrings.giftLabel + " x3") == 1);
        assertEquals(1, rising(GameStrings.giftLabel));
        server.send(59, new Wire.Out().i(ME).i(OTHER).s(-1).utf("Jumlah koin tidak sah.").bytes());
        Phone.until(() -> "Jumlah koin tidak sah.".equals(Phone.dialog()));
    }

    /**
     * Kiss and smack send 34 [action, id]; 74 walks the owner beside its partner, where both
     * play Character's animation of the action and take the pose after it.
     */
    @Test
    public void aKissAndASmackArePlayed() throws Exception {
        Character me = GameMidlet.player;
        choose(GameStrings.kissLabel);
        Wire.Frame kiss = server.read(34);
        assertEquals(PlayerMenu.KISSING, kiss.data.readByte());
        assertEquals(OTHER, kiss.data.readInt());
        server.send(74, new Wire.Out().i(ME).i(OTHER).b(PlayerMenu.KISSING).s(budi.posX - 16).s(budi.posY).bytes());
        Phone.until(() -> me.animId == 107 && budi.animId == 107);
        // Painting mid-animation runs the drawing of the action.
        shot();
        // Within one step of the spot 16 left of Budi.
        assertTrue("beside Budi", Math.abs(me.posX - (budi.posX - 16)) <= me.moveSpeed);
        // After the animation both take pose 12, and the action is cleared.
        Phone.until(() -> me.animId == 12 && budi.animId == 12 && me.action == 0);

        choose(GameStrings.smackLabel);
        assertEquals(PlayerMenu.SMACKING, server.read(34).data.readByte());
        server.send(74, new Wire.Out().i(OTHER).i(ME).b(PlayerMenu.SMACKING).s(me.posX + 16).s(me.posY).bytes());
        // The smack puts Budi 16 to the right of the player.
        Phone.until(() -> budi.partner != null && Math.abs(budi.posX - me.posX - 16) <= budi.moveSpeed);
        shot();
        Phone.until(() -> me.state == 4 && budi.state == 4 && me.animId == 20 && budi.animId == 20);
    }

    /**
     * What the player wears comes in 76; Transaksi offers a worn item that has a rarity for a
     * price (36 [id, item, rarity, price]) and the buyer's answer (75) is shown.
     */
    @Test
    public void anItemIsOfferedForAPrice() throws Exception {
        server.send(76, new Wire.Out().i(ME).b(3).s(21).s(0).s(4).bytes());
        // 76 lists three worn items: 21, 0 and 4.
        Phone.until(() -> GameMidlet.player.effects.size() == 3);
        choose(GameStrings.transactionLabel);
        pick(GameStrings.itemLabel + " 21");
        type("300");
        Wire.Frame offer = server.read(36);
        assertEquals(OTHER, offer.data.readInt());
        assertEquals(21, offer.data.readShort());
        assertEquals(20, offer.data.readByte());
        assertEquals(300, offer.data.readInt());
        server.send(75, new Wire.Out().i(OTHER).z(false).bytes());
        Phone.until(() -> ("Budi: " + GameStrings.rejectionLabel).equals(Phone.dialog()));
    }

    /**
     * An offer (88) opens its dialog; Terima answers 37 [seller, 1] and the coins (73) show. An
     * offer left standing past its time goes unanswered.
     */
    @Test
    public void anOfferIsAnsweredInItsDialogOrLapses() throws Exception {
        // 88 is [seller, item 21, rarity 20, price 300, time 30]; the second offer below has time
        // 1.
        server.send(88, new Wire.Out().i(OTHER).b(21).b(20).i(300).s(30).bytes());
        Phone.until(() -> Display3.currentScreen == Messages.getInstance());
        Vector lines = (Vector) field(Messages.class, Messages.getInstance(), "lines");
        assertTrue(lines.elementAt(0).toString().startsWith("Budi: " + GameStrings.itemLabel + " 21, 300 "));
        Phone.press(Phone.SOFT_LEFT);
        Wire.Frame answer = server.read(37);
        assertEquals(OTHER, answer.data.readInt());
        assertEquals(1, answer.data.readByte());
        assertSame(WorldMap.getInstance(), Display3.currentScreen);
        int coins = GameMidlet.player.getMoney();
        server.send(73, new Wire.Out().i(coins - 300).bytes());
        // 73 sets the money, and the change rises as "-300Koin".
        Phone.until(() -> GameMidlet.player.getMoney() == coins - 300 && Phone.floating("-300Koin"));

        server.send(88, new Wire.Out().i(OTHER).b(21).b(20).i(300).s(1).bytes());
        Phone.until(() -> Display3.currentScreen == Messages.getInstance());
        // The short offer's dialog closes by itself and returns to the world.
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
        choose(GameStrings.addFriendLabel);
        Wire.Frame next;
        // Map moves are skipped; the first other frame must be the add-friend 32, not a 37 answer.
        while ((next = server.read()).type == Network.MOVE) {
            // the key that moves through the menu is also felt by the map under it
        }
        assertEquals("no answer went before", 32, next.type);
    }

    /** The entry invites home (-68 [0, id]); subcode 0 asks the invited, whose yes is -68 [1, host]. */
    @Test
    public void subcodeZeroAsksTheInvited() throws Exception {
        choose(GameStrings.inviteFriendHomeLabel);
        Wire.Frame invite = server.read(-68);
        assertEquals(0, invite.data.readByte());
        assertEquals(OTHER, invite.data.readInt());
        server.send(-68, new Wire.Out().b(0).i(OTHER).bytes());
        // The dialog text is the prefix, the host's name and the prompt, joined as shown.
        Phone.until(() -> (GameStrings.invitedHomePrefix + "Budi. " + GameStrings.wantToPrompt).equals(Phone.dialog()));
        Phone.press(Phone.SOFT_LEFT);
        Wire.Frame yes = server.read(-68);
        assertEquals(1, yes.data.readByte());
        assertEquals(OTHER, yes.data.readInt());
        assertNull(Display3.messagePanel);
    }

    /** Subcode 1 takes the player to the host's home: it travels to view 11, the housing. */
    @Test
    public void subcodeOneTakesThePlayerToTheHostsHome() throws Exception {
        server.send(-68, new Wire.Out().b(1).i(OTHER).bytes());
        // View 11 is sent first in the travel frame, and the host becomes the visit target.
        assertEquals(11, server.read(Navigator.TRAVEL).data.readByte());
        assertEquals(OTHER, Network.visitTargetId);
    }

    /**
     * In the housing (map 0) the menu sends a guest out (38 [id]); the guest's -69 says so, and
     * its OK travels to the city's first district.
     */
    @Test
    public void aGuestIsSentOutOfTheHome() throws Exception {
        // Budi is not on the new map 0; withBudi below puts him there again.
        server.send(Network.MAP, WorldTest.map(0, WorldTest.SPAWN_X, WorldTest.SPAWN_Y));
        Phone.until(() -> WorldMap.mapId == 0 && WorldMap.findCharacter(OTHER) == null);
        withBudi();
        choose(GameStrings.goHomeLabel);
        assertEquals(OTHER, server.read(38).data.readInt());
        server.send(-69, new byte[0]);
        Phone.until(() -> GameStrings.evictedMessage.equals(Phone.dialog()));
        Phone.press(Phone.FIRE);
        Wire.Frame travel = server.read(Navigator.TRAVEL);
        // The OK travels with 9 and then district 1.
        assertEquals(9, travel.data.readByte());
        assertEquals(1, travel.data.readByte());
    }
}
