package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu of the world, over the map: keys 2 and 8 move, Select opens the entry, Close
 * goes back to the map. Its first entry opens the city map, the next ones the table games, then
 * the bag, the friends and the home (Home).
 */
public final class MainMenuScreen extends BaseScreen {
    /**
     * Menu ids 0, 1 and 2 go to the map, the friends and the bag. A game id in Navigator.GAMES
     * with one of these values would reach those handlers instead of playGame.
     */
    private static final int FRIENDS = 1, BAG = 2;
    private static MainMenuScreen instance;
    public Vector items = new Vector();
    /** The entries the menu always has; the bot's (AutoActionMenu.addMenuItems) join them when it opens. */
    private final Vector entries = items;
    private int selected;

    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    private MainMenuScreen() {
        items.addElement(new ActionItem(GameStrings.regionPrefix.trim(), 0));
        for (int i = 0; i < Navigator.GAMES.length; i++) {
            items.addElement(new ActionItem(GameStrings.gameMenuNames[i], Navigator.GAMES[i]));
        }
        items.addElement(new ActionItem(GameStrings.itemLabel, BAG));
        items.addElement(new ActionItem(GameStrings.gameMenuNames[Navigator.GAMES.length], FormScreen.getInstance()));
        items.addElement(new ActionItem(GameStrings.friendsLabel, FRIENDS));
        items.addElement(new ActionItem(GameStrings.goHomeLabel, new Home(Home.MENU, 0)));
        leftKey = new ActionItem(GameStrings.selectLabel, 1);
        rightKey = new ActionItem(GameStrings.closeLabel, 2);
    }

    public final void onShow() {
        // A fresh vector each time, so the bot's entries do not pile up over repeated opens.
        items = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            items.addElement(entries.elementAt(i));
        }
        AutoActionMenu.addMenuItems(items);
        // Keeps the selection inside a list that may have shrunk.
        selected = Math.min(selected, items.size() - 1);
        super.onShow();
    }

    public final void update() {
        if (Display3.isKeyPressed(2)) {
            // Adding size - 1 before % keeps the index non-negative: going up from 0 of 7 gives 6.
            // items is never empty, since the fixed entries always stay.
            selected = (selected + items.size() - 1) % items.size();
        } else if (Display3.isKeyPressed(8)) {
            selected = (selected + 1) % items.size();
        }
        if (Display3.pointerPressed) {
            // A tap chooses the row under it and opens it at once. Rows start at topBarHeight and
            // are rowHeight each.
            int row = (Display3.pointerY - Display3.topBarHeight) / Dimens.rowHeight;
            if (row >= 0 && row < items.size()) {
                selected = row;
                handleAction(1, 0);
            }
        }
    }

    public final void handleAction(int id, int param) {
        if (id == 1) {
            activateWidget((ActionItem) items.elementAt(selected));
        } else if (id == 2) {
            Network.getMainScreen().onShow();
        }
    }

    /** Entry 0 opens the city map, the friends' entry their list; a game's entry asks for its tables. */
    public final void handleMenu(int id, int param) {
        if (id == 0) {
            MapScreen.getInstance().onShow();
        } else if (id == FRIENDS) {
            FriendListScreen.getInstance().reload(false);
        } else if (id == BAG) {
            Controller.getInstance().openBag();
        } else {
            Navigator.getInstance().playGame(id);
        }
    }

    public final void activateWidget(ActionItem item) {
        // Soft keys and entries that carry their own screen go the usual way. The rest are
        // dispatched by their id.
        if (item == leftKey || item == rightKey || item.action != null) {
            super.activateWidget(item);
        } else {
            handleMenu(item.id, 0);
        }
    }

    public final void paint(Graphics g) {
        Network.getMainScreen().drawBackground(g);
        // The menu takes the left two thirds of the screen, drawn over the map.
        int w = Display3.screenWidth * 2 / 3;
        Display3.screen.drawShadow(g, 0, Display3.topBarHeight - 2, w, items.size() * Dimens.rowHeight + 4);
        for (int i = 0; i < items.size(); i++) {
            int y = Display3.topBarHeight + i * Dimens.rowHeight;
            if (i == selected) {
                Display3.screen.drawBar(g, 2, y, w - 4, Dimens.rowHeight);
            }
            Display3.font.drawText(g, ((ActionItem) items.elementAt(i)).label, 6, y + 2, 0);
        }
        super.paint(g);
    }
}
