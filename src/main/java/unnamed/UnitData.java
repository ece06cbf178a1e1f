package unnamed;

public final class UnitData {

    public byte kind;
    public byte rank;
    public byte level;
    public int count;
    public int[] stats = new int[2];
    public short hp;
    public short mp;
    public String name;
    /**
     * -1 means no target has been set.
     */
    public short targetX = -1;
    public short targetY = -1;
    public short[] equipment = new short[3];
    /**
     * Three rows of 12 skill bytes, all starting at zero.
     */
    public byte[][] skills = new byte[3][12];
    public String description;
    /** The picture of what an animal of the kind gives, its eggs or its milk. */
    public javax.microedition.lcdui.Image image;
}
