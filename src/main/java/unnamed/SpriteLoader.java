package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of equal frames, numbered left to right and then top to bottom.
 */
public final class SpriteLoader {
    private final Image image;
    public final int frameWidth;
    public final int frameHeight;

    public SpriteLoader(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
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
        if (image == null || frameWidth <= 0 || frameWidth > image.getWidth()) {
            return;
        }
        int columns = image.getWidth() / frameWidth;
        int sx = frame % columns * frameWidth;
        int sy = frame / columns * frameHeight;
        if (sy + frameHeight <= image.getHeight()) {
            g.drawRegion(image, sx, sy, frameWidth, frameHeight, transform, x, y, anchor);
        }
    }
}
