package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The soft-key bar along the bottom of the screen. visible marks the popup layout of touch
 * screens; useMenuNames picks the menu names of the games for room titles.
 */
public final class PopupOverlay {
    public static boolean visible;
    public static boolean useMenuNames = true;

    public static void reset() {
        visible = false;
    }

    /** The bar of the popup layout: the left key, the field being typed and the right key. */
    public static void drawPopup(Graphics g, ActionItem left, ActionItem right, ActionItem field) {
        // The typed field takes the centre slot, between the two keys.
        drawSoftKeys(g, left, field, right);
    }

    /** Left, centre and right labels in the bar; nothing is drawn when all three are missing. */
    public static void drawSoftKeys(Graphics g, ActionItem left, ActionItem center, ActionItem right) {
        // This undoes any translation callers left, so the bar is placed in screen coordinates.
        // The clip is reset even when nothing is drawn.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        Display3.resetClip(g);
        if (left == null && center == null && right == null) {
            return;
        }
        int h = Display3.bottomBarHeight;
        int y = Display3.screenHeight - h;
        g.setColor(0x10243c);
        g.fillRect(0, y, Display3.screenWidth, h);
        g.setColor(0x7fb2e5);
        g.drawLine(0, y, Display3.screenWidth, y);
        // This centres the text vertically in the bar. For example, with h 20 and lineHeight 14,
        // ty is y + 3.
        int ty = y + (h - Dimens.lineHeight) / 2;
        if (left != null) {
            // The side labels sit 3 pixels in from the screen edges.
            Display3.font.drawText(g, left.label, 3, ty, 0);
        }
        if (center != null) {
            Display3.font.drawText(g, center.label, Display3.centerX, ty, 2);
        }
        if (right != null) {
            Display3.font.drawText(g, right.label, Display3.screenWidth - 3, ty, 1);
        }
    }
}
