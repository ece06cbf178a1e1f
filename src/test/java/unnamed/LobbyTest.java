package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The table-game lobby against a scripted server: the game, its rooms and its tables. */
public class LobbyTest extends Table {
    @Before
    public void fromTheWorld() throws Exception {
        inTheWorld();
    }

    /** Five rooms: ids 0..4, rooms 0-2 in group 1 and 3-4 in group 0, sent out of order. */
    private static byte[] rooms() throws Exception {
        // The rooms are sent out of order, so the grouping test can show the order the screen
        // builds.
        return new Wire.Out().b(3).b(0).b(0).b(1).b(0).b(1).b(0).b(2).b(1).b(1).b(0).b(0).b(2).b(1).b(0).b(4)
                .b(4).b(0).b(0).b(0).bytes();
    }

    private static void openRooms() throws Exception {
        Phone.worldMenu("Berlian");
        // The world menu entry named after the game asks the server for it by id.
        assertEquals("the game asked for is Berlian", BERLIAN, server.read(Navigator.GAME).data.readByte());
        // Packet 61 installs the game. The client then asks for its rooms with 6 and routes room
        // packets through RoomPacketHandler.
        server.send(61, new byte[] {BERLIAN});
        server.read(6);
        assertTrue(GameMessageHandler.instance.fallbackHandler instanceof RoomPacketHandler);
        assertSame(GameBoard.getInstance(), GameMessageHandler.roomScreen);
        server.send(6, rooms());
        Phone.until(() -> Display3.currentScreen == BrowserScreen.getInstance());
        assertEquals("Berlian", BrowserScreen.roomName);
    }

    /**
     * A game of the world's menu: 61 installs it and asks for its rooms, a room's tables (7) are
     * listed and a table is joined; its room (8) opens.
     */
    @Test
    public void theMenuLeadsThroughRoomsAndTablesToATable() throws Exception {
        openRooms();
        Phone.press(Phone.FIRE);
        // The rooms of group 0 are listed first, so the first room chosen is room 3.
        assertEquals("the first room of the first group", 3, server.read(7).data.readByte());
        // While the tables are awaited, the world map is shown again.
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
        server.send(7, new Wire.Out().b(0).b(0).b(0x21).b(0).i(100).b(1).b(0x20).b(2).i(200).bytes());
        Phone.until(() -> Display3.currentScreen == InventoryScreen.getInstance());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Wire.Frame join = server.read(56);
        // The short before the table index is not checked.
        join.data.readShort();
        assertEquals("the second table", 1, join.data.readByte());
        server.send(8, head().i(OTHER).i(0).i(OTHER).utf("Budi").i(500).b(0).i(0).z(false).s(-1)
                .i(ME).utf("Ana").i(1000).b(0).i(0).z(false).s(-1).bytes());
        Phone.until(() -> Display3.currentScreen == GameBoard.getInstance());
        assertEquals(3, GameScene2.sceneId);
        assertEquals(1, GameScene2.sceneKind);
        assertEquals("Budi", ((Character) GameScene2.players.elementAt(0)).playerName);
    }

