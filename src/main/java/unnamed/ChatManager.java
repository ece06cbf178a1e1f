package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * The kitchen's timer (the item being cooked and the seconds left, with where its label is), the
 * chat (packets 30 to 33: what is said on the map, private messages, friend requests and their
 * answers) and the opening of chats with friends. It is also the farm: the screen over the
 * plantation's map with its plots, animals, buildings and tools, and the farm's state that
 * packets 101 (the catalog), 102 (the farm) and 103 (a notice) bring.
 */
public final class ChatManager extends BaseScreen {
    private static ChatManager instance;
    public static int activeTimer;
    public static int remainingSeconds;
    public static int labelX;
    public static int labelY;
    public static SpriteLoader bubbleIcons;
    public static Vector timers = new Vector();

    public static ChatManager getInstance() {
        // Built once. The bubble icons, 12 by 12 scaled, load between Audio.load and Audio.release
        // of the farm's resource.
        if (instance == null) {
            instance = new ChatManager();
            Audio.load(GameStrings.farmResource);
            bubbleIcons = SpriteLoader.loadSprite("bi", 12 * Dimens.scale, 12 * Dimens.scale);
            Audio.release();
        }
        return instance;
    }

    public static TimerEntry findTimer(int itemId) {
        for (int i = 0; i < timers.size(); i++) {
            TimerEntry timer = (TimerEntry) timers.elementAt(i);
            if (timer.itemId == itemId) {
                return timer;
            }
        }
        return null;
    }

    /** A letter typed on a screen that takes chat opens the chat line with that screen's receiver. */
    public static void type(int keyCode, MessageSink sink) {
        // Only the letters a to z and A to Z open the chat line. Digits and other key codes do
        // nothing here.
        if (keyCode >= 'a' && keyCode <= 'z' || keyCode >= 'A' && keyCode <= 'Z') {
            InputScreen.getInstance().open(keyCode, sink);
        }
    }

