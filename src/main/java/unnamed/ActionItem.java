package unnamed;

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
}
