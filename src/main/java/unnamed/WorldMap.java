package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * The map the player stands in, and the screen that shows it. The map is a grid of tile codes:
 * 80 is floor, 79, 81, 54 and 92 are seats, 67 a bed, 90 an occupied seat, 98 a door; anything
 * else is a wall. It holds the characters, their pets and the map's objects.
 */
public final class WorldMap extends BaseScreen {
    public static final short FLOOR = 80, DOOR = 98;
    private static WorldMap instance;

    public static int mapId = -1;
    public static int mapType;
    public static int tileSize = 24;
    public static int columns;
    public static int rows;
    public static short[] tiles = new short[0];
    /** The tiles as the map came, before seats were taken. */
    public static short[] groundTiles = new short[0];
    public static Actor focusedCharacter;
    /** Which way the path marker points, or -1 when no path is walked. */
    public static int markerFacing = -1;
    public static int dialogId = -1;
    public static int colorIndex;
    public static Image shadowImage;
    /** The pin under the labels of the map. */
    public static Image icon;

    static {
        // Images are read only between load and release of the pack.
        Audio.load(GameStrings.mainResource);
        shadowImage = Audio.loadImage("sh");
        icon = Audio.loadImage("pin");
        // Both frames of a follower pet are the shadow image.
        FollowerPet.frames[0] = FollowerPet.frames[1] = shadowImage;
        Audio.release();
    }

    public static Vector characters = new Vector();
    /** The person of the map a tap began on, asked for its menu when the tap ends. */
    private static Character tapped;
    /** The first label of the map, which names the place; null on a map without labels. */
    public static String placeName;
    public static Vector pets = new Vector();
    public static Vector objects = new Vector();

    public static WorldMap getInstance() {
        if (instance == null) {
            instance = new WorldMap();
        }
        return instance;
    }

    private WorldMap() {
        leftKey = new ActionItem(GameStrings.menuLabel, 0);
    }

