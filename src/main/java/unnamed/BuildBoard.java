package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The board of a home's renovation, over its room: a cursor over the grid that keys 2, 4, 6 and
 * 8 (or a tap on a cell) move. Fire (or a tap on the cursor) and Menu open what can be done at
 * the cursor: relocate, rotate or sell the object there, place furniture from the store
 * (placeLabel), lay a paint (tilePaintDescription) and name the room or the home. While an
 * object is relocated, fire puts it at the cursor and Close keeps it where it was; else Close
 * goes back to the room. The server's answer (Home) changes the room under the board.
 */
public final class BuildBoard extends BaseScreen {
    /**
     * These are the menu entry ids, which handleMenu reads. The soft keys use ids 1 (Menu) and 2
     * (Close), which handleAction reads.
     */
    private static final int RELOCATE = 1, ROTATE = 2, SELL = 3, FURNITURE = 4, PAINTS = 5, NAME_ROOM = 6, NAME_HOME = 7;
    private static BuildBoard instance;
    private int cursorX, cursorY;
    /** The index of the object being relocated, or -1. */
    private int moving = -1;
    /** The name of what was placed last, shown over the board. */
    private String placed;

    public static BuildBoard getInstance() {
        if (instance == null) {
            instance = new BuildBoard();
        }
        return instance;
    }

    private BuildBoard() {
        leftKey = new ActionItem(GameStrings.menuLabel, 1);
        rightKey = new ActionItem(GameStrings.closeLabel, 2);
    }

    static int getCursorX(BuildBoard board) {
        return board.cursorX;
    }

    static int getCursorY(BuildBoard board) {
        return board.cursorY;
    }

    /** A placing was asked for: a relocation ends and the board shows what was placed. */
    static void finishPlacing(BuildBoard board, String name) {
        board.moving = -1;
        board.placed = name;
    }

    /** The cursor starts where the player stands. */
    public final void onShow() {
        // Unscaled world pixels give the tile: posX 100 with tileSize 16 gives column 6.
        cursorX = GameMidlet.player.posX / WorldMap.tileSize;
        cursorY = GameMidlet.player.posY / WorldMap.tileSize;
        // Any relocation left over is dropped, and the title goes back to the renovation label.
        finishPlacing(this, GameStrings.houseRenovationLabel);
        super.onShow();
    }

    /** The index in Home.furniture of the object at the cursor, or -1. */
    private int objectAt() {
        for (int i = 0; i < Home.furniture.size(); i++) {
            MapItem o = (MapItem) Home.furniture.elementAt(i);
            // The first object whose position falls in the cursor's tile is the one used.
            if (o.x / WorldMap.tileSize == cursorX && o.y / WorldMap.tileSize == cursorY) {
                return i;
            }
        }
        return -1;
    }

    public final void update() {
        // One tile in screen pixels, with the scale applied. The camera and the pointer work in
        // these pixels.
        int size = WorldMap.tileSize * Dimens.scale;
        Tracker camera = Tracker.getInstance();
        // Both axes can move in the same frame, for a diagonal step.
        int x = cursorX + (Display3.isKeyPressed(4) ? -1 : Display3.isKeyPressed(6) ? 1 : 0);
        int y = cursorY + (Display3.isKeyPressed(2) ? -1 : Display3.isKeyPressed(8) ? 1 : 0);
        // A tap replaces the key moves. With tileSize 16 at scale 2, cameraX 64 and pointerX 40,
        // the column is 104 / 32 = 3.
        if (Display3.pointerPressed) {
            x = (camera.cameraX + Display3.pointerX) / size;
            y = (camera.cameraY + Display3.pointerY) / size;
            // A tap on the cell the cursor is already on acts as fire.
            if (x == cursorX && y == cursorY) {
                handleAction(1, 0);
            }
        }
        // Clamped to the grid, so a tap outside the room lands on the nearest edge cell.
        cursorX = Math.max(0, Math.min(WorldMap.columns - 1, x));
        cursorY = Math.max(0, Math.min(WorldMap.rows - 1, y));
        // The camera keeps the cursor in view; the room goes on under the board.
        camera.cameraX = Tracker.clamp(cursorX * size + size / 2 - Display3.screenWidth / 2, WorldMap.columns * size - Display3.screenWidth);
        // The vertical limit leaves room for the bottom bar under the last row.
        camera.cameraY = Tracker.clamp(cursorY * size + size / 2 - Display3.screenHeight / 2,
                WorldMap.rows * size - Display3.screenHeight + Display3.bottomBarHeight);
        // The characters' bubbles still run while the board is shown.
        for (int i = 0; i < WorldMap.characters.size(); i++) {
            ((Character) WorldMap.characters.elementAt(i)).updateBubble();
        }
    }

