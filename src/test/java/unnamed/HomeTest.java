package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import main.GameMidlet;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Homes at the stand-in: the phone's player goes home, walks its rooms, renovates and names it;
 * a second player on the wire, its friend, visits it and is visited, and sends the phone out.
 */
public class HomeTest extends StandIn {
    private static Wire peer;
    private static int peerId;

    /** The other player makes a character, enters the city and becomes the phone's friend. */
    @BeforeClass
    public static void befriend() throws Exception {
        // The peer connects once for the whole class, and every test shares this connection.
        peer = Wire.connect(server.gamePort());
        // The first PLAYER frame carries the peer's id. Tests compare it with characters on the
        // map and with Home.owner.
        peerId = peer.read(Network.PLAYER).data.readInt();
        peer.send(Navigator.CREATE, new Wire.Out().b(1).b(1).s(0).bytes());
        peer.send(Network.MAP, new byte[0]);
        // The phone player's ticks value is sent as an int. Home.owner is compared with the same
        // value, so it acts as the player's id.
        peer.send(32, new Wire.Out().i(GameMidlet.player.ticks).bytes());
        // Soft left accepts the add-friend question. The peer then blocks until its frame 33
        // arrives.
        Phone.until(() -> Phone.dialog() != null && Phone.dialog().endsWith(GameStrings.addFriendLabel + "?"));
        Phone.press(Phone.SOFT_LEFT);
        peer.read(33);
    }

    /** Each test starts in the first room of the phone's home. */
    @Before
    public void atHome() {
        // The trip is skipped only when the phone already stands in room 0 of its own home.
        if (Home.owner != GameMidlet.player.ticks || WorldMap.mapId != 0 || Home.room != 0) {
            // This is read before the menu opens, because the menu differs inside a home. Inside,
            // it offers the rooms of one's own home, or the way home from someone else's.
            boolean inside = WorldMap.mapId == 0;
            Phone.worldMenu(GameStrings.goHomeLabel);
            if (inside) {
                PlayersTest.pick(Home.owner == GameMidlet.player.ticks ? Home.roomNames[0] : GameStrings.goHomeLabel);
            }
            // A nonempty object list is also awaited, so the room has been laid out before a test
            // looks at it.
            Phone.until(() -> Home.owner == GameMidlet.player.ticks && WorldMap.mapId == 0 && Home.room == 0
                    && WorldMap.objects.size() > 0);
        }
        // Dialogs left open by the previous test are closed, and the main screen is shown again,
        // so each test starts without an overlay.
        Display3.closeAllDialogs();
        Network.getMainScreen().onShow();
    }

    /** Opens the board and puts its cursor on the cell. */
    private static BuildBoard board(int col, int row) {
        Phone.worldMenu(GameStrings.goHomeLabel);
        PlayersTest.pick(GameStrings.houseRenovationLabel);
        BuildBoard board = BuildBoard.getInstance();
        Phone.until(() -> Display3.currentScreen == board);
        // Each press moves the cursor one cell, so these loops end only if the cell can be reached
        // on the board.
        while (BuildBoard.getCursorX(board) != col) {
            Phone.press(BuildBoard.getCursorX(board) < col ? Phone.RIGHT : Phone.LEFT);
        }
        while (BuildBoard.getCursorY(board) != row) {
            Phone.press(BuildBoard.getCursorY(board) < row ? Phone.DOWN : Phone.UP);
        }
        return board;
    }

    /** Fire at the cursor, then the entries with these labels. */
    private static void choose(String... labels) {
        Phone.press(Phone.FIRE);
        for (String label : labels) {
            PlayersTest.pick(label);
        }
    }

    /** The object of the room at the cell, or null. */
    private static MapItem at(int col, int row) {
        for (int i = 0; i < Home.furniture.size(); i++) {
            MapItem o = (MapItem) Home.furniture.elementAt(i);
            // Cells are 24 pixels square: for example, cell 6, 5 is at x 144, y 120.
            if (o.x == col * 24 && o.y == row * 24) {
                return o;
            }
        }
        return null;
    }

