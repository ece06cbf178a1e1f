package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The kinds of farm animals by index, the farm's items with pictures by id, and its icons: icon n
 * is the tile 3000 + n of the item table.
 */
public final class Catalog {
    /**
     * Icon n is tile 3000 + n of the item table, so icon 5 is drawn from tile 3005.
     */
    private static final int ICONS = 3000;
    private static Hashtable units = new Hashtable(), items = new Hashtable();

    /** The item with this id; one not described yet has no name and no pictures. */
    public static CropInfo itemAt(int id) {
        Integer key = new Integer(id);
        CropInfo item = (CropInfo) items.get(key);
        // The first lookup creates and keeps the entry, so a later catalog fills the same object
        // that earlier callers already hold.
        if (item == null) {
            item = new CropInfo();
            items.put(key, item);
        }
        return item;
    }

    public static void drawIcon(Graphics g, int icon, int x, int y, int anchor) {
        IconLoader.drawIcon(g, ICONS + icon, x, y, anchor);
    }

    /** The kind with this index; one not described yet starts as a blank one-frame kind. */
    public static UnitData unitAt(int index) {
        Integer key = new Integer(index);
        UnitData unit = (UnitData) units.get(key);
        if (unit == null) {
            unit = new UnitData();
            // A blank kind has an empty name and level 1 until the catalog describes it.
            unit.name = "";
            unit.level = 1;
            units.put(key, unit);
        }
        return unit;
    }
}
