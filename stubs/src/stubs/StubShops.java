/*
 * StubShops: part of the stand-in server (StubServer), not of the real server. It puts people on
 * the districts' maps and answers what the players ask of them, from the item table
 * (src/main/resources/sprites.txt: each item's layer, name, price and level) and what it keeps of
 * each player (coins, gold, experience, what it wears and its bag):
 * - a person's menu: 13 [id] -> 39 [id, title, lines, entries (label, enabled, item, state, text,
 *   param, extra)]; the guide's entries travel (46 [district, 0, 0]), a shop's (param -1) ask for
 *   its goods (40 [item] -> 41 [title, kind, goods]), the upgrade person's and the matchmaker's
 *   (maps 17 and 23) upgrade or pair for 100 coins at even odds (47 -> 77 with "Selamat!!!",
 *   "Anda memerlukan" or "Gagal mencocokkan item"), the dial's (map 9, state 100) opens the wheel;
 * - a buy: 42 [item] from the shop shown -> 73 [coins], 76 [id, items] to the district when it is
 *   worn at once (clothes, and pets, which then follow their owner), and 77 [text]; without the
 *   coins or the level only 77;
 * - the bag: 44 -> 45 [items]; 43 [id, item, 1 use | 2 sell]: use wears clothes (what was worn
 *   goes to the bag) or eats the rest for experience, sell pays the price (half of it for what is
 *   not a fish); then the list shown again;
 * - a spin of the wheel: 48 [bet, power] -> 48 [id, sector, three slots] to the district: the
 *   sector drawn from the power, a reward in one slot per 61 of power (an item, coins, experience
 *   or gold; kind 0 is none), which the player then has.
 */
