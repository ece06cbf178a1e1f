package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import org.junit.Before;
import org.junit.Test;

/** Achievements and the server's notices at the stand-in, for a new player. */
public class HistoryTest extends StandIn {
    @Before
    public void inTheWorld() {
        // Closes dialogs and reshows the world so each test starts the same.
        Display3.closeAllDialogs();
        WorldMap.getInstance().onShow();
    }

    /**
     * The phone hosts a Berlian table; another player sits down, gets ready and runs away once it
     * starts. The phone leaves the table and travels to district 2.
     */
    private static void playARoundAndTravel() throws Exception {
        Navigator.getInstance().playGame(Table.BERLIAN);
        Phone.until(() -> Display3.currentScreen == BrowserScreen.getInstance());
        BrowserScreen.getInstance().handleMenu(1, 0);
        Phone.until(() -> Display3.currentScreen == GameMessageHandler.roomScreen);
        // A second connection plays the other player at the table.
        Wire peer = Wire.connect(server.gamePort());
        peer.send(Navigator.CREATE, new Wire.Out().b(2).b(1).s(0).bytes());
        peer.send(Navigator.GAME, new byte[] {Table.BERLIAN});
        peer.send(28, new byte[0]);
        peer.read(8);
        peer.send(16, new Wire.Out().b(0).b(0).z(true).bytes());
        peer.read(16);
        Phone.frames(3);
        // FIRE starts the round.
        Phone.press(Phone.FIRE);
        peer.read(20);
        peer.send(15, new Wire.Out().b(0).b(0).bytes());
        peer.send(Navigator.GAME, new byte[] {Table.BERLIAN});
        peer.read(61);
        // Closing the peer once the round is on is the runaway.
        peer.close();
        NetRequests.getInstance().sendLeave();
        // District 2 with view 9, as for the districts other than housing and the plantation.
        MapScreen.getInstance().selectedIndex = 2;
        Navigator.getInstance().travel(9);
        Phone.until(() -> WorldMap.mapId == 2);
        // Returns to the menu so the notices show in the world.
        Display3.returnToMenu();
    }

    /**
     * After a round the phone travels and is told its power and fatigue (93), its bonus (92) and
     * the achievement it reached (96). "Lihat pencapaian"
     * asks for its achievements (12): the list shows them, and OK closes it.
     */
    @Test
    public void aRoundPlayedIsToldOnArrivalAndListed() throws Exception {
        playARoundAndTravel();
        Phone.until(() -> Phone.floating(GameStrings.achievementsLabel + ": Bermain 1 ronde"));
        // Power 95, fatigue 5 and bonus 5 come from the notices sent on arrival.
        assertEquals(95, GameMidlet.player.power);
        assertEquals(5, Network.fatigue);
        assertTrue(Network.bonusActive);
        assertEquals(5, GameMidlet.player.bonusValue);
        // A real graphics, so painting the panel runs its drawing code.
        Graphics g = Image.createImage(Display3.screenWidth, Display3.screenHeight).getGraphics();

        BrowserScreen.getInstance().handleMenu(3, 0);
        Phone.until(() -> Display3.overlay instanceof HistoryPanel);
        // The labels field is read reflectively.
        assertArrayEquals(new String[] {"Bermain 1 ronde"}, (String[]) Table.field(HistoryPanel.class, Display3.overlay, "labels"));
        Display3.overlay.paint(g);
        Phone.press(Phone.SOFT_RIGHT);
        // SOFT_RIGHT clears the overlay.
        assertNull(Display3.overlay);
    }
}
