package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import main.GameMidlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StubServer;

public class ServerListTest {
    private static StubServer server;

    @BeforeClass
    public static void boot() throws Exception {
        // The first address refuses at port 1, so the list must come from a later address that
        // answers.
        server = Phone.bootAgainstStub("http://localhost:1/nothing-here ");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The first address that answers gives the list; it is split into cities and their servers. */
    @Test
    public void theListIsFetchedAndParsed() {
        // Each row is a city: its first string is the city's name and the rest are its servers.
        assertArrayEquals(new String[][] {{"Jakarta", "Server 1", "Server 2"}, {"Bandung", "Server 1"}}, GameMidlet.itemNames[0]);
        assertArrayEquals(new String[] {"localhost", "localhost"}, GameMidlet.serverHosts[0][0]);
        assertEquals(server.gamePort(), GameMidlet.serverPorts[0][1][0]);
        assertEquals(null, Phone.dialog());
    }

    /** 8 and 2 move, OK opens a city on one of its servers, Back closes it; a tap opens a city, a tap on its row closes it. */
    @Test
    public void keysAndTapsMoveOpenAndClose() {
        MenuScreen list = MenuScreen.getInstance();
        Phone.press(Phone.DOWN);
        assertEquals(1, list.selectedIndex);
        Phone.press(Phone.DOWN);
        // DOWN on the last city wraps to the first.
        assertEquals("wraps to the first city", 0, list.selectedIndex);
        Phone.press(Phone.FIRE);
        // Either server may be opened; a subIndex of 0 means no city is open.
        assertTrue(list.subIndex == 1 || list.subIndex == 2);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, list.subIndex);

        Display2 panel = Display2.getInstance();
        // Aims at the middle of the second row: border, padding, then one and a half item heights.
        // With itemHeight 20, that is 30 px into the list.
        Phone.tap(panel.originX + 40, panel.originY + Display2.borderSize + Dimens.pad + BaseScreen.itemHeight * 3 / 2);
        assertEquals(1, list.selectedIndex);
        assertEquals("Bandung has one server", 1, list.subIndex);
        // The same point is now the open city's own row, so the tap closes it.
        Phone.tap(panel.originX + 40, panel.originY + Display2.borderSize + Dimens.pad + BaseScreen.itemHeight * 3 / 2);
        assertEquals(1, list.selectedIndex);
        assertEquals(0, list.subIndex);
        Phone.press(Phone.SOFT_RIGHT);
    }

    /** In a list longer than its view, the view follows the selection that 8 moves down. */
    @Test
    public void theViewFollowsTheSelectionOfALongList() {
        String[][] cities = GameMidlet.itemNames[0];
        String[][] many = new String[12][];
        for (int i = 0; i < many.length; i++) {
            many[i] = new String[] {"Kota " + i, "Server"};
        }
        // Twelve cities are more than the view holds. onShow recomputes the list, and the fetched
        // cities are put back at the end so later tests see them.
        GameMidlet.itemNames[0] = many;
        MenuScreen list = MenuScreen.getInstance();
        list.onShow();
        for (int i = 0; i < 11; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(11, list.selectedIndex);
        int end = ((Integer) Table.field(MenuScreen.class, null, "maxScroll")).intValue();
        assertTrue(end > 0);
        // The view scrolls over several frames, so the test polls until it rests at maxScroll.
        Phone.until(() -> ((Integer) Table.field(MenuScreen.class, null, "scrollY")).intValue() == end);
        Phone.press(Phone.SOFT_RIGHT);
        GameMidlet.itemNames[0] = cities;
        list.onShow();
    }

    /** When no address answers, the list says it cannot connect. */
    @Test
    public void noAnswerShowsTheFailure() {
        String[] addresses = GameMidlet.listAddresses[0];
        GameMidlet.listAddresses[0] = new String[] {"http://localhost:1/nothing-here"};
        // The addresses are restored before any assertion, so a failure cannot leave the dead
        // address for other tests.
        MenuScreen.getInstance().handleAction(1, 0);
        GameMidlet.listAddresses[0] = addresses;
        assertEquals(GameStrings.connectionFailedMessage, Phone.dialog());
        Phone.press(Phone.FIRE);
        assertEquals(null, Phone.dialog());
    }
}