package stubs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubShops {
    static final int INFO = 13, MENU = 39, GOODS = 40, LIST = 41, BUY = 42, PERFORM = 43, BAG = 44, ITEMS = 45, ASK = 46,
            UPGRADE = 47, SPIN = 48, COINS = 73, LOOKS = 76, NOTICE = 77;
    /** The kinds of shop the client lists: clothes, items, decorations, the fish buyer. */
    static final int CLOTHES = 0, THINGS = 1, DECORATIONS = 2, FISH = 3;
    /** The maps of the wheel, the upgrades and the pairing, and the districts that show them. */
    static final int WHEEL_MAP = 9, UPGRADE_MAP = 17, PAIRING_MAP = 23, WHEEL = 5, UPGRADES = 3, PAIRING = 6, SHOPS = 4;
    static final int COST = 100, GUIDE = 2000000000, PERSON = 2000000100;

    /** An item of the table: its layer and, for goods, name, price and level. */
    static final class Item {
        int id, layer, coins, gold, level;
        String name;
    }

    /** A shop: its title, kind and goods (pairs of the items for the first and the second gender). */
    static final class Shop {
        final String title;
        final int kind;
        final int[][] goods;

        Shop(String title, int kind, int[][] goods) {
            this.title = title;
            this.kind = kind;
            this.goods = goods;
        }
    }

    static final Shop[] SHOP_LIST = {
        new Shop("Toko pakaian", CLOTHES, new int[][] {{20, 22}, {21, 23}, {10, 12}, {11, 13}, {30, 30}, {31, 31}}),
        new Shop("Toko barang", THINGS, new int[][] {{70, 70}, {1201, 1201}, {1202, 1202}, {1203, 1203}}),
        new Shop("Toko dekorasi", DECORATIONS, new int[][] {{200, 200}, {201, 201}}),
        new Shop("Pembeli ikan", FISH, new int[][] {{300, 300}, {301, 301}, {302, 302}}),
    };

    static final Map<Integer, Item> TABLE = readTable();

    private final List<Player> players;
    private final Random random;
    private final StubServer server;
    /** The shop each player has open. */
    private final Map<Player, Shop> open = new HashMap<>();

    StubShops(StubServer server, List<Player> players, Random random) {
        this.server = server;
        this.players = players;
        this.random = random;
    }

    /** The item table, from the classpath or else from the source tree. */
    private static Map<Integer, Item> readTable() {
        Map<Integer, Item> table = new HashMap<>();
        try (InputStream in = StubShops.class.getResourceAsStream("/sprites.txt") != null
                ? StubShops.class.getResourceAsStream("/sprites.txt") : new FileInputStream("src/main/resources/sprites.txt")) {
            BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                String[] f = line.trim().split(" ", 6);
                if (f[0].equals("sprite")) {
                    table.computeIfAbsent(Integer.parseInt(f[1]), k -> new Item()).layer = Integer.parseInt(f[4]);
                } else if (f[0].equals("item")) {
                    Item item = table.computeIfAbsent(Integer.parseInt(f[1]), k -> new Item());
                    item.id = Integer.parseInt(f[1]);
                    item.coins = Integer.parseInt(f[2]);
                    item.gold = Integer.parseInt(f[3]);
                    item.level = Integer.parseInt(f[4]);
                    item.name = f[5];
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("no item table", e);
        }
        return table;
    }

    /** The map a district shows: the fishing district 14, the wheel 9, the upgrades 17, the pairing 23. */
    static int mapOf(int district) {
        return district == StubFishing.DISTRICT ? StubFishing.MAP : district == WHEEL ? WHEEL_MAP
                : district == UPGRADES ? UPGRADE_MAP : district == PAIRING ? PAIRING_MAP : district;
    }

    /** The person besides the guide who lives in the district, or 0. */
    static int personOf(int district) {
        return district == SHOPS || district == StubFishing.DISTRICT || district == WHEEL || district == UPGRADES
                || district == PAIRING ? PERSON + district : 0;
    }

    /** The district's person for the map: id, name, clothes, where, what it says. */
    static void person(int district, int[] tiles, Payload m) {
        String[] names = {"", "Pembeli ikan", "", "Tukang upgrade", "Penjaga toko", "Roda keberuntungan", "Mak comblang"};
        int[] at = StubServer.floorNear(tiles, 4, 6);
        m.i(personOf(district)).utf(names[district]).b(4).s(0).s(4).s(21).s(31).s(at[0]).s(at[1] + StubServer.TILE / 2 - 1)
                .b(1).utf(district == WHEEL ? "Coba keberuntungan Anda!" : "Silakan mampir!");
    }

    /** A request of this part (under the world lock); false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        switch (type) {
            case INFO: {
                in.mark(4);
                int id = in.readInt();
                if (id != GUIDE + p.district && (id != personOf(p.district) || id == 0)) {
                    in.reset();   // another player's card: StubPlayers reads it
                    return false;
                }
                p.send(MENU, menu(p, id));
                return true;
            }
            case GOODS: {
                int item = in.readShort();
                for (Shop shop : SHOP_LIST) {
                    for (int[] pair : shop.goods) {
                        if (pair[0] == item && p.district == (shop.kind == FISH ? StubFishing.DISTRICT : SHOPS)) show(p, shop);
                    }
                }
                return true;
            }
            case BUY:
                buy(p, in.readShort());
                return true;
            case BAG:
                open.remove(p);
                bag(p);
                return true;
            case PERFORM: {
                in.readInt();
                perform(p, in.readShort(), in.readByte());
                return true;
            }
            case ASK: {
                int district = in.readInt();
                if (district >= 1 && district <= 6 && district != p.district) server.travel(p, district);
                return true;
            }
            case UPGRADE:
                upgrade(p);
                return true;
            case SPIN:
                spin(p, in.readShort(), in.readInt());
                return true;
            default:
                return false;
        }
    }

    /** The guide's trips to the people's districts (the one it is in disabled), or the person's offer. */
    private static byte[] menu(Player p, int id) {
        Payload m = new Payload().i(id);
        int d = p.district;
        if (id == GUIDE + d) {
            int[] trips = {SHOPS, WHEEL, UPGRADES, PAIRING, StubFishing.DISTRICT};
            m.utf("Pemandu").b(1).utf("Ke mana Anda ingin pergi?").b(trips.length);
            for (int t : trips) {
                m.utf("Ke " + StubServer.DISTRICTS[t]).z(t != d).s(-1).i(0).utf("Pergi ke " + StubServer.DISTRICTS[t] + "?").i(t).i(0);
            }
        } else if (d == SHOPS) {
            m.utf("Penjaga toko").b(2).utf("Selamat datang!").utf("Koin Anda: " + p.money).b(3);
            for (int i = 0; i < 3; i++) m.utf(SHOP_LIST[i].title).z(true).s(SHOP_LIST[i].goods[0][0]).i(0).utf("").i(-1).i(0);
        } else if (d == StubFishing.DISTRICT) {
            m.utf("Pembeli ikan").b(1).utf("Saya membeli ikan Anda.").b(1)
                    .utf("Jual ikan").z(true).s(SHOP_LIST[FISH].goods[0][0]).i(0).utf("").i(-1).i(0);
        } else if (d == WHEEL) {
            m.utf("Roda keberuntungan").b(1).utf("Putar rodanya!").b(1).utf("Putar roda").z(true).s(1).i(100).utf("").i(0).i(0);
        } else {
            boolean up = d == UPGRADES;
            m.utf(up ? "Tukang upgrade" : "Mak comblang").b(1).utf("Biaya: " + COST + " Koin").b(1).utf(up ? "Upgrade" : "Berpasangan")
                    .z(true).s(-1).i(1).utf(up ? "Apakah Anda ingin melakukan upgrade?" : "Apakah Anda ingin berpasangan?").i(0).i(0);
        }
        return m.bytes();
    }

    /** 41: the shop's goods, for the fish buyer with how many of each the player has. */
    private void show(Player p, Shop shop) {
        open.put(p, shop);
        Payload m = new Payload().utf(shop.title).b(shop.kind).b(shop.goods.length);
        for (int[] pair : shop.goods) {
            Item item = TABLE.get(pair[p.mode == 2 ? 1 : 0]);
            int count = 0;
            for (short s : p.bag) count += s == pair[0] ? 1 : 0;
            m.s(pair[0]).s(pair[1]).utf(item.name).i(item.coins).i(item.gold).s(item.level).i(count).i(shop.kind == CLOTHES ? 7 * 24 * 60 : -1);
        }
        p.send(LIST, m.bytes());
    }

    private static void bag(Player p) {
        Payload m = new Payload().b(p.bag.size());
        for (short s : p.bag) m.s(s);
        p.send(ITEMS, m.bytes());
    }

    /** The list the player had shown, again. */
    private void again(Player p) {
        if (open.containsKey(p)) show(p, open.get(p)); else bag(p);
    }

    private void buy(Player p, int id) {
        Shop shop = open.get(p);
        boolean sold = false;
        for (int[] pair : shop == null || shop.kind == FISH ? new int[0][] : shop.goods) sold |= pair[0] == id || pair[1] == id;
        Item item = TABLE.get(id);
        if (!sold) {
            notice(p, "Barang ini tidak dijual di sini.");
        } else if (p.money < item.coins || p.gold < item.gold) {
            notice(p, "Uang Anda tidak cukup untuk membeli " + item.name + ".");
        } else if (level(p) < item.level) {
            notice(p, "Level Anda belum cukup untuk " + item.name + ".");
        } else {
            p.money -= item.coins;
            p.gold -= item.gold;
            p.bag.add((short) id);
            if (wearable(item)) wear(p, id);
            p.send(COINS, new Payload().i(p.money).bytes());
            notice(p, "Anda membeli " + item.name + ".");
        }
    }

    private void perform(Player p, short id, int action) {
        Item item = TABLE.get((int) id);
        if (!p.bag.contains(id) || item == null) {
            notice(p, "Barang itu tidak ada di tas Anda.");
            return;
        }
        if (action == 1 && wearable(item)) {
            wear(p, id);
            notice(p, "Anda memakai " + item.name + ".");
        } else if (action == 1) {
            p.bag.remove((Short) id);
            p.xp += item.coins / 10;
            notice(p, item.name + " digunakan: +" + item.coins / 10 + " xp.");
        } else {
            boolean fish = open.containsKey(p) && open.get(p).kind == FISH;
            int price = fish ? item.coins : item.coins / 2;
            p.bag.remove((Short) id);
            p.money += price;
            p.send(COINS, new Payload().i(p.money).bytes());
            notice(p, fish ? "Anda baru saja menjual 1 ikan. " + item.name + ": " + price + " Koin."
                    : "Anda menjual " + item.name + " seharga " + price + " Koin.");
        }
        again(p);
    }

    /** Clothes: the layers from the trousers (20) up to the hair (50); and pets, on layer -1. */
    private static boolean wearable(Item item) {
        return item.layer >= 20 && item.layer <= 50 || item.layer == -1;
    }

    /** Puts the item on in its layer; what was worn there goes back to the bag. Everyone in the district sees it. */
    private void wear(Player p, int id) {
        int layer = TABLE.get(id).layer;
        List<Short> worn = new ArrayList<>();
        for (short s : p.items) {
            Item old = TABLE.get((int) s);
            if (old != null && old.layer == layer && s != id) {
                p.bag.add(s);
            } else if (s != id) {
                worn.add(s);
            }
        }
        worn.add((short) id);
        p.bag.remove((Short) (short) id);
        p.items = new short[worn.size()];
        for (int i = 0; i < worn.size(); i++) p.items[i] = worn.get(i);
        Payload m = new Payload().i(p.id).b(p.items.length);
        for (short s : p.items) m.s(s);
        for (Player o : players) if (o.entered && o.district == p.district) o.send(LOOKS, m.bytes());
    }

    /** 100 experience a level, as the client counts it. */
    private static int level(Player p) {
        int xp = p.xp, level = 1;
        while (xp >= level * 100) xp -= level++ * 100;
        return level;
    }

    private void upgrade(Player p) {
        if (p.district != UPGRADES && p.district != PAIRING) return;
        if (p.money < COST) {
            notice(p, "Anda memerlukan " + COST + " Koin.");
            return;
        }
        p.money -= COST;
        p.send(COINS, new Payload().i(p.money).bytes());
        if (random.nextBoolean()) {
            p.upgrades++;
            notice(p, "Selamat!!! " + (p.district == UPGRADES ? "Item Anda naik ke level " + (p.upgrades + 1) + "." : "Pasangan cocok."));
        } else {
            notice(p, "Gagal mencocokkan item.");
        }
    }

    /**
     * The wheel: the sector is the power plus a random part, out of 12; of its three slots, one
     * for each 61 of power holds a reward (the others nothing), its kind drawn at random, its size
     * growing with the power.
     */
    private void spin(Player p, int bet, int power) {
        if (p.district != WHEEL || power < 1 || power > 180) return;
        int sector = (power / 15 + random.nextInt(12)) % 12;
        Payload m = new Payload().i(p.id).i(sector).b(3);
        for (int i = 0; i < 3; i++) {
            int kind = i <= power / 61 ? 1 + random.nextInt(4) : 0, amount = (power + random.nextInt(50)) * Math.max(bet, 1);
            int[] prizes = {20, 21, 200, 201};
            int item = prizes[random.nextInt(prizes.length)];
            m.b(kind).s(kind == 1 ? item : -1).utf(kind == 1 ? (random.nextInt(10) == 0 ? "(Selamanya)" : "(7 hari)") : "")
                    .i(kind == 2 ? amount : 0).i(kind == 3 ? amount / 10 : 0).i(kind == 4 ? amount / 100 + 1 : 0);
            if (kind == 1) p.bag.add((short) item);
            p.money += kind == 2 ? amount : 0;
            p.xp += kind == 3 ? amount / 10 : 0;
            p.gold += kind == 4 ? amount / 100 + 1 : 0;
        }
        for (Player o : players) if (o.entered && o.district == p.district) o.send(SPIN, m.bytes());
    }

    private static void notice(Player p, String text) {
        p.send(NOTICE, new Payload().utf(text).bytes());
    }
}
