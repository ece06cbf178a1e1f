/*
 * Mutable rectangle given by its four edge coordinates, each starting at 0.
 */
package unnamed;

public final class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
