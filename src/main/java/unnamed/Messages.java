package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The message panel over the map: a title and what arrived, such as an offer, which Terima
 * accepts and Penolakan refuses until its time runs out, or the info card of a player.
 */
public final class Messages extends BaseScreen {
    /** The width of the panel's inside, where a card is laid out. */
    public static int width;
    private static Messages instance;
    private String title = "";
    private Vector lines = new Vector();
    private ActionItem closeKey;

    /**
     * The item panel: a grid of item rows in cells of cellSize, the selected one's details in the
     * info lines under it while infoVisible, and a left key that runs the selected row.
     */
    public static int cellSize, selectedIndex, detailKind;
    public static boolean infoVisible;
    /** Room under the info lines for what the selected row draws there (the kitchen's ingredients); a panel opens without. */
    public static int footHeight;
    private static Vector rows;
    private static Vector info = new Vector();
    private static BaseScreen opener;

    public static Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
            // The Close item is kept so that each mode of the panel can put it back as the right
            // key.
            instance.closeKey = instance.rightKey = new ActionItem(GameStrings.closeLabel, 0);
        }
        return instance;
    }

    /** Closes the panel if it is shown. */
    public final void hide() {
        if (Display3.currentScreen == this) {
            handleAction(0, 0);
        }
    }

    public static void clear() {
        info.removeAllElements();
    }

    public static void addLine(String line) {
        info.addElement(line);
    }

    /** Opens the item panel over the current screen; Close goes back to it. */
    public static void showItems(String title, Vector items, String actionLabel) {
        Messages m = getInstance();
        // Only the first showItems while no grid is open records the opener. A grid reopened over
        // itself still returns to the screen it first opened over.
        if (rows == null) {
            opener = Display3.currentScreen;
        }
        m.title = title;
        rows = items;
        // 30 pixels per scale step, for example 60 at scale 2.
        cellSize = 30 * Dimens.scale;
        infoVisible = true;
        footHeight = 0;
        m.leftKey = items.size() > 0 ? new ActionItem(actionLabel, 3) : null;
        m.rightKey = m.closeKey;
        m.onShow();
        // The last selection carries over, clamped to the new list. Index 5 on a 3-row list
        // becomes 2. An empty list gives -1, which select raises to 0.
        select(Math.min(selectedIndex, items.size() - 1));
    }

    /** Selects a row; the row fills the info lines. */
    private static void select(int index) {
        selectedIndex = Math.max(index, 0);
        clear();
        // Row 0 of an empty list has nothing to activate, so the info lines stay empty.
        if (selectedIndex < rows.size()) {
            ((ActionItem) rows.elementAt(selectedIndex)).activate();
        }
    }

    private static int columns() {
        // 14 pixels of margin on each side. A 240-wide screen with 60-pixel cells gives (240 - 28)
        // / 60 = 3 columns.
        return (Display3.screenWidth - 28) / cellSize;
    }

    /** Shows the first tab's title and the entries given. */
    public final void showWithOptions(String[] tabs, Vector[] tabLists, Vector entries) {
        title = tabs[0];
        lines = entries;
        // Only an offer at the head of the lines gets Accept (1) and Rejection (2). Anything else
        // gets Close (0) alone.
        leftKey = offer() != null ? new ActionItem(GameStrings.acceptLabel, 1) : null;
        rightKey = offer() != null ? new ActionItem(GameStrings.rejectionLabel, 2) : closeKey;
    }

    private TradeOffer offer() {
        return lines.size() > 0 && lines.elementAt(0) instanceof TradeOffer ? (TradeOffer) lines.elementAt(0) : null;
    }

    public final void open() {
        onShow();
    }

    /** An offer whose time ran out goes unanswered. */
    public final void update() {
        // While the grid is shown it takes the keys, and an offer's timeout is not checked.
        if (rows != null) {
            int n = rows.size(), next = selectedIndex;
            if (Display3.isKeyPressed(4)) {
                next--;
            } else if (Display3.isKeyPressed(6)) {
                next++;
            } else if (Display3.isKeyPressed(2)) {
                // Up and down move a whole grid line. A move off the grid is ignored below, and it
                // does not wrap.
                next -= columns();
            } else if (Display3.isKeyPressed(8)) {
                next += columns();
            } else if (Display3.pointerPressed) {
                // The grid starts 14 pixels in and one title row plus 4 pixels under the top bar,
                // as paintItems draws it.
                int col = (Display3.pointerX - 14) / cellSize, row = (Display3.pointerY - Display3.topBarHeight - Dimens.rowHeight - 4) / cellSize;
                if (col >= 0 && col < columns() && row >= 0 && row * columns() + col < n) {
                    next = row * columns() + col;
                }
            }
            if (next != selectedIndex && next >= 0 && next < n) {
                select(next);
            }
            return;
        }
        // An offer whose time ran out closes like Close (id 0), so no answer is sent.
        if (offer() != null && offer().secondsLeft() <= 0) {
            handleAction(0, 0);
        }
    }

    public final void handleAction(int id, int param) {
        if (rows != null) {
            if (id == 3) {
                // Id 3, the left key, runs the selected row and leaves the grid open.
                activateWidget((ActionItem) rows.elementAt(selectedIndex));
                return;
            }
            // Any other id closes the grid. With rows null, the next showItems records a new
            // opener, and tryOn(null) puts back what was worn before trying on.
            rows = null;
            infoVisible = false;
            Network.tryOn(null);
            opener.onShow();
            return;
        }
        if (id != 0) {
            // Id 1 accepts and id 2 refuses. Id 0, from Close or a timeout, only returns to the
            // map.
            PlayerMenu.answer(offer().from, id == 1);
        }
        Network.getMainScreen().onShow();
    }

    public final void paint(Graphics g) {
        Network.getMainScreen().drawBackground(g);
        int w = Display3.screenWidth - 20;
        if (rows != null) {
            paintItems(g, w);
            super.paint(g);
            return;
        }
        boolean card = lines.size() > 0 && lines.elementAt(0) instanceof UnitDetailPanel;
        // A card fills the height down to the screen's bottom. A list takes one row per line plus
        // two rows for the title and the margin.
        int h = card ? Display3.screenBottom - Display3.topBarHeight - 4 : (lines.size() + 2) * Dimens.rowHeight;
        Display3.screen.drawPanel(g, 10, Display3.topBarHeight, w, h, 0);
        Display3.titleFont.drawText(g, title, Display3.centerX, Display3.topBarHeight + 3, 2);
        if (card) {
            // The card's dark text goes on a light ground, with room above the avatar's feet for its head.
            int top = Display3.topBarHeight + Display2.headerHeight + 2;
            g.setColor(0xfff1cc);
            g.fillRect(14, top, w - 8, h - Display2.headerHeight - 6);
            g.clipRect(14, top, w - 8, h - Display2.headerHeight - 6);
            // This is set before the card paints, since the card lays out to it.
            width = w - 16;
            g.translate(18, top + 16 * Dimens.scale);
            ((UnitDetailPanel) lines.elementAt(0)).paint(g, 0, 0);
            // The pet's lines under the card's own.
            for (int i = 1; i < lines.size(); i++) {
                // Line i sits at (120 + 15 * i) scaled pixels, so at scale 1 the first pet line is
                // 135 under the card's origin.
                Display3.messageFont.drawText(g, lines.elementAt(i).toString(), 0, (120 + 15 * i) * Dimens.scale, 0);
            }
            Display3.resetClip(g);
        } else {
            for (int i = 0; i < lines.size(); i++) {
                Display3.font.drawText(g, lines.elementAt(i).toString(), 16, Display3.topBarHeight + (i + 1) * Dimens.rowHeight + 4, 0);
            }
        }
        super.paint(g);
    }

    /** The title, the rows' icons in a grid with the selected one marked, then the info lines. */
    private void paintItems(Graphics g, int w) {
        int top = Display3.topBarHeight + Dimens.rowHeight + 4, cols = columns();
        // Rows round up to whole grid lines: 7 rows in 3 columns take 3 lines.
        int h = ((rows.size() + cols - 1) / cols) * cellSize + (info.size() + 2) * Dimens.rowHeight + footHeight;
        Display3.screen.drawPanel(g, 10, Display3.topBarHeight, w, h, 0);
        Display3.titleFont.drawText(g, title, Display3.centerX, Display3.topBarHeight + 3, 2);
        for (int i = 0; i < rows.size(); i++) {
            // For example, with 3 columns and 60-pixel cells, row 4 sits at x 14 + 60 = 74, one
            // cell line down.
            int x = 14 + i % cols * cellSize, y = top + i / cols * cellSize;
            if (i == selectedIndex) {
                Display3.screen.drawBar(g, x, y, cellSize, cellSize);
            }
            ((ActionItem) rows.elementAt(i)).paint(g, x, y);
        }
        top += ((rows.size() + cols - 1) / cols) * cellSize + 4;
        for (int i = 0; i < info.size(); i++) {
            Display3.font.drawText(g, info.elementAt(i).toString(), 16, top + i * Dimens.rowHeight, 0);
        }
    }
}
