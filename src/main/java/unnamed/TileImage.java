/*
 * Image holder whose atlasIndex stays -1 unless built from an image, then 0; drawing code skips
 * tiles at -1.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TileImage
{
    public Image image;
    public int atlasIndex = -1;
    public short width;
    public short height;

    public TileImage()
    {
    }

    public TileImage(Image image)
    {
        this.image = image;
        this.atlasIndex = 0;
        this.width = (short) image.getWidth();
        this.height = (short) image.getHeight();
    }
}
