package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Display entry holding either an image with a signed amount label, or a text label.
 */
public final class IconEntry {
    /** Text shown for this entry. */
    public String label = "";

    public int posX;

    public int posY;

    public int count;

    public int slot;

    /** True for entries built from text. */
    public boolean textOnly = false;
    /** Image of the entry. */
    public Image icon;
    public byte kind;

    /** Type of a text entry. */
    public byte itemType = (byte) -1;

    public short levelA = -1;
    public short levelB = -1;

    /**
     * Creates an image entry labelled with a signed amount; an amount of 0 gives an
     * empty label.
     */
    public IconEntry(int x, int y, int count, Image icon, int slot, int kind) {
        this.slot = slot;
        this.kind = (byte) -1;
        posX = x;
        posY = y;

        if (count > 0)
            label = "+";

        label += count;
        if (count == 0) // Prevent labeling "0"
            label = "";

        this.icon = icon;
        textOnly = false;

        this.itemType = -1;
        levelA = (short) kind;

        this.levelB = -1;
    }

    /**
     * Creates a text-only entry.
     */
    public IconEntry(int x, int y, String text, int count, int slot) {
        this.slot = slot;
        this.kind = (byte) -1;
        posX = x;
        posY = y;

        label = text;

        this.count = 0;

        textOnly = true;

        this.itemType = (byte) count;
        this.levelA = -1;

        this.levelB = -1;
    }
}