    /**
     * 30 [id, text]: a player says something on the map; 31: a private message; 32 [id, name]: a
     * player asks to be friends; 33 [id, name, yes]: the answer to the player's own request.
     */
    public final void handle(Packet packet) {
        try {
            // Packet 31 goes whole to ProfileNavigator before anything is read, so that its own
            // fields are still at the start.
            if (packet.type == 31) {
                ProfileNavigator.getInstance().handleEvent(packet);
                return;
            }
            // Every other packet starts with the player id.
            int id = packet.data.readInt();
            if (packet.type == 30) {
                Character speaker = WorldMap.findCharacter(id);
                // When the speaker is not on the map, the text is left unread.
                if (speaker != null) {
                    speaker.addBubble(100, packet.data.readUTF(), (byte) 0);
                }
            } else if (packet.type == 32) {
                Display3.showConfirm(packet.data.readUTF() + ": " + GameStrings.addFriendLabel + "?", new FriendAnswer(id));
            } else {
                String name = packet.data.readUTF();
                // A refusal shows nothing. A yes clears the friend list's cache so the new friend
                // appears.
                if (packet.data.readBoolean()) {
                    FriendListScreen.clearCache();
                    Display3.showAlert(GameStrings.addFriendLabel + ": " + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the chat with a friend of the list. */
    public final void openChat(int ticks, boolean fromList) {
        Character friend = FriendListScreen.findItemById(ticks);
        // A friend who is not in the list opens with an empty name.
        ProfileNavigator.getInstance().open(ticks, friend != null ? friend.playerName : "");
    }

    /** Yes to a friend request. */
    private static final class FriendAnswer implements Screen {
        private final int from;

        FriendAnswer(int from) {
            this.from = from;
        }

        public final void execute() {
            RequestManager.getInstance().answerFriend(from, true);
            FriendListScreen.clearCache();
            Display3.closeDialog();
        }
    }

    // ---- the farm ----

    public static final byte CATALOG = 101, FARM = 102, NOTICE = 103, PLOT = 101, OPTION = 110;
    /** The tools: their item ids, and what a plot request names for each. */
    static final int HOE = 14, SEEDS = 12, SOW = 5, WATER = 11, HARVEST = 13;
    /** The farm's states: 8 looking around, 10 waiting for the answer to a request. */
    static final int IDLE = 8, WAITING = 10;
    /** The farm shown, and the square under the player's feet. */
    public static ChatManager current;
    public static GardenPlot cursor = new GardenPlot();
    /** The plot picked last (its targetId), or -1. */
    public static int selectedId = -1;
    /** The store (food, medicine, fertiliser), its seeds and the warehouse (the harvest, the dishes). */
    public static Vector inventory = new Vector(), seeds = new Vector(), warehouse = new Vector();
    /** Units of food set aside for the animals that lay eggs (0) and the others (1). */
    public static Vector[] reservedItems = {new Vector(), new Vector()};
    /** The request an item given to an animal goes in. */
    public static byte channel = 102;
    /** The owner of the farm shown, and of the player's own farm. */
    public static int ownerId, ownId;
    public static Image badgeImage, storeIcon;
    public static Image[] statusIcons;
    public static SpriteLoader statusSprites, warehouseIcons, renderer;
    private static Hashtable itemTypes = new Hashtable(), products = new Hashtable();
    public static Vector plots = new Vector(), units = new Vector(), buildings = new Vector(), recipes = new Vector();
    /** Bought animals not let out yet: kind, count. */
    private static Vector stock = new Vector();
    /** The kinds of animals there are. */
    private static Vector kinds = new Vector();

    /** Things ready to harvest: the ToggleButton shows it. */
    public int readyCount;
    public Enemy target, targetEntity;
    public int state = IDLE;
    /** 1 the owner's farm, 2 a visit. */
    public int farmMode = 1;
    /** 4 while an item or an upgrade works on the target, with its id. */
    public int mode, modeId;
    private Vector tools = new Vector();
    private int toolIndex, lastSecond;
    private ImageObject stove;

    private ChatManager() {
        leftKey = new ActionItem(GameStrings.menuLabel, 0);
        centerKey = new ActionItem("", 3);
    }

    public static ItemType getItemType(short id) {
        ItemType type = (ItemType) itemTypes.get(new Integer(id));
        if (type == null) {
            type = new ItemType();
            type.id = id;
            itemTypes.put(new Integer(id), type);
        }
        return type;
    }

    public static Product findProduct(int id) {
        Product product = (Product) products.get(new Integer(id));
        if (product == null) {
            product = new Product();
            products.put(new Integer(id), product);
        }
        return product;
    }

    /** A crop, egg or milk of the warehouse. */
    public static ItemDef findItem(int id) {
        ItemDef item = ItemDef.findById(warehouse, id);
        return item != null ? item : ItemDef.findById(inventory, id);
    }

    /** A product of the store or of the warehouse (a dish). */
    public static ItemDef findOwned(int id) {
        return findItem(id);
    }

    /** The store's rows before its items: the seeds. */
    public static Vector getHeaderItems() {
        Vector rows = new Vector();
        for (int i = 0; i < seeds.size(); i++) {
            ItemDef seed = (ItemDef) seeds.elementAt(i);
            SelectItem row = new SelectItem(seed.label, seed.id, seed, i);
            row.owner = current;
            rows.addElement(row);
        }
        return rows;
    }

    // ---- requests ----

    private static final PacketWriter out = new PacketWriter();

    /** A tool on a plot: hoeing a plot that grows something asks first. */
    public static void handlePlot(ChatManager farm, GardenPlot plot) {
        selectedId = plot.targetId;
        int tool = farm.tool().id;
        // A cropId of -1 is an empty plot, which is hoed without asking.
        if (tool == HOE && plot.cropId != -1) {
            Display3.showConfirm(GameStrings.hoePlantsPrompt, new ActionCallbackTask(farm, plot));
        } else if (tool == SOW && ItemDef.findById(seeds, Config.selectedId) == null) {
            Display3.showAlert(GameStrings.seedShopEmptyMessage);
        } else {
            performAction(farm, plot);
        }
    }

    /** 101 [tool, column, row, item]: 1 hoe, 2 sow the seed, 3 water (with the fertiliser), 4 harvest. */
    public static void performAction(ChatManager farm, GardenPlot plot) {
        int tool = farm.tool().id;
        // The hoe sends 1, sowing 2, watering 3, and any other tool 4.
        int code = tool == HOE ? 1 : tool == SOW ? 2 : tool == WATER ? 3 : 4;
        // The writer is shared, so open, writes and close must not interleave with another
        // request.
        synchronized (out) {
            out.open(PLOT);
            out.writeByte(code);
            out.writeByte(plot.tileX);
            out.writeByte(plot.tileY);
            // Sowing names the chosen seed, watering names Stats.selectedId, and the others send
            // -1.
            out.writeShort(tool == SOW ? Config.selectedId : tool == WATER ? Stats.selectedId : -1);
            out.close();
        }
        // The farm stays WAITING until the next farm packet sets it back to IDLE.
        farm.finishAction(WAITING, plot.targetId);
    }

    /** A medicine for the animal. */
    public static void applyItem(ChatManager farm, ItemType type, short id, Enemy animal) {
        Dispatcher.getInstance().send(channel, animal.ticks, id);
        farm.finishAction(WAITING, -1);
    }

    public static void feedUnit(int id, int ticks) {
        Dispatcher.getInstance().send(channel, ticks, (short) id);
    }

    /** An item is put to work on the target. */
    public static void assign(ChatManager farm, byte mode, short item) {
        setMode(farm, mode, item);
    }

    public static void setMode(ChatManager farm, byte mode, short id) {
        farm.mode = mode;
        farm.modeId = id;
    }

    /** Goes to a farm: mode 1 the player's own, whose owner is given. */
    public static void setFarmMode(ChatManager farm, byte mode, int owner) {
        farm.farmMode = mode;
        Controller.getInstance().visitFarm(owner, mode == 1);
        Display3.showLoading(GameStrings.loadingFarmData);
    }

    /** 110 [item, group, set]: sets a unit of the food aside for a group of animals, or back. */
    public static void toggleOption(ItemDef item, int group) {
        // Toggles between 0 and 1. A counter above 1, for example 2, becomes 0.
        item.counters[group] = item.counters[group] > 0 ? 0 : 1;
        synchronized (out) {
            out.open(OPTION);
            out.writeShort(item.id);
            out.writeByte(group);
            // The new value is sent, not the old one.
            out.writeByte(item.counters[group]);
            out.close();
        }
    }

    /** The request went out: the menus close and the farm waits for the answer. */
    public final void finishAction(int newState, int selected) {
        Messages.getInstance().hide();
        setState(newState, selected);
    }

    public final void setState(int newState, int selected) {
        state = newState;
        selectedId = selected;
    }

    // ---- packets ----

    public final void read(Packet packet) {
        try {
            DataInputStream in = packet.data;
            if (packet.type == NOTICE) {
                // Any dialog still up is closed before the notice shows.
                Display3.closeDialog();
                Display3.showAlert(in.readUTF());
            } else if (packet.type == CATALOG) {
                readCatalog(in);
            } else {
                readFarm(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The items with pictures (id, name, hours to grow and to keep, strip), the animal kinds (id,
     * name, rank, level, minutes to grow, three pictures, frames, product picture), the store's
     * items (id, text, category, use), the products (id, name, prices, icon) and the recipes
     * (name, dish, minutes, what to cook, ingredients and amounts).
     */
    private static void readCatalog(DataInputStream in) throws IOException {
        // Each count is a signed byte, and a count of 0 or less reads no entries.
        for (int n = in.readByte(); n > 0; n--) {
            CropInfo item = Catalog.itemAt(in.readShort());
            item.label = in.readUTF();
            item.growTime = in.readByte();
            item.extraTime = in.readByte();
            item.tile = in.readShort();
        }
        for (int n = in.readByte(); n > 0; n--) {
            byte kind = in.readByte();
            UnitData unit = Catalog.unitAt(kind);
            unit.kind = kind;
            unit.name = in.readUTF();
            unit.rank = in.readByte();
            unit.level = in.readByte();
            unit.count = in.readShort();
            // Three picture ids, then 36 frame bytes as 3 rows of 12: byte 13 goes to
            // skills[1][1].
            for (int i = 0; i < 3; i++) {
                unit.equipment[i] = in.readShort();
            }
            for (int i = 0; i < 36; i++) {
                unit.skills[i / 12][i % 12] = in.readByte();
            }
            unit.image = IconLoader.loadTile(in.readShort()).image;
            // Only kinds of rank 1 or 2 are offered for sale. The contains check keeps a kind
            // listed once when catalogs repeat, because unitAt returns the same object.
            if (unit.rank <= 2 && !kinds.contains(unit)) {
                kinds.addElement(unit);
            }
        }
        for (int n = in.readByte(); n > 0; n--) {
            ItemType type = getItemType(in.readShort());
            type.description = in.readUTF();
            type.category = in.readByte();
            type.useType = in.readByte();
        }
        for (int n = in.readByte(); n > 0; n--) {
            Product product = findProduct(in.readShort());
            product.label = in.readUTF();
            product.buyPrice = in.readInt();
            product.sellPrice = in.readInt();
            product.iconId = in.readShort();
        }
        // Recipes are replaced whole, while the other tables are filled in place and keep ids that
        // a newer catalog leaves out.
        recipes.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            TradeOrder order = new TradeOrder();
            order.title = in.readUTF();
            order.productId = in.readShort();
            order.minutes = in.readByte();
            order.target = in.readShort();
            order.itemIds = new int[in.readByte()];
            // One amount for each ingredient, read in pairs.
            order.amounts = new int[order.itemIds.length];
            for (int i = 0; i < order.itemIds.length; i++) {
                order.itemIds[i] = in.readShort();
                order.amounts[i] = in.readByte();
            }
            recipes.addElement(order);
        }
    }

    /**
     * The farm: its owner, 1 the owner's own or 2 a visit, the player's money, where the stove
     * stands and the dish cooking with its seconds left; then the plots (id, column, row, crop,
     * seconds grown, stage, water, quality, level, frame, flags 1 water 2 fertiliser 4 helper 8
     * badge), the animals (id, kind, place, seconds grown, stage, health, 1 hungry, illness 1
     * diarrhoea 2 flu), the buildings (id, kind, figure, its kind, place, level, seconds of its
     * upgrade), the store (id, type 1 seed 2 fertiliser, amount, name, units set aside for each
     * group), the warehouse (id, amount, name) and the animals bought (kind, count). Plots and
     * animals already on the map stay where they are.
     */
    private void readFarm(DataInputStream in) throws IOException {
        // The farm's pictures load with the first farm packet only.
        if (statusIcons == null) {
            loadImages();
        }
        ownerId = in.readInt();
        farmMode = in.readByte();
        // Only the owner's own farm sets ownId, so a visit keeps the player's id from before.
        if (farmMode == 1) {
            ownId = ownerId;
        }
        GameMidlet.player.setMoneyDisplay(in.readInt());
        int x = in.readShort(), y = in.readShort();
        // The stove object is kept while it stays put, so the contains check below does not add it
        // again.
        if (stove == null || stove.x != x || stove.y != y) {
            stove = new ImageObject(1029, x, y);
        }
        activeTimer = in.readShort();
        remainingSeconds = in.readInt();
        timers.removeAllElements();
        // An activeTimer of 0 means nothing is cooking, and then there is no timer entry.
        if (activeTimer != 0) {
            TimerEntry timer = new TimerEntry();
            timer.itemId = (short) activeTimer;
            timers.addElement(timer);
        }
        // Plots are matched by id with the old ones, so a plot already on the map is reused and
        // not added again. If ids repeat, the last match wins.
        Vector old = plots;
        plots = new Vector();
        for (int n = in.readByte(); n > 0; n--) {
            short id = in.readShort();
            GardenPlot plot = null;
            for (int i = 0; i < old.size(); i++) {
                if (((GardenPlot) old.elementAt(i)).targetId == id) {
                    plot = (GardenPlot) old.elementAt(i);
                }
            }
            if (plot == null) {
                plot = new GardenPlot();
                plot.targetId = id;
            }
            plot.tileX = in.readByte();
            plot.tileY = in.readByte();
            // The middle of the tile, 2 above its bottom: with tiles of 16, column 3 gives x 56
            // and row 2 gives y 46.
            plot.x = plot.tileX * WorldMap.tileSize + WorldMap.tileSize / 2;
            plot.y = plot.tileY * WorldMap.tileSize + WorldMap.tileSize - 2;
            plot.cropId = in.readByte();
            plot.endTime = in.readInt();
            // Whole minutes of endTime: 7260 gives 121.
            plot.remainingSeconds = (short) (plot.endTime / 60);
            plot.stage = in.readByte();
            plot.progressPercent = in.readByte();
            plot.quality = in.readByte();
            plot.level = in.readByte();
            plot.frame = in.readByte();
            // Bit 1 water, 2 fertiliser, 4 helper, 8 badge.
            int flags = in.readByte();
            plot.hasWater = (flags & 1) != 0;
            plot.hasFertilizer = (flags & 2) != 0;
            plot.hasHelper = (flags & 4) != 0;
            plot.hasBadge = (flags & 8) != 0;
            plots.addElement(plot);
        }
        Vector animals = new Vector();
        for (int n = in.readByte(); n > 0; n--) {
            // An animal with the same id and kind is reused. The place is always read to keep the
            // stream in step, but only a new animal takes it as its home.
            Enemy animal = figure(units, in.readInt(), in.readByte());
            x = in.readShort();
            y = in.readShort();
            if (!units.contains(animal)) {
                animal.setHome(x, y);
            }
            readGrowth(animal, in);
            animal.healthPercent = in.readByte();
            // The first flag is hunger. The second is set for any illness not 0.
            animal.statusFlags[0] = in.readByte() != 0;
            animal.illness = in.readByte();
            animal.statusFlags[1] = animal.illness != 0;
            animals.addElement(animal);
        }
        // Animals missing from the packet drop off the farm.
        units = animals;
        // The old buildings' figures are gathered before the list is replaced, so figure can reuse
        // them.
        Vector figures = new Vector();
        for (int i = 0; i < buildings.size(); i++) {
            figures.addElement(((Building) buildings.elementAt(i)).actor);
        }
        buildings = new Vector();
        for (int n = in.readByte(); n > 0; n--) {
            Building building = new Building();
            building.id = in.readByte();
            building.kind = in.readByte();
            building.actor = figure(figures, in.readInt(), in.readByte());
            building.actor.mode = 7;
            // Unlike animals, buildings always take the place sent.
            building.actor.setHome(in.readShort(), in.readShort());
            readGrowth(building.actor, in);
            building.actor.healthPercent = 100;
            buildings.addElement(building);
        }
        inventory = new Vector();
        seeds = new Vector();
        reservedItems[0].removeAllElements();
        reservedItems[1].removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            short id = in.readShort();
            byte type = in.readByte();
            // Type 1 goes with the seeds, and every other type goes to the store.
            ItemDef item = readItem(type == 1 ? seeds : inventory, id);
            item.type = type;
            item.value = in.readInt();
            item.label = in.readUTF();
            for (int k = 0; k < 2; k++) {
                item.counters[k] = in.readByte();
                // The item is listed once per unit set aside: a counter of 2 adds it twice.
                for (int i = 0; i < item.counters[k]; i++) {
                    reservedItems[k].addElement(item);
                }
            }
        }
        warehouse = new Vector();
        for (int n = in.readByte(); n > 0; n--) {
            ItemDef item = readItem(warehouse, in.readShort());
            item.value = in.readInt();
            item.label = in.readUTF();
        }
        stock.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            // Java evaluates the initializer left to right, so kind is read before count.
            stock.addElement(new int[] {in.readByte(), in.readByte()});
        }
        current = this;
        state = IDLE;
        mode = 0;
        // A refresh keeps the chosen tool, and the first farm starts on the hoe.
        makeTools(tools.size() > 0 ? tool().id : HOE);
        for (int i = 0; i < plots.size(); i++) {
            // A plot already on the map is skipped, so its Soil is not added twice.
            if (!WorldMap.objects.contains(plots.elementAt(i))) {
                WorldMap.objects.addElement(new Soil((GardenPlot) plots.elementAt(i)));
                WorldMap.objects.addElement(plots.elementAt(i));
            }
        }
        if (!WorldMap.objects.contains(stove)) {
            WorldMap.objects.addElement(stove);
        }
        // A dialog still up, such as a loading notice, is closed once the farm has arrived.
        if (Display3.busy) {
            Display3.closeDialog();
        }
        // onShow runs only when the farm becomes the main screen, not on every refresh.
        if (Network.mainScreen != this) {
            Network.mainScreen = this;
            onShow();
        }
    }

    /** The animal or building figure with this id among those shown, or a new one. */
    private static Enemy figure(Vector shown, int ticks, byte kind) {
        for (int i = 0; i < shown.size(); i++) {
            Enemy figure = (Enemy) shown.elementAt(i);
            // Both the id and the kind must match. The same id with a new kind makes a new figure.
            if (figure.ticks == ticks && figure.typeId == kind) {
                return figure;
            }
        }
        return new Enemy(ticks, kind);
    }

    private static void readGrowth(Enemy figure, DataInputStream in) throws IOException {
        figure.level = in.readByte();
        figure.elapsed = in.readInt();
    }

    private static ItemDef readItem(Vector list, short id) {
        ItemDef item = new ItemDef();
        item.id = id;
        list.addElement(item);
        return item;
    }

    /** The farm's pictures: the plots' soil, badge and status icons, the tools' sheets. */
    private static void loadImages() {
        badgeImage = IconLoader.loadTile(1800).image;
        statusIcons = new Image[] {IconLoader.loadTile(1801).image, IconLoader.loadTile(1802).image};
        statusSprites = sheet(1803, 2);
        warehouseIcons = sheet(1804, 1);
        renderer = sheet(1805, 2);
        storeIcon = IconLoader.loadTile(1806).image;
    }

    private static SpriteLoader sheet(int tile, int frames) {
        TileImage image = IconLoader.loadTile(tile);
        // Frames split the width: a 64-wide tile of 2 frames gives 32-wide frames.
        return new SpriteLoader(image.image, image.width / frames, image.height);
    }

    /** The ground of a plot: grass until it is hoed, then soil. */
    private static final class Soil extends SceneObject {
        private final GardenPlot plot;

        Soil(GardenPlot plot) {
            this.plot = plot;
        }

        public final void paint(Graphics g) {
            int size = WorldMap.tileSize * Dimens.scale;
            // Stage 0 is unhoed grass, and any other stage is soil.
            g.setColor(plot.stage == 0 ? 0x5f8f3a : 0x6e4423);
            // Each side is inset by 1, leaving a 2-pixel gap between plots.
            g.fillRect(plot.tileX * size + 1, plot.tileY * size + 1, size - 2, size - 2);
        }
    }

    // ---- the screen ----

    /** The tools of the bar; those that work on a plot stay chosen, the others open at once. */
    private void makeTools(int chosen) {
        // built aside and swapped in whole: the frame loop reads the bar while a packet rebuilds it
        Vector bar = new Vector();
        // The hoe, seed bank, sowing and harvest are only on the owner's farm. A visit has water
        // and the way home.
        if (farmMode == 1) {
            bar.addElement(new MenuButton(GameStrings.hoeLabel));
            bar.addElement(new SecondButton(GameStrings.seedBankLabel));
            ItemDef seed = ItemDef.findById(seeds, Config.selectedId);
            if (seed != null) {
                bar.addElement(new SpriteItem(GameStrings.sowSeedsLabel, seed.id, seed));
            }
        }
        bar.addElement(new FixedIconItem(GameStrings.waterLabel));
        if (farmMode == 1) {
            bar.addElement(new ToggleButton(GameStrings.harvestLabel));
            bar.addElement(new ButtonItem(GameStrings.manageAnimalsLabel, new Open(this, 0)));
            bar.addElement(new ImageIconWidget(GameStrings.itemLabel));
            bar.addElement(new ItemButton(GameStrings.warehouseLabel));
        } else {
            bar.addElement(new ButtonItem(GameStrings.travelOptionNames[0], new OwnerModeCommand(this)));
        }
        // If the chosen tool is not on the new bar, the first tool is chosen.
        int index = 0;
        for (int i = 0; i < bar.size(); i++) {
            if (((ActionItem) bar.elementAt(i)).id == chosen) {
                index = i;
            }
        }
        tools = bar;
        toolIndex = index;
    }

    final ActionItem tool() {
        // The index is clamped because the bar may shrink under it, as on a visit.
        return (ActionItem) tools.elementAt(Math.min(toolIndex, tools.size() - 1));
    }

    private static boolean worksOnPlots(int tool) {
        return tool == HOE || tool == SOW || tool == WATER || tool == HARVEST;
    }

    /** A tool that does not work on a plot opens what it shows. */
    private void useTool(ActionItem tool) {
        if (tool.id == SEEDS) {
            showItems(GameStrings.seedBankLabel, getHeaderItems());
        } else if (tool.id == 1) {
            Vector rows = new Vector();
            for (int i = 0; i < warehouse.size(); i++) {
                ItemDef item = (ItemDef) warehouse.elementAt(i);
                rows.addElement(new SelectItem(item.label, item.id, item, i));
            }
            Messages.showItems(GameStrings.warehouseLabel, rows, GameStrings.closeLabel);
        } else if (tool.id == 2) {
            showStore();
        } else if (tool.action != null) {
            tool.action.execute();
        }
    }

    /** The seeds, then the store's items. */
    private void showStore() {
        Vector rows = getHeaderItems();
        for (int i = 0; i < inventory.size(); i++) {
            StoreItemButton row = new StoreItemButton(((ItemDef) inventory.elementAt(i)).label, seeds.size() + i, i);
            row.owner = this;
            rows.addElement(row);
        }
        showItems(GameStrings.itemLabel, rows);
    }

    private void showItems(String title, Vector rows) {
        Messages.showItems(title, rows, GameStrings.selectLabel);
    }

    public final void onShow() {
        Tracker.getInstance().follow(true);
        super.onShow();
    }

    public final void onKeyPressed(int keyCode) {
        ChatManager.type(keyCode, Network.getInstance());
    }

    /**
     * Keys 1 and 3 (or a tap on the bar) choose a tool; fire uses it on the plot under the player,
     * or opens the animal, building or stove within reach. A tap on a plot uses the tool there,
     * on an animal, building or the stove opens it; elsewhere the player walks as on any map.
     */
    public final void update() {
        Character player = GameMidlet.player;
        cursor.tileX = player.posX / WorldMap.tileSize;
        cursor.tileY = player.posY / WorldMap.tileSize;
        if (Display3.isKeyPressed(1)) {
            // Wraps around: with 7 tools, going back from 0 gives 6.
            toolIndex = (toolIndex + tools.size() - 1) % tools.size();
        } else if (Display3.isKeyPressed(3)) {
            toolIndex = (toolIndex + 1) % tools.size();
        }
        // A tap the farm uses is cleared before the map updates, so the player does not also walk
        // there.
        if (Display3.pointerPressed && tap(Display3.pointerX, Display3.pointerY)) {
            Display3.pointerPressed = false;
        }
        WorldMap.getInstance().update();
        for (int i = 0; i < units.size(); i++) {
            ((Enemy) units.elementAt(i)).updateBubble();
        }
        // Focus is held while an item works on the target or while an overlay or panel is open.
        if (mode != 4 && Display3.overlay == null && Display3.messagePanel == null) {
            WorldMap.focusedCharacter = figureAt(player.posX, player.posY, 40);
        }
        int now = Display3.currentTime();
        // Growth advances once per change of the clock's second, not once per frame.
        if (now != lastSecond) {
            lastSecond = now;
            tick();
        }
        centerKey.label = tool().label;
    }

    /** A second passes: the crops, animals and upgrades grow and the stove's dish cooks. */
    private void tick() {
        readyCount = 0;
        for (int i = 0; i < plots.size(); i++) {
            GardenPlot plot = (GardenPlot) plots.elementAt(i);
            if (plot.cropId != -1) {
                plot.endTime++;
                plot.remainingSeconds = (short) (plot.endTime / 60);
                // A crop is ready once its seconds reach growTime hours, for example 2 gives 7200,
                // unless its stage is 100.
                readyCount += plot.endTime >= Catalog.itemAt(plot.cropId).growTime * 3600 && plot.stage != 100 ? 1 : 0;
            }
        }
        for (int i = 0; i < units.size(); i++) {
            Enemy animal = (Enemy) units.elementAt(i);
            animal.elapsed++;
            // An animal at level 2 is ready once its seconds pass the kind's count in minutes.
            readyCount += animal.level == 2 && animal.elapsed > Catalog.unitAt(animal.typeId).count * 60 ? 1 : 0;
        }
        for (int i = 0; i < buildings.size(); i++) {
            ((Building) buildings.elementAt(i)).actor.elapsed++;
        }
        // The cooking time stops at 0.
        if (remainingSeconds > 0) {
            remainingSeconds--;
        }
    }

    private boolean tap(int px, int py) {
        int cell = 24 * Dimens.scale, top = barTop();
        // Bar cells are 24 times the scale wide from x 2. At scale 2, px 100 picks tool (100 - 2)
        // / 48 = 2.
        if (py >= top && py < top + cell && px >= 2 && px < 2 + tools.size() * cell) {
            toolIndex = (px - 2) / cell;
            if (!worksOnPlots(tool().id)) {
                useTool(tool());
            }
            return true;
        }
        // Screen to map: add the camera, then divide by the scale.
        int x = (Tracker.getInstance().cameraX + px) / Dimens.scale, y = (Tracker.getInstance().cameraY + py) / Dimens.scale;
        GardenPlot plot = plotAt(x / WorldMap.tileSize, y / WorldMap.tileSize);
        // The 14 added to y aims at the feet the figures stand on. A figure under the tap takes
        // precedence over the plot.
        Enemy figure = figureAt(x, y + 14, 16);
        if (figure == null && plot != null && worksOnPlots(tool().id)) {
            new PlotCommand(this, plot).execute();
            return true;
        }
        if (figure != null) {
            WorldMap.focusedCharacter = figure;
        }
        // The stove answers within 14 to either side and up to 28 above its y.
        return open(figure, stove != null && Math.abs(x - stove.x) < 14 && y < stove.y && y > stove.y - 28);
    }

    /** Opens an animal's care, a building's upgrade, or the kitchen. */
    private boolean open(Enemy figure, boolean atStove) {
        if (figure != null && units.contains(figure)) {
            showAnimals(figure);
        } else if (figure != null && farmMode == 1) {
            for (int i = 0; i < buildings.size(); i++) {
                Building building = (Building) buildings.elementAt(i);
                // The loop does not stop at the first match, so every building with this figure is
                // handled.
                if (building.actor == figure && building.kind == 1) {
                    new MainMenuAction().execute();
                } else if (building.actor == figure) {
                    Display3.showConfirm(GameStrings.upgradeLabel + " " + figure.playerName + "?", new UpgradeBuildingAction(this, building, building.id, figure));
                }
            }
        } else if (atStove && farmMode == 1) {
            showKitchen();
        } else {
            return false;
        }
        return true;
    }

    private GardenPlot plotAt(int column, int row) {
        for (int i = 0; i < plots.size(); i++) {
            GardenPlot plot = (GardenPlot) plots.elementAt(i);
            if (plot.tileX == column && plot.tileY == row) {
                return plot;
            }
        }
        return null;
    }

    /** The animal or building nearest to the point, within reach, or null. */
    private Enemy figureAt(int x, int y, int reach) {
        Enemy nearest = null;
        Vector figures = figures();
        for (int i = 0; i < figures.size(); i++) {
            Enemy figure = (Enemy) figures.elementAt(i);
            int d = MathUtil.distance(x, y, figure.posX, figure.posY);
            // The distance must be strictly under reach. On a tie, the earlier figure stays.
            if (d < reach && (nearest == null || d < MathUtil.distance(x, y, nearest.posX, nearest.posY))) {
                nearest = figure;
            }
        }
        return nearest;
    }

    /** The animals and the buildings' figures, from the back to the front. */
    private Vector figures() {
        Vector sorted = new Vector();
        for (int i = 0; i < units.size() + buildings.size(); i++) {
            Enemy figure = i < units.size() ? (Enemy) units.elementAt(i) : ((Building) buildings.elementAt(i - units.size())).actor;
            int at = 0;
            // Insertion by posY, where equal posY keeps the earlier one behind, so later figures
            // are drawn in front.
            while (at < sorted.size() && ((Enemy) sorted.elementAt(at)).posY <= figure.posY) {
                at++;
            }
            sorted.insertElementAt(figure, at);
        }
        return sorted;
    }

    /** 0 the menu, 3 fire: the tool; 12 a seed of the seed bank, 13 an item of the store. */
    public final void handleAction(int id, int param) {
        Character player = GameMidlet.player;
        if (id == 0) {
            Vector items = new Vector();
            if (farmMode == 1) {
                items.addElement(new ActionItem(GameStrings.cookLabel, new Open(this, 1)));
                items.addElement(new ActionItem(GameStrings.upgradeLabel, new MainMenuAction()));
            } else {
                items.addElement(new ActionItem(GameStrings.travelOptionNames[0], new OwnerModeCommand(this)));
            }
            items.addElement(new ActionItem(GameStrings.menuLabel, new Open(this, 2)));
            Display3.showMenu(null, items);
        } else if (id == 3 && !worksOnPlots(tool().id)) {
            useTool(tool());
        } else if (id == 3 && plotAt(cursor.tileX, cursor.tileY) != null) {
            new PlotCommand(this, plotAt(cursor.tileX, cursor.tileY)).execute();
        } else if (id == 3) {
            open(figureAt(player.posX, player.posY, 40), stove != null && MathUtil.distance(player.posX, player.posY, stove.x, stove.y) < 40);
        } else if (id == 12) {
            new SetValueAction((byte) 1, ItemDef.findById(seeds, param)).execute();
            // The bar is rebuilt on the sow tool so the chosen seed appears and is picked.
            makeTools(SOW);
            Messages.getInstance().handleAction(0, 0);
        } else if (id == 13) {
            // Store rows are numbered after the seeds: param 5 with 3 seeds is store item 2.
            showItemMenu((ItemDef) inventory.elementAt(param - seeds.size()));
        }
    }

    /** The crate's menu: 14 upgrades it, 15 opens the store, where items are set for the tools. */
    public final void handleMenu(int id, int param) {
        // The loop runs only for id 14, once for every building of kind 1.
        for (int i = 0; id == 14 && i < buildings.size(); i++) {
            Building crate = (Building) buildings.elementAt(i);
            if (crate.kind == 1) {
                Display3.showConfirm(GameStrings.upgradeWarehousePrompt, new UpgradeBuildingAction(this, crate, crate.id, crate.actor));
            }
        }
        if (id == 15) {
            showStore();
        }
    }

    /** Care of an animal: food, the medicine for its illness (a vitamin when it is well), its eggs or milk; and the animals to buy or let out. */
    private void showAnimals(Enemy animal) {
        Vector items = new Vector();
        if (animal != null) {
            UnitData unit = Catalog.unitAt(animal.typeId);
            items.addElement(new ActionItem(GameStrings.feedLabel, new TargetAction(this, animal)));
            if (farmMode == 1) {
                // Illness 1 and 2 each have their own medicine, and a well animal gets a vitamin.
                items.addElement(new ActionItem(GameStrings.giveMedicineLabel, animal.illness == 1 ? new SelectByTypeAction(this, animal)
                        : animal.illness == 2 ? (Screen) new ApplyAction(this, animal) : new GiveVitaminAction(this, animal)));
                ListEntry kind = new ListEntry();
                kind.id = unit.kind;
                // Rank 1 kinds give eggs, and the others give milk.
                items.addElement(new ActionItem(GameStrings.harvestLabel + " " + (unit.rank == 1 ? GameStrings.eggLabel : GameStrings.milkLabel), new AttackAction(kind)));
            }
        }
        for (int i = 0; farmMode == 1 && i < kinds.size(); i++) {
            UnitData unit = (UnitData) kinds.elementAt(i);
            items.addElement(new ActionItem(GameStrings.buyLabel + " " + unit.name, new SendAction(unit)));
            for (int k = 0; k < stock.size(); k++) {
                int[] bought = (int[]) stock.elementAt(k);
                // Bought animals show with their count only while some are left to let out.
                if (bought[0] == unit.kind && bought[1] > 0) {
                    items.addElement(new ActionItem(unit.name + " (" + bought[1] + ")", new ProceedAction(unit)));
                }
            }
        }
        Display3.showMenu(animal != null ? animal.playerName : GameStrings.manageAnimalsLabel, items);
    }

    /** An item of the store: used on all the animals or all the plots, set for a tool, or given to the animal in reach. */
    private void showItemMenu(ItemDef item) {
        Vector items = new Vector();
        items.addElement(new ActionItem(GameStrings.manageAnimalsLabel, new ItemUseAction(item.id, 1)));
        items.addElement(new ActionItem(GameStrings.manageCropsLabel, new ItemUseAltAction(item.id, 1)));
        if (item.type == 2) {
            items.addElement(new ActionItem(GameStrings.setPrefix + item.label, new SetValueAction(item.type, item)));
        }
        // Only an animal in focus can be given the item or have food set aside.
        if (units.contains(WorldMap.focusedCharacter)) {
            String name = WorldMap.focusedCharacter.playerName;
            items.addElement(new ActionItem(GameStrings.useLabel + " " + name, new AssignTargetAction(this, getItemType(item.id), item)));
            items.addElement(new ActionItem(GameStrings.setPrefix + name, new ToggleOptionAction(item, Catalog.unitAt(((Enemy) WorldMap.focusedCharacter).typeId))));
        }
        Display3.showMenu(item.label, items);
    }

    /** The recipes, each with what it takes; Masak cooks the one chosen. */
    private void showKitchen() {
        Vector rows = new Vector();
        for (int i = 0; i < recipes.size(); i++) {
            TradeOrder order = (TradeOrder) recipes.elementAt(i);
            rows.addElement(new SummaryItem(order.title, new ConfirmAction(order), order, i));
        }
        Messages.showItems(GameStrings.cookLabel, rows, GameStrings.cookActionLabel);
        // The recipe's ingredients go under its four detail lines, below the panel's grid.
        int s = Dimens.scale, cell = Messages.cellSize, columns = (Display3.screenWidth - 28) / cell;
        int details = Display3.topBarHeight + Dimens.rowHeight + 8 + (rows.size() + columns - 1) / columns * cell;
        // The scroll offset puts the chosen recipe's ingredients below its four detail lines, and
        // the foot holds two rows.
        Scroller.offset = details + 4 * Dimens.rowHeight + cell / 2 - (2 * cell + 41 * s + 10 * (s - 1));
        Messages.footHeight = 2 * Dimens.rowHeight;
    }

    /** Opens the animals' care (0), the kitchen (1) or the world's menu (2). */
    private static final class Open implements Screen {
        private final ChatManager farm;
        private final int what;

        Open(ChatManager farm, int what) {
            this.farm = farm;
            this.what = what;
        }

        public final void execute() {
            if (what == 0) {
                farm.showAnimals(units.contains(WorldMap.focusedCharacter) ? (Enemy) WorldMap.focusedCharacter : null);
            } else if (what == 1) {
                farm.showKitchen();
            } else {
                MainMenuScreen.getInstance().onShow();
            }
        }
    }

    private int barTop() {
        // The bar is 24 times the scale high, 2 above the bottom bar.
        return Display3.screenHeight - Display3.bottomBarHeight - 24 * Dimens.scale - 2;
    }

    /** The map with the animals and buildings on it. */
    public final void drawBackground(Graphics g) {
        WorldMap.getInstance().drawBackground(g);
        int camX = Tracker.getInstance().cameraX, camY = Tracker.getInstance().cameraY;
        g.translate(-camX, -camY);
        Vector figures = figures();
        for (int i = 0; i < figures.size(); i++) {
            ((Enemy) figures.elementAt(i)).paint(g);
        }
        // The translation is undone so what follows draws in screen coordinates.
        g.translate(camX, camY);
    }

    /** The farm, the money, the tool bar and the keys. */
    public final void drawScene(Graphics g) {
        drawBackground(g);
        // The farm shows under the last district's name.
        Display3.smallFont.drawText(g, GameStrings.districtNames[GameStrings.districtNames.length - 1], 2, 2, 0);
        Display3.smallFont.drawText(g, Display3.formatMoney(GameMidlet.player.getMoney()) + " " + GameStrings.getCoinName(), Display3.screenWidth - 2, 2, 1);
        int cell = 24 * Dimens.scale, top = barTop();
        // The shadow reaches 2 beyond the bar on every side.
        Display3.screen.drawShadow(g, 0, top - 2, tools.size() * cell + 4, cell + 4);
        for (int i = 0; i < tools.size(); i++) {
            if (i == toolIndex) {
                Display3.screen.drawBar(g, 2 + i * cell, top, cell, cell);
            }
            ((ActionItem) tools.elementAt(i)).paint(g, 2 + i * cell + cell / 2, top + cell / 2);
        }
        super.drawScene(g);
    }
}