    /**
     * Reads a map: id, columns, rows, the tile codes row by row, where the player stands, then
     * its objects (sprite id, x, y), labels (text, x, y), pictures (id, x, y) and the people who
     * live there (id, name, items, x, y and the lines they say).
     */
    public static void load(DataInputStream in) throws IOException {
        mapId = in.readByte();
        // Columns and rows are unsigned, 0 to 255 each.
        columns = in.readUnsignedByte();
        rows = in.readUnsignedByte();
        tiles = new short[columns * rows];
        groundTiles = new short[tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            // Both grids start equal. Codes are unsigned bytes, 0 to 255.
            tiles[i] = groundTiles[i] = (short) in.readUnsignedByte();
        }
        Character player = GameMidlet.player;
        player.setHome(in.readShort(), in.readShort());
        // The player stops and drops its queue and visited path, so no walk from the old map goes
        // on over the new grid.
        player.stopMoving();
        player.moveQueue.removeAllElements();
        player.visited = null;
        objects.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            short sprite = in.readShort();
            // x is read into a local first, so the reads keep packet order: sprite, x, then y in
            // the call.
            int x = in.readShort();
            objects.addElement(new MapObject(0, x, in.readShort(), 0, sprite));
        }
        placeName = null;
        for (int n = in.readByte(); n > 0; n--) {
            String label = in.readUTF();
            // Only the first label names the place. Later labels are still added as objects.
            placeName = placeName == null ? label : placeName;
            objects.addElement(new MapLabel(label, in.readShort(), in.readShort()));
        }
        for (int n = in.readByte(); n > 0; n--) {
            int id = in.readShort();
            int x = in.readShort();
            objects.addElement(new ImageObject(id, x, in.readShort()));
        }
        // After a load the player is always the first character; everyone else and every pet is
        // dropped.
        characters.removeAllElements();
        pets.removeAllElements();
        characters.addElement(player);
        player.refresh();
        for (int n = in.readByte(); n > 0; n--) {
            Character npc = new Character();
            // The people of a map own themselves, so their lines take the NPC style.
            npc.ticks = npc.ownerId = in.readInt();
            npc.setName(in.readUTF());
            // effects is made before the items are added.
            npc.effects = new Vector();
            for (int k = in.readByte(); k > 0; k--) {
                npc.addItem(new ItemEntry(in.readShort()));
            }
            int x = in.readShort();
            npc.setHome(x, in.readShort());
            npc.dialogLines = new String[in.readByte()];
            for (int k = 0; k < npc.dialogLines.length; k++) {
                npc.dialogLines[k] = in.readUTF();
            }
            characters.addElement(npc);
            // Called after the character is added, since reloadCharacter gives a pet only to
            // characters already on the map.
            reloadCharacter(npc);
        }
        // The camera jumps to the player rather than easing in from the old map.
        Tracker.getInstance().follow(true);
    }

    /** The decorations of a home are items as well. */
    public static Sprite getAltSprite(short id) {
        return IconLoader.getSprite(id);
    }

    // ---- the grid ----

    public static int tileIndexAt(int x, int y) {
        // Negative points are refused before dividing, because integer division would round -1 /
        // 24 to tile 0.
        if (x < 0 || y < 0 || x >= columns * tileSize || y >= rows * tileSize) {
            return -1;
        }
        // With tiles 24 wide on 10 columns, pixel 50, 30 is row 1, column 2: index 12.
        return y / tileSize * columns + x / tileSize;
    }

    /** The tile code under a world pixel; -1 off the map. */
    public static int tileAt(int x, int y) {
        int i = tileIndexAt(x, y);
        return i == -1 ? -1 : tiles[i];
    }

    /** Floor-like tiles a path may cross: seats and beds are walked onto to use them. */
    public static boolean isPassable(short tile) {
        // Floor and doors are checked on their own in isBlocking.
        return tile == 79 || tile == 81 || tile == 54 || tile == 92 || tile == 67 || tile == 90;
    }

    public static boolean isDoor(int tile) {
        return tile == DOOR;
    }

    public static boolean isBlocking(int tile) {
        // Water codes and every unknown code block.
        return tile != FLOOR && !isPassable((short) tile) && !isDoor(tile);
    }

    /** Maps 14 to 16 are the fishing district's. */
    public static boolean isFishing() {
        return mapId >= 14 && mapId <= 16;
    }

    private static boolean isWater(int i) {
        // Indexes outside the grid are not water.
        return i >= 0 && i < tiles.length && (tiles[i] == 100 || tiles[i] == 16 || tiles[i] == 13);
    }

    /** A seat with water beside it, where the player fishes from. */
    public static boolean isSpot(int x, int y) {
        int i = tileIndexAt(x, y);
        // Beds are not fishing spots; only seats are.
        return i != -1 && (tiles[i] == 79 || tiles[i] == 81 || tiles[i] == 54 || tiles[i] == 92 || tiles[i] == 90)
                && (isWater(i + 1) || isWater(i - 1));
    }

    public static boolean isBlocked(int x, int y) {
        return isBlocking(tileAt(x, y));
    }

    public static boolean isWalkable(int x, int y) {
        return !isBlocked(x, y);
    }

    // ---- who is on the map ----

    public static Character findCharacter(int ticks) {
        for (int i = 0; i < characters.size(); i++) {
            Character c = (Character) characters.elementAt(i);
            if (c.ticks == ticks) {
                return c;
            }
        }
        return null;
    }

    /** Another player, or a person who lives on the map, drawn at this world point, or null. */
    public static Character characterAt(int x, int y) {
        for (int i = 0; i < characters.size(); i++) {
            Character c = (Character) characters.elementAt(i);
            // The hit box reaches 12 pixels to each side, 44 above the feet and 4 below. The local
            // player is never found.
            if (c != GameMidlet.player && Math.abs(x - c.posX) < 12 && y > c.posY - 44 && y < c.posY + 4) {
                return c;
            }
        }
        return null;
    }

    /** The people who live on the maps have ids from 2000000000 on; the players' are lower. */
    static boolean isPerson(Character c) {
        return c.ticks >= 2000000000;
    }

    public static void addCharacter(Character c) {
        // A character already there with the same ticks is replaced, so each id is on the map
        // once.
        Character old = findCharacter(c.ticks);
        if (old != null) {
            removeCharacter(old);
        }
        characters.addElement(c);
        c.refresh();
    }

    public static void removeCharacter(Character c) {
        characters.removeElement(c);
        // The pet leaves with its owner, and the focus is dropped if it was on this character.
        FollowerPet pet = findPet(c.ticks);
        if (pet != null) {
            removePet(pet);
        }
        if (focusedCharacter == c) {
            focusedCharacter = null;
        }
    }

    public static FollowerPet findPet(int ownerTicks) {
        for (int i = 0; i < pets.size(); i++) {
            FollowerPet pet = (FollowerPet) pets.elementAt(i);
            if (pet.owner.ticks == ownerTicks) {
                return pet;
            }
        }
        return null;
    }

    public static void removePet(FollowerPet pet) {
        pets.removeElement(pet);
    }

    /** Puts a character's items in drawing order and lets its pet follow it. */
    public static void reloadCharacter(Character c) {
        c.sortItems();
        // A pet is added once per owner, only for a character on the map whose item is known.
        if (c.pendingItem > 0 && findPet(c.ticks) == null && characters.contains(c)
                && IconLoader.getSprite(c.pendingItem) != null) {
            pets.addElement(new FollowerPet(c));
        }
    }

    // ---- the screen ----

    public final void onShow() {
        // The camera jumps to the player before the screen shows.
        Tracker.getInstance().follow(true);
        super.onShow();
    }

    /** Fire next to a person who lives on the map asks for its menu; elsewhere it opens the menu. */
    public final void handleInput() {
        Character player = GameMidlet.player;
        // The loop stops once softKey is cleared, so only the first person within a tile each way
        // is asked.
        for (int i = 0; i < characters.size() && Display3.softKey == 3; i++) {
            Character c = (Character) characters.elementAt(i);
            if (isPerson(c) && Math.abs(c.posX - player.posX) <= tileSize && Math.abs(c.posY - player.posY) <= tileSize) {
                // Clearing softKey keeps super.handleInput from opening the menu as well.
                Display3.softKey = 0;
                Session.sendInteract(c);
            }
        }
        super.handleInput();
    }

    /** A letter typed on the map opens the chat line. */
    public final void onKeyPressed(int keyCode) {
        ChatManager.type(keyCode, Network.getInstance());
    }

    /** Leaves a scene played over the map, such as fishing, for the map itself. */
    public final void exit() {
        onShow();
    }

    public final void handleAction(int id, int param) {
        if (id == 0) {
            MainMenuScreen.getInstance().onShow();
        }
    }

    /**
     * The player walks by keys or to a tapped point; everyone on the map moves on and the camera
     * follows.
     */
    public final void update() {
        Character player = GameMidlet.player;
        // While the player fishes, between casts too, the keys and taps answer the fishing scene.
        boolean fishing = Display3.currentScreen == GameScene.getInstance();
        if (Display3.pointerPressed && !fishing) {
            // The camera is in scaled pixels, so the sum is divided by the scale. Camera 100 plus
            // pointer 60 at scale 2 is world x 80.
            int x = (Tracker.getInstance().cameraX + Display3.pointerX) / Dimens.scale;
            int y = (Tracker.getInstance().cameraY + Display3.pointerY) / Dimens.scale;
            Character other = characterAt(x, y);
            // A fishing spot takes the tap first, then a person, then another player; anywhere
            // else the player walks.
            if (isFishing() && isSpot(x, y) && GameScene.getInstance().onTouch(x, y)) {
                GameScene.getInstance().onShow();
            } else if (other != null && isPerson(other)) {
                tapped = other;
            } else if (other != null) {
                PlayerMenu.open(other);
            } else {
                // The walk target is kept in scaled pixels, not divided by the scale.
                player.target = new HudButton(Tracker.getInstance().cameraX + Display3.pointerX, Tracker.getInstance().cameraY + Display3.pointerY);
                player.startMove();
            }
        }
        if (Display3.pointerReleased && tapped != null) {
            // Asked once the tap ends, so that the release does not close the menu it opens.
            Session.sendInteract(tapped);
            tapped = null;
        }
        if (!fishing) {
            player.handleInput();
        }
        for (int i = characters.size() - 1; i >= 0; i--) {
            ((Character) characters.elementAt(i)).updateBubble();
        }
        for (int i = 0; i < pets.size(); i++) {
            ((FollowerPet) pets.elementAt(i)).updateBubble();
        }
        for (int i = 0; i < Network.effects.size(); i++) {
            ((Rope) Network.effects.elementAt(i)).update();
        }
        for (int i = 0; i < objects.size(); i++) {
            if (objects.elementAt(i) instanceof MapLabel) {
                ((MapLabel) objects.elementAt(i)).nextFrame();
            }
        }
        Tracker.getInstance().follow(false);
    }

    /** The map without the soft keys, as the backdrop of menus. */
    public final void drawBackground(Graphics g) {
        int camX = Tracker.getInstance().cameraX, camY = Tracker.getInstance().cameraY;
        g.setColor(0x203018);
        g.fillRect(0, 0, Display3.screenWidth, Display3.screenHeight);
        // World drawing happens in camera space; the translate is undone before the overlay, which
        // uses screen coordinates.
        g.translate(-camX, -camY);
        int size = tileSize * Dimens.scale;
        for (int i = 0; i < tiles.length; i++) {
            int x = i % columns * size, y = i / columns * size;
            // Tiles wholly off screen are skipped.
            if (x + size < camX || x > camX + Display3.screenWidth || y + size < camY || y > camY + Display3.screenHeight) {
                continue;
            }
            g.setColor(tileColour(tiles[i]));
            g.fillRect(x, y, size, size);
            if (tiles[i] != FLOOR) {
                g.setColor(0x000000);
                // The outline lies inside the tile, from x + 2 to x + size - 3.
                g.drawRect(x + 2, y + 2, size - 5, size - 5);
            }
        }
        for (int i = 0; i < objects.size(); i++) {
            ((SceneObject) objects.elementAt(i)).paint(g);
        }
        // Lower on the map is drawn later, in front. On equal posY characters come before pets.
        Vector sorted = new Vector();
        for (int i = 0; i < characters.size(); i++) {
            insertByDepth(sorted, (Actor) characters.elementAt(i));
        }
        for (int i = 0; i < pets.size(); i++) {
            insertByDepth(sorted, (Actor) pets.elementAt(i));
        }
        for (int i = 0; i < sorted.size(); i++) {
            ((Actor) sorted.elementAt(i)).paint(g);
        }
        for (int i = 0; i < Network.effects.size(); i++) {
            ((Rope) Network.effects.elementAt(i)).paint(g);
        }
        g.translate(camX, camY);
        Display3.drawOverlay(g);
    }

    private static void insertByDepth(Vector sorted, Actor actor) {
        int i = 0;
        // Passing over equal posY keeps the insert stable: whatever was added first is drawn
        // first.
        while (i < sorted.size() && ((Actor) sorted.elementAt(i)).posY <= actor.posY) {
            i++;
        }
        sorted.insertElementAt(actor, i);
    }

    private static int tileColour(short tile) {
        switch (tile) {
            case FLOOR:
                return 0xc8b48c;
            case DOOR:
                return 0x6a3f1c;
            case 67:
                return 0x9fb7e0;
            case 100:
            case 16:
            case 13:
                return 0x2f6fb0;
            case 79:
            case 81:
            case 54:
            case 92:
            case 90:
                return 0xa0522d;
            default:
                return 0x3c4a3a;
        }
    }

    public final void drawScene(Graphics g) {
        drawBackground(g);
        // The place and money line shows only on the HUD's first page.
        if (HudPanel.getInstance().page == 0) {
            Character player = GameMidlet.player;
            // With no label, fishing maps use name 1, and other maps use their id if it is in
            // range, or else 0.
            Display3.smallFont.drawText(g, placeName != null ? placeName
                    : GameStrings.districtNames[isFishing() ? 1 : mapId >= 0 && mapId < GameStrings.districtNames.length ? mapId : 0], 2, 2, 0);
            Display3.smallFont.drawText(g, Display3.formatMoney(player.getMoney()) + " " + GameStrings.getCoinName(), Display3.screenWidth - 2, 2, 1);
        }
        AutoActionMenu.drawInfo(g);
        super.drawScene(g);
    }
}
