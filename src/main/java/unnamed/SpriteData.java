/*
 * Plain holder of a sprite's frame size and count, raw pixel bytes and image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteData {

    public short frameWidth;
    public short frameHeight;
    public short frameCount;
    public byte[] pixels;
    public Image image;
}
