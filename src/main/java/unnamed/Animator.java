package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row of images a screen shows over itself, centred near the top, until it is given none.
 */
public final class Animator {
    private Image[] frames;

    public final void setFrames(Image[] images) {
        frames = images;
    }

    public final void paint(Graphics g) {
        // With no frames set, nothing is drawn.
        if (frames == null) {
            return;
        }
        // Each frame gets a cell 20 pixels wide, times the scale. For example, 3 frames at scale 2
        // start 60 pixels left of the centre.
        int x = Display3.centerX - frames.length * 20 * Dimens.scale / 2;
        for (int i = 0; i < frames.length; i++) {
            // A null frame leaves its cell empty.
            if (frames[i] != null) {
                g.drawImage(frames[i], x + i * 20 * Dimens.scale, Display3.topBarHeight * 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
