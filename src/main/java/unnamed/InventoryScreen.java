package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The table list of a game (packet 7): a row per table with its number, players out of seats,
 * stake and lock. Choosing a table asks to sit at it (request 56 with its number); the
 * room opens when the server sends it (packet 8).
 */
public final class InventoryScreen extends BaseScreen {
    /** 1 while the list is the current screen, else 0. */
    public static byte activeState;
    /** activeState when a room was entered: leaving that room comes back to the list. */
    public static byte previousState;
    /** The row of the cursor; it stays through a refresh of the list. */
    public static byte cursor;
    private static InventoryScreen instance;
    public Vector items = new Vector();
    public byte page;

    public static InventoryScreen getInstance() {
        if (instance == null) {
            instance = new InventoryScreen();
        }
        return instance;
    }

    public InventoryScreen() {
        centerKey = new ActionItem(GameStrings.selectLabel, 1);
        rightKey = new ActionItem(GameStrings.closeLabel, 2);
        scrolling = true;
    }

    /** Lays the rows out for the list as it is now. */
    public final void rebuild() {
        // Clamps the cursor into the list. With an empty list, min gives -1 and max lifts it to 0,
        // so join refuses because 0 is not under the size.
        cursor = (byte) Math.max(0, Math.min(cursor, items.size() - 1));
        int top = Display2.headerHeight + 4;
        // Each row is itemHeight tall. The view runs from just under the header down to
        // screenBottom.
        Display3.scrollState.setMetrics(0, top, Display3.screenWidth, BaseScreen.itemHeight, Display3.screenWidth,
                items.size() * BaseScreen.itemHeight, Display3.screenWidth, Display3.screenBottom - top, items.size());
        Display3.scrollState.scrollToIndex(cursor);
    }

    public final void open() {
        activeState = 1;
        // Clears waiting so the list takes a choice again.
        GameScene2.waiting = false;
        rebuild();
        onShow();
    }

    public final void selectIndex(int index, boolean confirm) {
        cursor = (byte) index;
        if (confirm) {
            join();
        }
    }

    public final void handleAction(int id, int param) {
        if (id == 1) {
            join();
        } else if (id == 2) {
            activeState = 0;
            Display3.closeScreen();
        }
    }

    private void join() {
        // Only one join at a time: waiting stays set until open() runs again. An empty list, or a
        // cursor past the end, sends nothing.
        if (cursor >= items.size() || GameScene2.waiting) {
            return;
        }
        GameScene2.waiting = true;
        // The list counts as left from the moment the request goes out.
        activeState = 0;
        NetRequests.getInstance().sendNumber(((InventoryEntry) items.elementAt(cursor)).slot);
        Display3.showStatus(GameStrings.waitingMessage);
    }

    public final void drawScene(Graphics g) {
        drawList(g);
        PopupOverlay.drawSoftKeys(g, leftKey, centerKey, rightKey);
    }

    public final void drawList(Graphics g) {
        Display3.screen.drawBackground(g);
        if (BrowserScreen.roomName != null) {
            Display3.titleFont.drawText(g, BrowserScreen.roomName, Display3.centerX, 2, 2);
        }
        ScrollState list = Display3.scrollState;
        int w = Display3.screenWidth;
        // Rows are clipped to the list's view so that scrolled rows do not draw over the title.
        g.setClip(0, list.top, w, list.viewHeight);
        for (int i = 0; i < items.size(); i++) {
            InventoryEntry e = (InventoryEntry) items.elementAt(i);
            // cellY is the row's place in the whole list. Subtracting scrollPos moves it into the
            // view.
            int y = list.cellY(i) - ScrollState.scrollPos;
            if (i == cursor) {
                Display3.screen.drawBar(g, 2, y, w - 4, BaseScreen.itemHeight);
            }
            y += (BaseScreen.itemHeight - Dimens.lineHeight) / 2;
            // Columns: number with a star for favourites, then seats at a quarter of the width,
            // then the lock at half. The stake ends 6 scaled pixels from the right edge.
            Display3.font.drawText(g, (e.favorite ? "* " : "") + e.slot, 6 * Dimens.scale, y, 0);
            Display3.font.drawText(g, e.quality + "/" + e.grade, w / 4, y, 0);
            if (e.locked) {
                Display3.smallFont.drawText(g, GameStrings.passwordLabel, w / 2, y, 2);
            }
            Display3.font.drawText(g, e.label, w - 6 * Dimens.scale, y, 1);
        }
        Display3.resetClip(g);
    }
}
