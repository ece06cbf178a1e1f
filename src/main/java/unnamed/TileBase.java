package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something placed on a map: its position in world pixels and the animation and layout values
 * shared by characters, animals, pets and board cells.
 */
public class TileBase {
    /** Facing left is drawn mirrored, so the value is the mirror transform. */
    public static final byte FACING_LEFT = 2;

    public int posX;
    public int posY;
    public int state;
    /** The gender of a character (1 or 2), or the behaviour of an animal. */
    public int mode;
    public int moveMode;
    public int phase;
    public int spriteHeight;
    public int value;
    public int waitFrames;
    public int actionTimer;
    public int height;
    public short frameSize;
    public short health;
    /** Where a room seat draws this player on the screen. */
    public int screenX;
    public int screenY;
    /** The bonus the server grants, shown with the player's stats. */
    public short bonusValue;
    /** The image a contestant of a contest is drawn with. */
    public int imageId;

    public void setPosition(int x, int y) {
        // Moves in world pixels only; screenX and screenY are left as they are.
        posX = x;
        posY = y;
    }

    /** A gift rises from where it was given towards x2. */
    public void playGiftEffect(int fromX, int fromY, int toX) {
        // The label starts halfway between the two x values, at fromY. From 100 to 200 it shows at
        // 150.
        Display3.showFloatingText(GameStrings.giftLabel, (fromX + toX) / 2, fromY, 0, -1);
    }

    /** Draws at a screen point instead of the world position. */
    public void paint(Graphics g, int x, int y, boolean withLabel) {
    }
}