    /** The peer reads the rooms it is sent until one holds the item at x, y. */
    private static void peerSees(int item, int x, int y) throws Exception {
        // Room states that do not hold the item are skipped. The method returns only on a match.
        while (true) {
            Wire.Frame room = peer.read(Home.STATE);
            // These reads step over the fields before the object list in their order on the wire.
            // A change in the room state layout must be mirrored here.
            room.data.skipBytes(4);
            room.data.readUTF();
            room.data.readByte();
            for (int n = room.data.readByte(); n > 0; n--) {
                room.data.readUTF();
            }
            room.data.skipBytes(4);
            for (int n = room.data.readByte(); n > 0; n--) {
                // The non-short-circuit & reads all four fields of every entry, so a mismatch
                // early in an entry cannot leave the stream misaligned.
                if (room.data.readShort() == item & room.data.readShort() == x & room.data.readShort() == y & room.data.readByte() >= 0) {
                    return;
                }
            }
        }
    }

    /**
     * Pulanglah from the city leads home: the room's floor and walls are painted, its name and the
     * notice board with the home's name stand in it, the player walks there; the menu goes to
     * another room.
     */
    @Test
    public void theWayHomeAndThroughItsRooms() {
        // Leaving the home first makes the way home start from the map where WorldMap.isFishing()
        // holds.
        MapScreen.getInstance().selectedIndex = 1;
        new ShowStatusAction().execute();
        Phone.until(() -> WorldMap.isFishing());
        Phone.worldMenu(GameStrings.goHomeLabel);
        Phone.until(() -> WorldMap.mapId == 0 && WorldMap.objects.size() > 0);
        assertEquals(GameMidlet.player.ticks, Home.owner);
        int paints = 0, boards = 0, labels = 0;
        for (int i = 0; i < WorldMap.objects.size(); i++) {
            Object o = WorldMap.objects.elementAt(i);
            // The exact class is compared, so subclasses such as ImageObject and MapLabel are not
            // counted as paint.
            paints += o.getClass() == MapObject.class ? 1 : 0;
            boards += o instanceof ImageObject && ((ImageObject) o).id == 846 ? 1 : 0;
            labels += o instanceof MapLabel ? 1 : 0;
        }
        // The test expects one painted object per tile minus one.
        assertEquals(WorldMap.tiles.length - 1, paints);
        assertEquals(1, boards);
        assertEquals(1, labels);
        Character me = GameMidlet.player;
        int x = me.posX;
        // Holding left for 10 frames must move the player left within the room.
        Phone.hold(Phone.LEFT, 10);
        assertTrue(me.posX < x);
        Phone.worldMenu(GameStrings.goHomeLabel);
        PlayersTest.pick(Home.roomNames[2]);
        Phone.until(() -> Home.room == 2 && WorldMap.objects.size() > 0);
    }

    /**
     * The friend visits; the board places a table from the store, which the friend sees, then
     * relocates, rotates and sells it for its price.
     */
    @Test
    public void theBoardPlacesRelocatesRotatesAndSells() throws Exception {
        // The peer's frame 14 brings it into the home, and the wait below ends once its character
        // is on the map.
        peer.send(14, new Wire.Out().i(1).b(0).s(0).b(2).bytes());
        Phone.until(() -> WorldMap.findCharacter(peerId) != null);
        // The balance is taken before the table is placed, so the final check counts the whole
        // place-and-sell cycle as a gain of 200.
        int coins = GameMidlet.player.getMoney();
        board(6, 5);
        choose(GameStrings.placeLabel, "Meja");
        Phone.until(() -> at(6, 5) != null && at(6, 5).spriteId == 1401);
        // peerSees takes pixels, so cell 6, 5 is passed as 144, 120.
        peerSees(1401, 6 * 24, 5 * 24);
        choose(GameStrings.relocateLabel);
        // One step left, then fire, moves the table from column 6 to column 5.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.until(() -> at(5, 5) != null);
        choose(GameStrings.rotateLabel);
        // Rotating sets the object's transform to 2.
        Phone.until(() -> at(5, 5).transform == 2);
        choose(GameStrings.sellLabel);
        // Soft left answers yes to the sell question.
        Phone.press(Phone.SOFT_LEFT);
        Phone.until(() -> at(5, 5) == null && GameMidlet.player.getMoney() == coins + 200);
    }

    /** A picture belongs on a wall: on a floor cell it is refused, on a wall cell it hangs. */
    @Test
    public void aPictureGoesOnAWallCellOnly() {
        board(3, 4);
        choose(GameStrings.placeLabel, "Lukisan");
        // Row 4 is a floor cell here; fire closes the refusal before the board is opened again.
        Phone.until(() -> GameStrings.mustPlaceOnWallMessage.equals(Phone.dialog()));
        Phone.press(Phone.FIRE);
        // Row 0 is a wall cell, where the picture is accepted.
        board(3, 0);
        choose(GameStrings.placeLabel, "Lukisan");
        Phone.until(() -> at(3, 0) != null && at(3, 0).spriteId == 1404);
    }

