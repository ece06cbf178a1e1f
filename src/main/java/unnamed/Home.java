package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * The home the player is in: the maps of the housing district (map 0) are the rooms of homes.
 * 111 [owner, home name, room, n room names, floor paint, wall paint, n objects (item, x, y,
 * transform), n pictures (id, x, y), n furniture in store (item, name), n paints (item, name)]
 * is the room as it is now, sent on entering it and after every change to everyone in the home:
 * a paint over each cell of the floor and of the walls, the furniture, the pictures (the notice
 * board 846 shows the home's name) and the room's name. 112 [why] refuses a change of the
 * owner's: 1 mustPlaceOnWallMessage, 2 cannotPlaceHereMessage, else itemPresentMessage.
 * Requests: 114 [0, index] turns the object of the room round, 114 [1, index] sells it, 116
 * [room] goes to another room. The world menu's entry goHomeLabel is a Home: it takes the player
 * home or, at a home, lists its rooms and the owner's renovation (BuildBoard).
 */
public final class Home extends PacketWriter implements Screen {
    public static final byte STATE = 111, REFUSED = 112, CHANGE = 114, ROOM = 116;
    /** The entries below 0; an entry of 0 or more is a room to go to. */
    static final int MENU = -1, RENOVATE = -2, ROTATE = -3, SELL = -4, GO_HOME = -5;

    public static int owner, room;
    public static String[] roomNames = new String[0];
    /** The furniture of the room (MapItem) in the server's order, the store (ShopItem) and the paints (TileTemplate). */
    public static Vector furniture = new Vector(), store = new Vector(), paints = new Vector();

    private final int entry, index;

    Home(int entry, int index) {
        this.entry = entry;
        this.index = index;
    }

    public final void execute() {
        if (entry == RENOVATE) {
            BuildBoard.getInstance().onShow();
        } else if (entry == MENU && WorldMap.mapId == 0) {
            Vector items = new Vector();
            for (int i = 0; i < roomNames.length; i++) {
                // The current room is left out, so a one-room home offers only the last entry.
                if (i != room) {
                    items.addElement(new ActionItem(roomNames[i], new Home(i, 0)));
                }
            }
            // The owner is compared with the player's ticks: only the owner may renovate, anyone
            // else is offered the way home.
            boolean mine = owner == GameMidlet.player.ticks;
            items.addElement(new ActionItem(mine ? GameStrings.houseRenovationLabel : GameStrings.goHomeLabel, new Home(mine ? RENOVATE : GO_HOME, 0)));
            Display3.showMenu(GameState.homeName, items);
        } else if (entry == MENU || entry == GO_HOME) {
            // The housing district of the city map is the player's own home.
            MapScreen.getInstance().selectedIndex = 0;
            new ShowStatusAction().execute();
        } else if (entry >= 0) {
            open(ROOM);
            writeByte(entry);
            close();
        } else {
            open(CHANGE);
            // 0 turns the object round, 1 sells it; index is the object's place in furniture,
            // which keeps the server's order.
            writeByte(entry == ROTATE ? 0 : 1);
            writeShort(index);
            close();
        }
    }

    static void handle(Packet packet) throws IOException {
        DataInputStream in = packet.data;
        // A refusal carries only its reason and leaves the room as it was.
        if (packet.type == REFUSED) {
            byte why = in.readByte();
            Display3.showAlert(why == 1 ? GameStrings.mustPlaceOnWallMessage : why == 2 ? GameStrings.cannotPlaceHereMessage
                    : GameStrings.itemPresentMessage);
            return;
        }
        owner = in.readInt();
        GameState.homeName = in.readUTF();
        room = in.readByte();
        roomNames = new String[in.readByte()];
        for (int i = 0; i < roomNames.length; i++) {
            roomNames[i] = in.readUTF();
        }
        short floor = in.readShort(), wall = in.readShort();
        int size = WorldMap.tileSize;
        Vector shown = new Vector();
        // Every cell but a door gets a paint: FLOOR cells the floor paint, all others the wall
        // paint. With 10 columns and tile size 16, cell 23 lies at x = 3 * 16 = 48, y = 2 * 16 =
        // 32.
        for (int i = 0; i < WorldMap.groundTiles.length; i++) {
            short tile = WorldMap.groundTiles[i];
            if (tile != WorldMap.DOOR) {
                shown.addElement(new MapObject(1, i % WorldMap.columns * size, i / WorldMap.columns * size, 1, tile == WorldMap.FLOOR ? floor : wall));
            }
        }
        Vector placed = new Vector();
        for (int n = in.readByte(); n > 0; n--) {
            short item = in.readShort();
            int x = in.readShort();
            // y is read inside the call, after x, matching the packet's x, y order.
            MapItem o = new MapItem(2, x, in.readShort(), 1, item);
            o.transform = in.readByte();
            placed.addElement(o);
            // A placed object goes into furniture as well as the drawn objects, so an index sent
            // with CHANGE names the same object.
            shown.addElement(o);
        }
        for (int n = in.readByte(); n > 0; n--) {
            int id = in.readShort();
            int x = in.readShort();
            shown.addElement(new ImageObject(id, x, in.readShort()));
        }
        // The room's name is centred across the map, two tiles down; room must be a valid index
        // into roomNames.
        shown.addElement(new MapLabel(roomNames[room], WorldMap.columns * size / 2, 2 * size));
        Vector stored = new Vector(), paint = new Vector();
        for (int n = in.readByte(); n > 0; n--) {
            stored.addElement(new ShopItem(in.readShort(), in.readUTF()));
        }
        for (int n = in.readByte(); n > 0; n--) {
            paint.addElement(new TileTemplate(in.readShort(), in.readUTF()));
        }
        // Furniture, store, paints and the drawn objects change only after the whole packet is
        // read, so a failed read leaves them as they were.
        furniture = placed;
        store = stored;
        paints = paint;
        WorldMap.objects = shown;
    }
}
