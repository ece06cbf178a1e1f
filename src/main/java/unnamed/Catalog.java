package unnamed;

import java.util.Hashtable;

/**
 * The kinds of farm animals by index.
 */
public final class Catalog {
    private static Hashtable units = new Hashtable();

    /** The kind with this index; one not described yet starts as a blank one-frame kind. */
    public static UnitData unitAt(int index) {
        Integer key = new Integer(index);
        UnitData unit = (UnitData) units.get(key);
        if (unit == null) {
            unit = new UnitData();
            unit.name = "";
            unit.level = 1;
            units.put(key, unit);
        }
        return unit;
    }
}
