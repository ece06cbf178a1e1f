/*
 * Shows a list of entries as an overlay above the bottom bar and routes the choice. showMenu takes
 * the entry vector as it is, remembers the current screen as the opener, resets cancel and becomes
 * Display3.overlay. Input moves the selection or picks a tapped row. handleAction closes the menu
 * first and then runs the chosen entry's action or sends its id to the entry's owner, else to the
 * opener. Closing without a choice runs cancel. title is cleared on every close, so a title must
 * be set again for each menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The menu that opens over the current screen: keys 2 and 8 move, fire or the left key chooses,
 * the right key closes. A chosen entry runs its action or goes to its owner, else to the screen
 * the menu was opened over.
 */
public final class MenuManager extends Dimens {
    private static MenuManager instance;
    public String title;
    private Vector items;
    private int selected;
    private Dimens opener;
    /** Runs when the menu is closed without a choice, then is dropped. */
    public Screen cancel;

    public static MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    public final void showMenu(Vector entries, int selectedIndex) {
        items = entries;
        selected = selectedIndex;
        opener = Display3.currentScreen;
        cancel = null;
        leftKey = new ActionItem(GameStrings.selectLabel, 1);
        rightKey = new ActionItem(GameStrings.closeLabel, 0);
        Display3.overlay = this;
    }

    public final void handleInput() {
        if (Display3.isKeyPressed(2)) {
            selected = (selected + items.size() - 1) % items.size();
        } else if (Display3.isKeyPressed(8)) {
            selected = (selected + 1) % items.size();
        }
        if (Display3.pointerPressed) {
            // Rows are counted from top(), the same origin paint uses, so a tap lines up with the
            // drawn row.
            int row = (Display3.pointerY - top()) / Dimens.rowHeight;
            if (row >= 0 && row < items.size()) {
                selected = row;
                handleAction(1, 0);
                // Returning here keeps a tap that already chose from also going through the base
                // input handling.
                return;
            }
        }
        super.handleInput();
    }

    public final void handleAction(int id, int param) {
        // title is dropped here, on any close, because showMenu never resets it.
        stop();
        title = null;
        if (id == 1) {
            ActionItem item = (ActionItem) items.elementAt(selected);
            if (item.action != null) {
                item.action.execute();
            } else {
                (item.owner != null ? item.owner : opener).handleMenu(item.id, param);
            }
        } else if (cancel != null) {
            cancel.execute();
        }
    }

    private int top() {
        // The menu rests on the bottom bar: a 320-pixel screen, a 40-pixel bar and 5 rows of 20
        // give 320 - 40 - 100 - 4 = 176.
        return Display3.screenHeight - Display3.bottomBarHeight - items.size() * Dimens.rowHeight - 4;
    }

    public final void paint(Graphics g) {
        int top = top();
        int w = Display3.screenWidth * 3 / 4;
        int h = items.size() * Dimens.rowHeight + 4;
        // With a title, the shadow grows one row upward to hold it above the entries.
        Display3.screen.drawShadow(g, 0, top - 2 - (title != null ? Dimens.rowHeight : 0), w, h + (title != null ? Dimens.rowHeight : 0));
        if (title != null) {
            Display3.titleFont.drawText(g, title, 4, top - Dimens.rowHeight, 0);
        }
        for (int i = 0; i < items.size(); i++) {
            int y = top + i * Dimens.rowHeight;
            if (i == selected) {
                Display3.screen.drawBar(g, 2, y, w - 4, Dimens.rowHeight);
            }
            Display3.font.drawText(g, ((ActionItem) items.elementAt(i)).label, 6, y + 2, 0);
        }
        super.paint(g);
    }
}