    /** The rooms' menu finds a table (28) and asks for updates (6); Close goes back to the world. */
    @Test
    public void theRoomsMenuFindsATableAndCloseGoesBack() throws Exception {
        openRooms();
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.FIRE);
        assertEquals(0, server.read(28).bytes.length);
        server.send(6, rooms());
        Phone.until(() -> Display3.currentScreen == BrowserScreen.getInstance());
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        server.read(6);
        server.send(6, rooms());
        Phone.until(() -> Display3.currentScreen == BrowserScreen.getInstance());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
    }

    private static int scrolled(HistoryPanel list) {
        return ((Integer) field(HistoryPanel.class, list, "scrollOffset")).intValue();
    }

    /**
     * The rooms' menu asks for the player's achievements (12 [id]) and shows the list (94): keys 8
     * and 2 scroll a long one a line a frame up to its ends, a drag as far as the finger; Close.
     */
    @Test
    public void theRoomsMenuListsTheAchievementsWhichScroll() throws Exception {
        openRooms();
        Phone.press(Phone.SOFT_LEFT);
        PlayersTest.pick(GameStrings.viewAchievementsLabel);
        assertEquals(ME, server.read(12).data.readInt());
        Wire.Out rows = new Wire.Out().b(20);
        for (int i = 0; i < 20; i++) {
            rows.s(0).utf("Baris " + i);
        }
        server.send(94, rows.bytes());
        Phone.until(() -> Display3.overlay instanceof HistoryPanel);
        HistoryPanel list = (HistoryPanel) Display3.overlay;
        int end = ((Integer) field(HistoryPanel.class, list, "maxScroll")).intValue();
        assertTrue(end > 0);
        // Holding a key for 40 frames is enough to reach either end, and the offset must stop
        // there rather than run past.
        Phone.hold(Phone.DOWN, 40);
        Phone.until(() -> scrolled(list) == end);
        Phone.hold(Phone.UP, 40);
        Phone.until(() -> scrolled(list) == 0);
        // Frames pass between press, drag and release, so the panel sees each event on its own.
        Phone.canvas().pointerPressed(Display3.centerX, Display3.centerY);
        Phone.frames(2);
        Phone.canvas().pointerDragged(Display3.centerX, Display3.centerY - 30);
        Phone.frames(2);
        Phone.canvas().pointerReleased(Display3.centerX, Display3.centerY - 30);
        // A 30-pixel drag upward scrolls the list by exactly 30.
        Phone.until(() -> scrolled(list) == 30);
        Phone.press(Phone.SOFT_RIGHT);
        // Soft right closes the panel and leaves no overlay.
        assertNull(Display3.overlay);
    }

    /** Each group gets a header on a row of its own, and a group ends its last row with fillers. */
    @Test
    public void roomsAreGroupedUnderHeadersAndPaddedToRows() throws Exception {
        // Packet 61 is handled even without the world menu, so the room list can be built
        // directly.
        server.send(61, new byte[] {BERLIAN});
        server.read(6);
        server.send(6, rooms());
        Phone.until(() -> Display3.currentScreen == BrowserScreen.getInstance());
        // At this screen width, rows are four entries wide.
        assertEquals("320 wide: four columns", 4, Display3.scrollState.columns);
        Vector items = (Vector) field(BrowserScreen.class, BrowserScreen.getInstance(), "items");
        byte[] kinds = new byte[items.size()];
        byte[] groups = new byte[items.size()];
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = ((ListEntry) items.elementAt(i)).kind;
            groups[i] = ((ListEntry) items.elementAt(i)).group;
        }
        // Each header (-1) is padded with three fillers (-2) to fill its row. Group 0's rooms 3
        // and 4 get two fillers. Group 1's three rooms end the list and are not padded, so the
        // list has 15 entries.
        assertArrayEquals(new byte[] {-1, -2, -2, -2, 3, 4, -2, -2, -1, -2, -2, -2, 1, 2, 0}, kinds);
        // Each header and its fillers carry the group of the rooms that follow them.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1}, groups);
    }

    /** A table of packet 7: players in the low four bits and seats in the high four, read unsigned; flags. */
    @Test
    public void theTableListIsDecoded() throws Exception {
        // 0xF3 gives 3 from its low four bits and 15 from its high four; read signed, this byte
        // would be negative. 0x07 sets both flags, and 0x40 with flags 0 gives 0, 4 and neither
        // flag.
        server.send(7, new Wire.Out().b(2).b(5).b(0xF3).b(0x07).i(1500).b(6).b(0x40).b(0).i(-1).bytes());
        Phone.until(() -> Display3.currentScreen == InventoryScreen.getInstance());
        InventoryScreen list = InventoryScreen.getInstance();
        assertEquals(2, list.page);
        InventoryEntry first = (InventoryEntry) list.items.elementAt(0);
        assertEquals(5, first.slot);
        assertEquals(3, first.quality);
        assertEquals(15, first.grade);
        assertTrue(first.locked && first.favorite);
        // 1500 is shown as "1.500", with a dot between thousands.
        assertEquals("1.500" + GameStrings.getCurrencyName(), first.label);
        InventoryEntry second = (InventoryEntry) list.items.elementAt(1);
        assertEquals(0, second.quality);
        assertEquals(4, second.grade);
        assertTrue(!second.locked && !second.favorite);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance());
    }
}
