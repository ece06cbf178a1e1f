/*
 * Plain holder for an id and x, y, z coordinates. The constructor does not set order, so it stays
 * 0.
 */
package unnamed;

public final class Entry {

    public int x;
    public int y;
    public int z;
    public int id;
    public int order;

    public Entry(int id, int x, int y, int z) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
