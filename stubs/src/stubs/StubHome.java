/*
 * StubHome: part of the stand-in server (StubServer), not of the real server. It keeps each
 * player's home: its name, four rooms (each a map of its own, with a name, the paint of its floor
 * and of its walls and the furniture placed in it) and the furniture its owner has in store.
 * - Travel to the housing (10 [11, ..]) enters the player's own home, or its host's after it said
 *   yes to an invitation (StubPlayers); the friend list's option 2 enters the friend's home
 *   (StubChat); 116 [room] goes to another room of the home the player is in.
 * - The owner changes its home: 112 [kind, x, y, z, item] places furniture from its store (kind 2)
 *   or paints the floor or the walls (kind 1) at the cell of x, y; 113 [col, row, index] relocates
 *   an object of the room; 114 [0, index] turns it round, 114 [1, index] sells it for its price
 *   (73 [coins]); 115 [1, slot, name] names a room (slot 0 to 3) or the home (slot -1). Wall
 *   things go on wall cells and the others on floor cells, one to a cell; else 112 [why]: 1 it
 *   belongs on a wall, 2 not here, 3 the cell is taken.
 * - Whoever enters a room, and everyone in the home after a change, gets the room: 111 [owner,
 *   home name, room, 4, the room names, floor paint, wall paint, n × (item, x, y, transform), the
 *   notice board showing the home's name (1 × (846, x, y)), then for the owner its store (n ×
 *   (item, name)) and the paints (n × (item, name)), for the others two empty lists].
 * Each room is a district of its own (owner id × 4 + room), so only those in it see each other.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubHome {
    static final int STATE = 111, PLACE = 112, REFUSED = 112, RELOCATE = 113, CHANGE = 114, NAME = 115, ROOM = 116, COINS = 73;
    static final int ROOMS = 4, COLS = 13, ROWS = 10, TILE = StubServer.TILE, PAINT = 1, FURNITURE = 2, MIRROR = 2;
    static final int ON_WALL = 1, NOT_HERE = 2, TAKEN = 3;
    static final String[] ROOM_NAMES = {"Ruangan utama", "Ruangan tengah", "Kamar Tuan", "Ruangan pemeriksaan"};
    /** The home items of the item table (src/main/resources/sprites.txt): id, on a wall (1) or not, price. */
    static final int[][] ITEMS = {{1401, 0, 200}, {1402, 0, 100}, {1403, 0, 150}, {1404, 1, 300}, {1405, 1, 120},
            {1410, 0, 0}, {1411, 0, 0}, {1412, 1, 0}, {1413, 1, 0}};
    static final String[] NAMES = {"Meja", "Kursi", "Lampu", "Lukisan", "Jam dinding", "Ubin kayu", "Ubin batu", "Cat biru",
            "Cat kuning"};
    /** The first paint; a new home's store: one of each piece of furniture, two chairs. */
    static final int PAINTS = 5;
    static final int[] FIRST_STORE = {1401, 1402, 1402, 1403, 1404, 1405};
    /** The notice board with the home's name, standing on the cell (2, 2) of every room. */
    static final int NOTICE = 846, NOTICE_COL = 2, NOTICE_ROW = 2;

    private static final class Room {
        String name;
        int floor = ITEMS[PAINTS][0], wall = ITEMS[PAINTS + 2][0];
        /** Item, column, row, transform. */
        final List<int[]> objects = new ArrayList<>();
    }

    private static final class Home {
        String name;
        final Room[] rooms = new Room[ROOMS];
        final List<Integer> store = new ArrayList<>();
    }

    private final List<Player> players;
    /** Takes a player out of its district into another one. */
    private final BiConsumer<Player, Integer> travel;
    private final Map<Integer, Home> homes = new HashMap<>();

    StubHome(List<Player> players, BiConsumer<Player, Integer> travel) {
        this.players = players;
        this.travel = travel;
    }

    static int district(int owner, int room) {
        return owner * ROOMS + room;
    }

    /** The owner of the home a district is a room of, or -1 for the city's districts. */
    static int owner(int district) {
        return district >= StubServer.DISTRICTS.length ? district / ROOMS : -1;
    }

    private Home home(int owner) {
        return homes.computeIfAbsent(owner, id -> {
            Home h = new Home();
            h.name = "Rumah " + id;
            for (Player o : players) if (o.id == id) h.name = "Rumah " + o.name;
            for (int r = 0; r < ROOMS; r++) {
                h.rooms[r] = new Room();
                h.rooms[r].name = ROOM_NAMES[r];
            }
            for (int item : FIRST_STORE) h.store.add(item);
            return h;
        });
    }

    /** A friend's option of the list: the player goes to that friend's home. */
    void visit(Player p, int owner) {
        travel.accept(p, district(owner, 0));
    }

    /** Walls around, floor inside, the door in the middle of the bottom wall. */
    static int tile(int col, int row) {
        if (row == ROWS - 1 && col == COLS / 2) return StubServer.DOOR;
        return row == 0 || col == 0 || row == ROWS - 1 || col == COLS - 1 ? StubServer.WALL : StubServer.FLOOR;
    }

    /** MAP: the room's grid (map 0, the housing), where players arrive (above the door), nothing else. */
    byte[] map(int district) {
        Payload m = new Payload().b(0).b(COLS).b(ROWS);
        for (int r = 0; r < ROWS; r++) for (int c = 0; c < COLS; c++) m.b(tile(c, r));
        return m.s(COLS / 2 * TILE + TILE / 2).s((ROWS - 1) * TILE - 1).b(0).b(0).b(0).b(0).bytes();
    }

    /** The player entered its district (after the map and the others there were sent). */
    void arrive(Player p) {
        if (owner(p.district) >= 0) p.send(STATE, state(p));
    }

    private byte[] state(Player p) {
        int owner = owner(p.district);
        Home h = home(owner);
        Room room = h.rooms[p.district % ROOMS];
        Payload m = new Payload().i(owner).utf(h.name).b(p.district % ROOMS).b(ROOMS);
        for (Room r : h.rooms) m.utf(r.name);
        m.s(room.floor).s(room.wall).b(room.objects.size());
        for (int[] o : room.objects) m.s(o[0]).s(o[1] * TILE).s(o[2] * TILE).b(o[3]);
        m.b(1).s(NOTICE).s(NOTICE_COL * TILE + TILE / 2).s((NOTICE_ROW + 1) * TILE);
        List<Integer> store = owner == p.id ? h.store : new ArrayList<>();
        m.b(store.size());
        for (int item : store) m.s(item).utf(NAMES[find(item)]);
        int paints = owner == p.id ? ITEMS.length - PAINTS : 0;
        m.b(paints);
        for (int i = PAINTS; i < PAINTS + paints; i++) m.s(ITEMS[i][0]).utf(NAMES[i]);
        return m.bytes();
    }

    private static int find(int item) {
        for (int i = 0; i < ITEMS.length; i++) if (ITEMS[i][0] == item) return i;
        return -1;
    }

    /** 0 when a wall thing (or a floor thing) may go on the cell; else why not. */
    private static int surface(int col, int row, boolean wall) {
        int tile = col >= 0 && col < COLS && row >= 0 && row < ROWS ? tile(col, row) : -1;
        if (wall) return tile == StubServer.WALL ? 0 : ON_WALL;
        return tile == StubServer.FLOOR ? 0 : NOT_HERE;
    }

    /** The same for an object, which also needs the cell free (but for the one skipped). */
    private static int fits(Room room, int col, int row, boolean wall, int[] skipped) {
        int why = surface(col, row, wall);
        if (why == 0 && col == NOTICE_COL && row == NOTICE_ROW) return TAKEN;
        for (int[] o : room.objects) if (why == 0 && o != skipped && o[1] == col && o[2] == row) return TAKEN;
        return why;
    }

    /** A request of this part (under the world lock); false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        if (type < PLACE || type > ROOM) return false;
        int owner = owner(p.district);
        if (type == ROOM) {
            int room = in.readByte();
            if (owner >= 0 && room >= 0 && room < ROOMS) travel.accept(p, district(owner, room));
            return true;
        }
        if (owner != p.id || !p.entered) return true;   // only the owner changes a home, from inside it
        Home h = home(owner);
        Room room = h.rooms[p.district % ROOMS];
        int why = 0;
        switch (type) {
            case PLACE: {
                int kind = in.readByte(), col = in.readShort() / TILE, row = in.readShort() / TILE;
                in.readByte();
                int i = find(in.readShort());
                if (i < 0 || (kind == PAINT) != (i >= PAINTS) || kind == FURNITURE && !h.store.contains(ITEMS[i][0])) return true;
                boolean wall = ITEMS[i][1] == 1;
                if (kind == PAINT) {
                    if ((why = surface(col, row, wall)) == 0 && wall) room.wall = ITEMS[i][0];
                    if (why == 0 && !wall) room.floor = ITEMS[i][0];
                } else if ((why = fits(room, col, row, wall, null)) == 0) {
                    h.store.remove((Integer) ITEMS[i][0]);
                    room.objects.add(new int[] {ITEMS[i][0], col, row, 0});
                }
                break;
            }
            case RELOCATE: {
                int col = in.readShort(), row = in.readShort(), index = in.readShort();
                if (index < 0 || index >= room.objects.size()) return true;
                int[] o = room.objects.get(index);
                if ((why = fits(room, col, row, ITEMS[find(o[0])][1] == 1, o)) == 0) {
                    o[1] = col;
                    o[2] = row;
                }
                break;
            }
            case CHANGE: {
                int what = in.readByte(), index = in.readShort();
                if (index < 0 || index >= room.objects.size()) return true;
                if (what == 0) {
                    room.objects.get(index)[3] ^= MIRROR;
                } else {
                    p.money += ITEMS[find(room.objects.remove(index)[0])][2];
                    p.send(COINS, new Payload().i(p.money).bytes());
                }
                break;
            }
            case NAME: {
                int kind = in.readByte(), slot = in.readByte();
                String name = in.readUTF().trim();
                if (kind != 1 || name.isEmpty() || slot < -1 || slot >= ROOMS) return true;
                if (slot < 0) h.name = name;
                else h.rooms[slot].name = name;
                break;
            }
            default:
                return false;
        }
        if (why != 0) {
            p.send(REFUSED, new Payload().b(why).bytes());
        } else {
            for (Player o : players) if (o.entered && owner(o.district) == owner) o.send(STATE, state(o));
        }
        return true;
    }
}
