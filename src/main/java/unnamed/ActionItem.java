package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A soft key or menu entry. It either runs its action, or hands its id to its owner (the screen
 * or dialog it belongs to when none is given).
 */
public class ActionItem {
    public String label;
    public int id;
    public Screen action;
    public Dimens owner;
    /** An entry of a FormScreen menu: which menu, and its place there. */
    public int menuId, itemIndex;

    public ActionItem(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public ActionItem(String label, Screen action) {
        this.label = label;
        this.action = action;
    }

    public ActionItem(String label, int id, Dimens owner) {
        this(label, id);
        this.owner = owner;
    }

    /** Draws the entry's icon in the cell whose top-left corner is x, y; a plain entry has none. */
    public void paint(Graphics g, int x, int y) {
    }

    /**
     * The entry was chosen: it runs its action or hands its id to its owner. An item row shows
     * its details instead.
     */
    public void activate() {
        if (action != null) {
            action.execute();
        } else if (owner != null) {
            owner.handleAction(id, 0);
        }
    }
}