    /** A floor paint laid at a floor cell covers the whole floor of the room. */
    @Test
    public void aPaintCoversTheFloor() {
        board(2, 6);
        choose(GameStrings.tilePaintDescription, "Ubin batu");
        Phone.until(() -> {
            int n = 0;
            for (int i = 0; i < WorldMap.objects.size(); i++) {
                Object o = WorldMap.objects.elementAt(i);
                n += o.getClass() == MapObject.class && ((MapObject) o).spriteId == 1411 ? 1 : 0;
            }
            // The floor is 11 by 8 cells, so 88 tiles must carry the new sprite.
            return n == 11 * 8;
        });
    }

    /** The text typed names the room, then the home, shown by the notice board. */
    @Test
    public void theRoomAndTheHomeAreNamed() {
        board(6, 8);
        // The entry's label is the name label followed by the current name. It is built from
        // state, because it changes once the room is renamed.
        choose(GameStrings.nameLabel + Home.roomNames[0]);
        PlayersTest.type("Dapur");
        Phone.until(() -> "Dapur".equals(Home.roomNames[0]));
        // The home-name entry is built the same way from GameState.homeName.
        choose(GameStrings.nameLabel + GameState.homeName);
        PlayersTest.type("Istana");
        Phone.until(() -> "Istana".equals(GameState.homeName));
    }

    /** From the friend list the phone invites its friend home; the friend's yes takes both there. */
    @Test
    public void aFriendInvitedFromTheFriendListComesHome() throws Exception {
        // The phone leaves the home first, so the peer can join it on the map before the
        // invitation.
        MapScreen.getInstance().selectedIndex = 1;
        new ShowStatusAction().execute();
        peer.send(Navigator.TRAVEL, new Wire.Out().b(9).b(1).bytes());
        Phone.until(() -> WorldMap.isFishing() && WorldMap.findCharacter(peerId) != null);
        Phone.worldMenu(GameStrings.friendsLabel);
        Phone.until(() -> Display3.currentScreen == FriendListScreen.getInstance());
        Phone.press(Phone.SOFT_LEFT);
        PlayersTest.pick(GameStrings.inviteFriendHomeLabel);
        // The invitation reaches the peer as -68 with a first byte of 0. The peer's reply carries
        // 1 and the phone player's id.
        assertEquals(0, peer.read(-68).data.readByte());
        peer.send(-68, new Wire.Out().b(1).i(GameMidlet.player.ticks).bytes());
        Phone.until(() -> Home.owner == GameMidlet.player.ticks && WorldMap.mapId == 0);
        // After the yes, the peer receives -68 again, with 1 and the home owner's id.
        Wire.Frame go = peer.read(-68);
        assertEquals(1, go.data.readByte());
        assertEquals(GameMidlet.player.ticks, go.data.readInt());
        // The peer's travel frame brings its character into the phone's home.
        peer.send(Navigator.TRAVEL, new Wire.Out().b(11).b(0).bytes());
        Phone.until(() -> WorldMap.findCharacter(peerId) != null);
    }

    /** From the friend list the phone visits its friend's home, where the friend sends it out. */
    @Test
    public void aFriendsHomeIsVisitedAndTheGuestSentOut() throws Exception {
        // The peer travels first, so that it is at its own home when the phone arrives.
        peer.send(Navigator.TRAVEL, new Wire.Out().b(11).b(0).bytes());
        Phone.worldMenu(GameStrings.friendsLabel);
        Phone.until(() -> Display3.currentScreen == FriendListScreen.getInstance());
        Phone.press(Phone.SOFT_LEFT);
        PlayersTest.pick(GameStrings.visitFriendsHomeLabel);
        Phone.until(() -> Home.owner == peerId && WorldMap.findCharacter(peerId) != null);
        // Frame 38 names the phone player's id and makes the owner send that guest out.
        peer.send(38, new Wire.Out().i(GameMidlet.player.ticks).bytes());
        Phone.until(() -> GameStrings.evictedMessage.equals(Phone.dialog()));
        Phone.press(Phone.FIRE);
        // A mapId other than 0 means the phone has left the home.
        Phone.until(() -> WorldMap.mapId != 0);
    }
}
