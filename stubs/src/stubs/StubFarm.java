/*
 * StubFarm: the farms of the stand-in server (StubServer), not of the real server. Each player has
 * a farm in the plantation (district 7): six plots, two chickens and a cow in the care they need, a
 * crate, a warehouse, a pen, a stove, a store of seeds, food, medicine and fertiliser, and a
 * warehouse for the harvest. A player who arrives there is sent the farm's catalog (101) and its
 * farm (102); every request (101 to 110) changes the farm and is answered with the farm as it
 * is now, or with a notice (103) saying why not. Time runs 240 times as fast as on the real
 * server (four minutes a second), so a crop of an hour ripens in fifteen seconds; every second the
 * farms grow and their players are sent them again. A player may visit a friend's farm (108),
 * where it may only water and feed.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;
import java.util.function.Consumer;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubFarm {
    static final int DISTRICT = 7, SPEED = 240;
    static final int PLOT = 101, APPLY = 102, USE = 103, GIVE = 104, UNIT = 105, UPGRADE = 106, COOK = 107, VISIT = 108,
            COLLECT = 109, OPTION = 110;
    static final int CATALOG = 101, FARM = 102, NOTICE = 103;
    static final int HOE = 1, SOW = 2, WATER = 3, HARVEST = 4;
    static final int CHICKEN = 50, COW = 51, EGG_LAYERS = 1;
    static final int DIARRHOEA = 1, FLU = 2, DIARRHOEA_MEDICINE = 120, FLU_MEDICINE = 121;
    static final int FOOD = 5, VITAMIN = 6, MEDICINE = 7, FERTILISER = 3;
    /** Crops and other items with pictures: id, name, hours to grow, hours kept ripe, strip tile. */
    static final Object[][] ITEMS = {{1, "Jagung", 1, 1, 1601}, {2, "Tomat", 2, 1, 1602}, {3, "Wortel", 1, -1, 1603},
            {CHICKEN, "Telur ayam", 0, -1, 1650}, {COW, "Susu sapi", 0, -1, 1651},
            {150, "Roti jagung", 0, -1, 1750}, {151, "Telur dadar", 0, -1, 1751}, {152, "Kue susu", 0, -1, 1752}};
    /** Animal and building kinds: id, name, rank (1 eggs, 2 milk, 3 building), frames, minutes, first tile, price. */
    static final Object[][] KINDS = {{CHICKEN, "Ayam", 1, 1, 20, 1700, 50}, {COW, "Sapi", 2, 4, 30, 1703, 200},
            {90, "Peti", 3, 1, 20, 1710, 0}, {91, "Gudang", 3, 1, 20, 1713, 0}, {92, "Kandang", 3, 1, 20, 1716, 0}};
    /** The store's items: id, name, type (1 seed, 2 fertiliser, 3 other), category, use, starting amount. */
    static final Object[][] STORE = {{1, "Benih jagung", 1, 0, 0, 5}, {2, "Benih tomat", 1, 0, 0, 3}, {3, "Benih wortel", 1, 0, 0, 3},
            {110, "Pakan ayam", 3, 1, FOOD, 3}, {111, "Pakan sapi", 3, 4, FOOD, 2}, {DIARRHOEA_MEDICINE, "Obat diare", 3, 0, MEDICINE, 1},
            {FLU_MEDICINE, "Obat flu", 3, 0, MEDICINE, 1}, {122, "Vitamin", 3, 0, VITAMIN, 2}, {130, "Pupuk", 2, 0, FERTILISER, 3},
            {140, "Gula", 3, 0, 0, 2}};
    /** Recipes: name, dish, minutes, then pairs of ingredient and amount. */
    static final Object[][] RECIPES = {{"Roti jagung", 150, 30, 1, 2}, {"Telur dadar", 151, 20, CHICKEN, 2},
            {"Kue susu", 152, 40, 1, 1, COW, 1, 140, 1}};
    /** Building kinds: 1 the crate (its level makes the warehouse bigger), 2 the warehouse, 4 the pen. */
    static final int[][] BUILDINGS = {{1, 90}, {2, 91}, {4, 92}};

    static final class Plot {
        int id, col, row, crop = -1, stage;
        long planted, watered = Long.MIN_VALUE / 2;
        boolean fertilised, helped;
    }

    static final class Animal {
        int id, kind, x, y, level, illness;
        /** Game seconds grown in the current stage, while fed and well. */
        long grown, fedFor;
        boolean hungry;
    }

    static final class Building {
        int id, kind, unit, figure, x, y, level;
        long upgrading = -1;
    }

    static final class Farm {
        final Player owner;
        final List<Plot> plots = new ArrayList<>();
        final List<Animal> animals = new ArrayList<>();
        final List<Building> buildings = new ArrayList<>();
        final Map<Integer, Integer> store = new LinkedHashMap<>(), warehouse = new LinkedHashMap<>(), bought = new TreeMap<>();
        final Map<Integer, int[]> aside = new HashMap<>();
        int stoveX, stoveY, cooking;
        long cookingEnds;

        Farm(Player owner) {
            this.owner = owner;
        }
    }

    private final List<Player> players;
    private final Random random;
    /** Takes a player to the plantation (leaving where it is), as a journey there does. */
    private final Consumer<Player> travel;
    private final Map<Player, Farm> farms = new HashMap<>();
    /** The farm each player on the plantation sees, and the visit it asked for. */
    private final Map<Player, Farm> viewing = new HashMap<>(), visits = new HashMap<>();
    private final long epoch = System.currentTimeMillis();
    private int nextId = 5000;

    StubFarm(List<Player> players, Random random, Consumer<Player> travel) {
        this.players = players;
        this.random = random;
        this.travel = travel;
        Timer timer = new Timer("stub-farm-timer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (players) {
                    for (Farm farm : new HashSet<>(viewing.values())) grow(farm, SPEED);
                    for (Player p : players) if (viewing.containsKey(p) && p.district == DISTRICT && p.entered) send(p);
                }
            }
        }, 1000, 1000);
    }

    /** The game time in seconds. */
    long now() {
        return (System.currentTimeMillis() - epoch) * SPEED / 1000;
    }

    static Object[] row(Object[][] table, int id) {
        for (Object[] r : table) if ((int) r[0] == id) return r;
        return null;
    }

    static int n(Object o) {
        return (Integer) o;
    }

    /** A new farm: its plots on the floor of the plantation's map, its animals, buildings and store. */
    Farm farmOf(Player p) {
        return farms.computeIfAbsent(p, owner -> {
            Farm farm = new Farm(owner);
            int[] t = StubServer.tiles(DISTRICT);
            Set<Integer> used = new HashSet<>();
            for (int i = 0; i < 6; i++) {
                int[] at = free(t, used, 2 + i % 3, 2 + i / 3);
                Plot plot = new Plot();
                plot.id = i + 1;
                plot.col = at[0] / StubServer.TILE;
                plot.row = at[1] / StubServer.TILE;
                plot.stage = i < 3 ? 1 : 0;
                farm.plots.add(plot);
            }
            int[][] animals = {{CHICKEN, 0}, {CHICKEN, DIARRHOEA}, {COW, FLU}};
            for (int i = 0; i < animals.length; i++) {
                Animal a = new Animal();
                a.id = nextId++;
                a.kind = animals[i][0];
                a.illness = animals[i][1];
                a.hungry = i == 0;
                a.level = 1;
                int[] at = free(t, used, 9 + i, 7);
                a.x = at[0];
                a.y = at[1] + StubServer.TILE / 2 - 1;
                farm.animals.add(a);
            }
            int[][] places = {{4, 7}, {11, 3}, {11, 6}};
            for (int i = 0; i < BUILDINGS.length; i++) {
                Building b = new Building();
                b.id = i + 1;
                b.kind = BUILDINGS[i][0];
                b.unit = BUILDINGS[i][1];
                b.figure = nextId++;
                int[] at = free(t, used, places[i][0], places[i][1]);
                b.x = at[0];
                b.y = at[1] + StubServer.TILE / 2 - 1;
                farm.buildings.add(b);
            }
            int[] stove = free(t, used, 2, 5);
            farm.stoveX = stove[0];
            farm.stoveY = stove[1] + StubServer.TILE / 2 - 1;
            for (Object[] item : STORE) farm.store.put(n(item[0]), n(item[5]));
            return farm;
        });
    }

    /** The centre of the first floor tile from column c, row r on that is not taken yet. */
    static int[] free(int[] t, Set<Integer> used, int c, int r) {
        int i = r * StubServer.COLS + c;
        while (t[i] != StubServer.FLOOR || used.contains(i) || i / StubServer.COLS == StubServer.SPAWN_ROW) i = (i + 1) % t.length;
        used.add(i);
        return new int[] {i % StubServer.COLS * StubServer.TILE + StubServer.TILE / 2, i / StubServer.COLS * StubServer.TILE + StubServer.TILE / 2};
    }

    /** A player arrives on the plantation: it sees the farm it asked to visit, else its own. */
    void arrive(Player p) {
        Farm visit = visits.remove(p);
        if (p.district != DISTRICT) {
            viewing.remove(p);
            return;
        }
        viewing.put(p, visit != null ? visit : farmOf(p));
        p.send(CATALOG, catalog());
        send(p);
    }

    /** A farm request (under the world lock); false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        if (type < PLOT || type > OPTION) return false;
        if (type == VISIT) {
            int owner = in.readInt();
            boolean own = in.readByte() != 0;
            Player o = own ? p : players.stream().filter(x -> x.id == owner).findFirst().orElse(null);
            if (o == null) {
                p.send(NOTICE, new Payload().utf("Pemain itu tidak ada di sini.").bytes());
                return true;
            }
            visits.put(p, farmOf(o));
            travel.accept(p);
            return true;
        }
        Farm farm = viewing.get(p);
        if (farm == null || p.district != DISTRICT) return true;
        String no = farm.owner != p && type != APPLY && !(type == PLOT && in.readByte() == WATER)
                ? "Hanya pemilik yang dapat melakukannya." : request(p, farm, type, in);
        if (no != null) {
            p.send(NOTICE, new Payload().utf(no).bytes());
        }
        for (Player o : players) if (viewing.get(o) == farm && o.district == DISTRICT) send(o);
        return true;
    }

    /** Carries a request out; returns why it cannot be, or null. */
    private String request(Player p, Farm farm, int type, DataInputStream in) throws IOException {
        switch (type) {
            case PLOT: {
                int tool = farm.owner == p ? in.readByte() : WATER, col = in.readByte(), row = in.readByte(), item = in.readShort();
                Plot plot = farm.plots.stream().filter(x -> x.col == col && x.row == row).findFirst().orElse(null);
                return plot == null ? "Tidak ada petak di sini." : plot(p, farm, plot, tool, item);
            }
            case APPLY:
                return apply(p, farm, animal(farm, in.readInt()), in.readShort());
            case GIVE:
                in.readInt();
                return apply(p, farm, animal(farm, in.readInt()), in.readShort());
            case USE: {
                int item = in.readShort(), count = in.readByte(), scope = in.readByte(), used = 0;
                if (scope == 1 && use(item) == FERTILISER) {
                    for (Plot plot : farm.plots) {
                        if (plot.crop != -1 && !plot.fertilised && used < count && take(farm, item)) {
                            plot.fertilised = true;
                            used++;
                        }
                    }
                } else if (scope == 2) {
                    for (Animal a : farm.animals) if (used < count && fits(a, item) && apply(p, farm, a, item) == null) used++;
                }
                return used > 0 ? null : "Barang itu tidak berguna di sini.";
            }
            case UNIT: {
                int kind = in.readByte(), how = in.readByte();
                Object[] k = row(KINDS, kind);
                if (k == null || n(k[2]) > 2) return "Hewan itu tidak ada.";
                if (how == 1) {
                    if (p.money < n(k[6])) return "Uang Anda tidak cukup.";
                    p.money -= n(k[6]);
                    farm.bought.merge(kind, 1, Integer::sum);
                    return null;
                }
                if (farm.bought.getOrDefault(kind, 0) == 0) return "Anda belum membeli " + k[1] + ".";
                if (farm.animals.size() >= 4 + 2 * pen(farm).level) return "Kandang Anda penuh.";
                farm.bought.merge(kind, -1, Integer::sum);
                Animal a = new Animal();
                a.id = nextId++;
                a.kind = kind;
                a.hungry = true;
                Building pen = pen(farm);
                a.x = pen.x - StubServer.TILE;
                a.y = pen.y;
                farm.animals.add(a);
                return null;
            }
            case UPGRADE: {
                in.readInt();
                int figure = in.readInt(), id = in.readShort();
                Building b = farm.buildings.stream().filter(x -> x.id == id && x.figure == figure).findFirst().orElse(null);
                if (b == null) return "Bangunan itu tidak ada.";
                if (b.upgrading >= 0 || b.level >= 2) return "Bangunan itu tidak dapat ditingkatkan sekarang.";
                int price = (b.level + 1) * 100;
                if (p.money < price) return "Uang Anda tidak cukup.";
                p.money -= price;
                b.upgrading = now();
                return null;
            }
            case COOK: {
                int target = in.readShort();
                if (target < 0 || target >= RECIPES.length) return "Resep itu tidak ada.";
                if (farm.cooking != 0) return "Kompor sedang memasak.";
                Object[] recipe = RECIPES[target];
                for (int i = 3; i < recipe.length; i += 2) {
                    if (held(farm, n(recipe[i])) < n(recipe[i + 1])) return "Tidak mencukupi " + name(n(recipe[i]));
                }
                for (int i = 3; i < recipe.length; i += 2) {
                    for (int k = 0; k < n(recipe[i + 1]); k++) take(farm, n(recipe[i]));
                }
                farm.cooking = n(recipe[1]);
                farm.cookingEnds = now() + n(recipe[2]) * 60L;
                return null;
            }
            case COLLECT: {
                int kind = in.readByte(), id = in.readInt(), got = 0;
                for (Animal a : farm.animals) {
                    if ((id == -1 ? a.kind == kind : a.id == id) && ready(a)) {
                        a.grown = 0;
                        farm.warehouse.merge(a.kind, 1, Integer::sum);
                        got++;
                    }
                }
                return got > 0 ? null : "Belum ada telur atau susu.";
            }
            default: {
                int item = in.readShort(), group = in.readByte(), on = in.readByte();
                int[] aside = farm.aside.computeIfAbsent(item, k -> new int[2]);
                if (on != 0 && farm.store.getOrDefault(item, 0) <= aside[0] + aside[1]) return "Tidak ada lagi makanan.";
                aside[group & 1] = on != 0 ? 1 : 0;
                return null;
            }
        }
    }

    /** A tool on a plot. */
    private String plot(Player p, Farm farm, Plot plot, int tool, int item) {
        long age = now() - plot.planted;
        Object[] crop = plot.crop == -1 ? null : row(ITEMS, plot.crop);
        switch (tool) {
            case HOE:
                plot.crop = -1;
                plot.stage = 1;
                plot.fertilised = plot.helped = false;
                return null;
            case SOW:
                if (plot.stage == 0 || plot.crop != -1) return "Cangkul petak ini dulu.";
                if (item < 1 || item >= CHICKEN || farm.store.getOrDefault(item, 0) == 0) return "Anda tidak punya benih itu.";
                farm.store.merge(item, -1, Integer::sum);   // a seed shares its id with its crop: from the store, not the warehouse
                plot.crop = item;
                plot.planted = now();
                plot.stage = 2;
                return null;
            case WATER:
                if (crop == null) return "Tidak ada tanaman di sini.";
                plot.watered = now();
                plot.helped |= farm.owner != p;
                if (item > 0 && use(item) == FERTILISER && take(farm, item)) plot.fertilised = true;
                return null;
            default:
                if (crop == null || age < n(crop[2]) * 3600L) return "Belum dapat dipanen.";
                if (withered(plot)) return "Tanaman ini sudah layu. Cangkul petak ini.";
                int room = 20 + 20 * crate(farm).level - farm.warehouse.values().stream().mapToInt(Integer::intValue).sum();
                int harvest = 1 + (plot.fertilised ? 1 : 0) + (water(plot) > 0 ? 1 : 0);
                if (room < harvest) return "Gudang Anda penuh. Tingkatkan peti Anda.";
                farm.warehouse.merge(plot.crop, harvest, Integer::sum);
                plot.crop = -1;
                plot.stage = 1;
                plot.fertilised = plot.helped = false;
                return null;
        }
    }

    /** An item given to an animal: food of its category, the medicine for its illness, a vitamin. */
    private String apply(Player p, Farm farm, Animal a, int item) {
        if (a == null) return "Hewan itu tidak ada.";
        Object[] it = row(STORE, item);
        if (it == null || farm.store.getOrDefault(item, 0) == 0) return "Anda tidak punya barang itu.";
        if (farm.owner != p && n(it[4]) != FOOD) return "Hanya pemilik yang dapat melakukannya.";
        if (!fits(a, item)) {
            return n(it[4]) == FOOD ? "Hewan ini tidak memakan " + it[1] + "." : n(it[4]) == MEDICINE ? "Obat itu tidak cocok untuk hewan ini." : "Barang itu tidak untuk hewan.";
        }
        take(farm, item);
        if (n(it[4]) == FOOD) {
            a.hungry = false;
            a.fedFor = 0;
        } else if (n(it[4]) == MEDICINE) {
            a.illness = 0;
        } else {
            a.grown += n(row(KINDS, a.kind)[4]) * 30L;
        }
        return null;
    }

    /** Food fits when its category is the animal's level (its frames), medicine when it treats its illness. */
    static boolean fits(Animal a, int item) {
        Object[] it = row(STORE, item);
        int use = it == null ? 0 : n(it[4]);
        return use == FOOD ? n(it[3]) == n(row(KINDS, a.kind)[3])
                : use == MEDICINE ? a.illness == (item == DIARRHOEA_MEDICINE ? DIARRHOEA : FLU) : use == VITAMIN;
    }

    /** Time passes: crops ripen and wither, animals grow while fed and well, upgrades and dishes finish. */
    void grow(Farm farm, int seconds) {
        long now = now();
        for (Animal a : farm.animals) {
            long stage = n(row(KINDS, a.kind)[4]) * 60L;
            if (!a.hungry && a.illness == 0 && !ready(a)) a.grown += seconds;
            a.fedFor += seconds;
            if (a.fedFor > stage) a.hungry = true;
            if (a.level < 2 && a.grown >= stage) {
                a.level++;
                a.grown = 0;
                if (random.nextInt(4) == 0) a.illness = 1 + random.nextInt(2);
            }
        }
        for (Building b : farm.buildings) {
            if (b.upgrading >= 0 && now - b.upgrading >= n(row(KINDS, b.unit)[4]) * 60L) {
                b.level++;
                b.upgrading = -1;
            }
        }
        if (farm.cooking != 0 && now >= farm.cookingEnds) {
            farm.warehouse.merge(farm.cooking, 1, Integer::sum);
            farm.cooking = 0;
        }
    }

    static boolean ready(Animal a) {
        return a.level == 2 && a.grown >= n(row(KINDS, a.kind)[4]) * 60L;
    }

    boolean withered(Plot plot) {
        Object[] crop = row(ITEMS, plot.crop);
        return n(crop[3]) >= 0 && now() - plot.planted > (n(crop[2]) + n(crop[3])) * 3600L;
    }

    int water(Plot plot) {
        return (int) Math.max(0, 100 - (now() - plot.watered) / 36);
    }

    static Animal animal(Farm farm, int id) {
        return farm.animals.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    static Building crate(Farm farm) {
        return farm.buildings.get(0);
    }

    static Building pen(Farm farm) {
        return farm.buildings.get(2);
    }

    static int use(int item) {
        Object[] it = row(STORE, item);
        return it == null ? 0 : n(it[4]);
    }

    /** What the farm holds of an ingredient, in its warehouse and in its store (where seeds are no crop). */
    static int held(Farm farm, int item) {
        Object[] it = row(STORE, item);
        return farm.warehouse.getOrDefault(item, 0) + (it != null && n(it[2]) == 1 ? 0 : farm.store.getOrDefault(item, 0));
    }

    /** Takes one of an item, from the warehouse first. */
    static boolean take(Farm farm, int item) {
        Map<Integer, Integer> from = farm.warehouse.getOrDefault(item, 0) > 0 ? farm.warehouse : farm.store;
        if (from.getOrDefault(item, 0) == 0) return false;
        from.merge(item, -1, Integer::sum);
        if (from.get(item) == 0 && from == farm.warehouse) from.remove(item);
        return true;
    }

    static String name(int id) {
        Object[] item = row(ITEMS, id);
        return item != null ? (String) item[1] : (String) row(STORE, id)[1];
    }

    /** 101: the items with pictures, the kinds, the store's items, the products and the recipes. */
    static byte[] catalog() {
        Payload m = new Payload().b(ITEMS.length);
        for (Object[] item : ITEMS) m.s(n(item[0])).utf((String) item[1]).b(n(item[2])).b(n(item[3])).s(n(item[4]));
        m.b(KINDS.length);
        for (Object[] k : KINDS) {
            m.b(n(k[0])).utf((String) k[1]).b(n(k[2])).b(n(k[3])).s(n(k[4]));
            for (int level = 0; level < 3; level++) m.s(n(k[5]) + level);
            for (int state = 0; state < 3; state++) {
                for (int frame = 0; frame < 12; frame++) m.b(state == 0 ? 0 : frame / 3 % n(k[3]));
            }
            m.s(n(k[2]) == 1 ? 1660 : n(k[2]) == 2 ? 1661 : -1);
        }
        List<Object[]> types = new ArrayList<>();
        for (Object[] item : STORE) if (n(item[2]) != 1) types.add(item);
        m.b(types.size());
        for (Object[] item : types) m.s(n(item[0])).utf((String) item[1]).b(n(item[3])).b(n(item[4]));
        m.b(RECIPES.length + types.size());
        for (Object[] r : RECIPES) m.s(n(r[1])).utf(name(n(r[1]))).i(0).i(n(r[2]) * 2).s(n(r[1]));
        for (Object[] item : types) m.s(n(item[0])).utf((String) item[1]).i(20).i(0).s(n(item[0]));
        m.b(RECIPES.length);
        for (int i = 0; i < RECIPES.length; i++) {
            Object[] r = RECIPES[i];
            m.utf((String) r[0]).s(n(r[1])).b(n(r[2])).s(i).b((r.length - 3) / 2);
            for (int k = 3; k < r.length; k += 2) m.s(n(r[k])).b(n(r[k + 1]));
        }
        return m.bytes();
    }

    /** 102: the farm the player sees, as it is now. */
    void send(Player p) {
        Farm farm = viewing.get(p);
        long now = now();
        Payload m = new Payload().i(farm.owner.id).b(farm.owner == p ? 1 : 2).i(p.money).s(farm.stoveX).s(farm.stoveY)
                .s(farm.cooking).i((int) Math.max(0, farm.cookingEnds - now));
        m.b(farm.plots.size());
        for (Plot plot : farm.plots) {
            long age = plot.crop == -1 ? 0 : now - plot.planted;
            Object[] crop = plot.crop == -1 ? null : row(ITEMS, plot.crop);
            boolean withered = crop != null && withered(plot);
            int frame = crop == null ? 0 : (int) Math.min(6, age * 7 / (n(crop[2]) * 3600L));
            int flags = (crop != null && water(plot) > 0 ? 1 : 0) | (plot.fertilised ? 2 : 0) | (plot.helped ? 4 : 0);
            m.s(plot.id).b(plot.col).b(plot.row).b(plot.crop).i((int) age).b(withered ? 100 : plot.stage)
                    .b(crop == null ? 0 : water(plot)).b(plot.fertilised ? 2 : 1).b(1).b(frame).b(flags);
        }
        m.b(farm.animals.size());
        for (Animal a : farm.animals) {
            m.i(a.id).b(a.kind).s(a.x).s(a.y).b(a.level).i((int) a.grown)
                    .b(a.illness != 0 ? 50 : a.hungry ? 70 : 100).b(a.hungry ? 1 : 0).b(a.illness);
        }
        m.b(farm.buildings.size());
        for (Building b : farm.buildings) {
            long upgrade = n(row(KINDS, b.unit)[4]) * 60L;
            m.b(b.id).b(b.kind).i(b.figure).b(b.unit).s(b.x).s(b.y).b(b.level).i((int) (b.upgrading >= 0 ? now - b.upgrading : upgrade + 1));
        }
        m.b(farm.store.size());
        for (Map.Entry<Integer, Integer> e : farm.store.entrySet()) {
            Object[] item = row(STORE, e.getKey());
            int[] aside = farm.aside.getOrDefault(e.getKey(), new int[2]);
            m.s(e.getKey()).b(n(item[2])).i(e.getValue()).utf((String) item[1]).b(aside[0]).b(aside[1]);
        }
        m.b(farm.warehouse.size());
        for (Map.Entry<Integer, Integer> e : farm.warehouse.entrySet()) m.s(e.getKey()).i(e.getValue()).utf(name(e.getKey()));
        m.b(farm.bought.size());
        for (Map.Entry<Integer, Integer> e : farm.bought.entrySet()) m.b(e.getKey()).b(e.getValue());
        p.send(FARM, m.bytes());
    }
}
