package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A chip on a slot of the crab dice room: how many times the player picked it, on the colour
 * row frame of the player's marker icon (none when frame is -1).
 */
public final class ScoreBadge {
    public int value;
    private int x;
    private int y;
    private int frame;

    public ScoreBadge(int x, int y, int value, int frame) {
        this.x = x;
        this.y = y;
        this.value = value;
        this.frame = frame;
    }

    public final void draw(Graphics g) {
        // Screens wider than 200 px use tile 870, the others 871.
        TileImage icon = IconLoader.loadTile(Display3.screenWidth > 200 ? 870 : 871);
        // With no frame, or the tile not yet in its atlas, only the number is drawn.
        if (frame >= 0 && icon.atlasIndex != -1) {
            // frame picks the row of the icon: its y is frame * iconHeight.
            g.drawRegion(icon.image, 0, frame * QuizScreen.iconHeight, QuizScreen.iconWidth, QuizScreen.iconHeight, 0, x, y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        Display3.smallFont.drawText(g, String.valueOf(value), x, y - Display3.smallFont.getCount() / 2, 2);
    }
}
