/*
 * Plain mutable holder of a start and end point, step, speed, label, count, kind and a Vector of
 * items.
 */
package unnamed;

import java.util.Vector;

public final class DataRecord {

    public short startX;
    public short startY;
    public short endX;
    public short endY;
    public short step;
    public short speed;
    public String label;
    public int count;
    public byte kind;
    public Vector items;
}
