package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An object of a map: its id, its place in world pixels and the layer it is drawn in.
 */
public class SceneObject {
    public short id;
    public int x;
    public int y;
    public int layer;
    public short tileWidth;

    public SceneObject() {
    }

    /**
     * id is cut to a short, so a value outside the short range is not kept as given.
     */
    public SceneObject(int id, int x, int y, int layer) {
        this.id = (short) id;
        this.x = x;
        this.y = y;
        this.layer = layer;
    }

    /**
     * Draws nothing here; subclasses that show something override it.
     */
    public void paint(Graphics g) {
    }

    /** Drops what the object holds when its map goes. */
    public void clear() {
    }
}