    public final void handleAction(int id, int param) {
        // Close first cancels a relocation; only a second Close leaves the board.
        if (id == 2) {
            if (moving >= 0) {
                moving = -1;
            } else {
                Network.getMainScreen().onShow();
            }
        } else if (moving >= 0) {
            new PlaceAction(cursorX, cursorY, moving).execute();
            moving = -1;
        } else {
            Vector items = new Vector();
            // Relocate, rotate and sell are offered only when an object is under the cursor.
            if (objectAt() >= 0) {
                items.addElement(new ActionItem(GameStrings.relocateLabel, RELOCATE));
                items.addElement(new ActionItem(GameStrings.rotateLabel, ROTATE));
                items.addElement(new ActionItem(GameStrings.sellLabel, SELL));
            }
            items.addElement(new ActionItem(GameStrings.placeLabel, FURNITURE));
            items.addElement(new ActionItem(GameStrings.tilePaintDescription, PAINTS));
            items.addElement(new ActionItem(GameStrings.nameLabel + Home.roomNames[Home.room], NAME_ROOM));
            items.addElement(new ActionItem(GameStrings.nameLabel + GameState.homeName, NAME_HOME));
            Display3.showMenu(GameStrings.houseRenovationLabel, items);
        }
    }

    public final void handleMenu(int id, int param) {
        // The object is looked up again when an entry is chosen.
        int index = objectAt();
        Vector items = new Vector();
        if (id == RELOCATE) {
            moving = index;
        } else if (id == ROTATE) {
            new Home(Home.ROTATE, index).execute();
        } else if (id == SELL) {
            // Selling waits for a yes; the Home request runs only then.
            Display3.showConfirm(GameStrings.sellOfferPrompt, new Home(Home.SELL, index));
        } else if (id == NAME_ROOM || id == NAME_HOME) {
            // A room of -1 names the home instead of a room.
            Display3.inputDialog.open(GameStrings.nameLabel, new SaveNameAction(id == NAME_ROOM ? Home.room : -1), 0);
        } else {
            // Any other id (FURNITURE or PAINTS) lists the store or the paints.
            Vector from = id == FURNITURE ? Home.store : Home.paints;
            for (int i = 0; i < from.size(); i++) {
                Object o = from.elementAt(i);
                items.addElement(id == FURNITURE ? new ActionItem(((ShopItem) o).name, new PlaceItemAction(this, (ShopItem) o, ((ShopItem) o).name))
                        : new ActionItem(((TileTemplate) o).name, new PlaceTileCommand(this, (TileTemplate) o, ((TileTemplate) o).name)));
            }
            // An empty store or paint list gives an alert instead of an empty menu.
            if (items.size() == 0) {
                Display3.showAlert(GameStrings.noItemHereMessage);
            } else {
                Display3.showMenu(id == FURNITURE ? GameStrings.placeLabel : GameStrings.tilePaintDescription, items);
            }
        }
    }

    /** The room, the cursor (red while an object is relocated) and the name over the board. */
    public final void paint(Graphics g) {
        WorldMap.getInstance().drawBackground(g);
        int size = WorldMap.tileSize * Dimens.scale;
        Tracker camera = Tracker.getInstance();
        g.setColor(moving >= 0 ? 0xff4040 : 0xffff00);
        // The border is 2 * scale pixels thick, drawn as nested rectangles, each inset one pixel
        // more than the last.
        for (int i = 0; i < 2 * Dimens.scale; i++) {
            g.drawRect(cursorX * size - camera.cameraX + i, cursorY * size - camera.cameraY + i, size - 1 - 2 * i, size - 1 - 2 * i);
        }
        Display3.titleFont.drawText(g, moving >= 0 ? GameStrings.relocateLabel : placed, Display3.centerX, 2, 2);
        super.paint(g);
    }
}
