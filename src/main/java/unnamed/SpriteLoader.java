package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of equal frames, numbered left to right and then top to bottom.
 */
public final class SpriteLoader {
    private final Image image;
    public final int tileWidth;
    public final int tileHeight;

    public SpriteLoader(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.tileWidth = frameWidth;
        this.tileHeight = frameHeight;
    }

    /** The named image of the pack opened with Audio.load, cut into frames. */
    public static SpriteLoader loadSprite(String name, int frameWidth, int frameHeight) {
        return new SpriteLoader(Audio.loadImage(name), frameWidth, frameHeight);
    }

    public final void draw(int frame, int x, int y, int transform, Graphics g) {
        draw(frame, x, y, transform, Graphics.TOP | Graphics.LEFT, g);
    }

    /** Draws one frame with a sprite transform at a point given by the anchor. */
    public final void draw(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // No image, no width, or a frame wider than the sheet draws nothing. These checks also
        // keep columns at 1 or more for the divisions below.
        if (image == null || tileWidth <= 0 || tileWidth > image.getWidth()) {
            return;
        }
        // On a 96 wide sheet of 32 by 32 frames there are 3 columns, so frame 4 is cut from 32,
        // 32.
        int columns = image.getWidth() / tileWidth;
        int sx = frame % columns * tileWidth;
        int sy = frame / columns * tileHeight;
        // A frame past the last full row is skipped; drawRegion would throw on a region outside
        // the image.
        if (sy + tileHeight <= image.getHeight()) {
            g.drawRegion(image, sx, sy, tileWidth, tileHeight, transform, x, y, anchor);
        }
    }
}
