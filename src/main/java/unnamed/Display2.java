package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The window frame of the front-end screens (a titled panel centred on the screen) and the skin
 * that Display3 draws its backgrounds, bars, panels and lists with.
 */
public final class Display2 implements Screen {
    private static Display2 instance;
    public static int borderSize, headerHeight;
    public static SpriteLoader markerIcon;

    private static final int PANEL = 0x1c3a5e, FRAME = 0x7fb2e5, HEADER = 0x2d5f93, SKY = 0x0e2440, BAR = 0x4f8fd0;

    private String title;
    public int originX, originY, panelWidth, panelHeight, contentTop;

    public static Display2 getInstance() {
        if (instance == null) {
            instance = new Display2();
            // The marker is loaded while the main resource is open and the resource is released
            // right after; this happens once, on first use.
            Audio.load(GameStrings.mainResource);
            markerIcon = SpriteLoader.loadSprite("mk", 8 * Dimens.scale, 8 * Dimens.scale);
            Audio.release();
        }
        return instance;
    }

    /** Places a panel of the given size, with the title over it, in the middle of the screen. */
    public final void show(String title, int width, int height, int mode) {
        this.title = title;
        // Keeps two pixels free on each side: on a 176-wide screen a width of 200 becomes 172.
        panelWidth = Math.min(width, Display3.screenWidth - 4);
        // The height given counts the content only; the header is added, then the total is clamped
        // above the bottom bar.
        panelHeight = Math.min(height + headerHeight, Display3.screenHeight - Display3.bottomBarHeight - 4);
        originX = (Display3.screenWidth - panelWidth) / 2;
        // Centred above the bottom bar, but never so high that the header, drawn above originY,
        // goes under the top bar.
        originY = Math.max(headerHeight + Display3.topBarHeight, (Display3.screenHeight - Display3.bottomBarHeight - panelHeight) / 2);
        contentTop = originY + headerHeight;
    }

    public final void paint(Graphics g) {
        Display3.resetClip(g);
        // Drawn from originY - headerHeight, so the header sits above originY.
        drawPanel(g, originX, originY - headerHeight, panelWidth, panelHeight + headerHeight, 0);
        if (title != null) {
            Display3.titleFont.drawText(g, title, originX + panelWidth / 2, originY - headerHeight + 3, 2);
        }
    }

    /** The keys of the popup layout's menu go to the skin's slots. */
    public final void drawMenu(ActionItem left, ActionItem right, ActionItem field) {
        setSlots(left, field, right);
    }

    public static void drawBar(int x, int y, int w, int h, int colour, Graphics g) {
        g.setColor(colour);
        g.fillRect(x, y, w, h);
    }

    // ---- skin ----

    public final void drawBackground(Graphics g) {
        g.setColor(SKY);
        g.fillRect(0, 0, Display3.screenWidth, Display3.screenHeight);
    }

    /** The ground line under the front-end screens. */
    public final void drawOverlay(Graphics g) {
        g.setColor(0x1f4d2a);
        // The lowest quarter of the screen: on a screen 320 high, from 240 down.
        g.fillRect(0, Display3.screenHeight * 3 / 4, Display3.screenWidth, Display3.screenHeight / 4);
    }

    /** The highlight behind a selected row. */
    public final void drawBar(Graphics g, int x, int y, int w, int h) {
        g.setColor(BAR);
        g.fillRoundRect(x, y, w, h, 6, 6);
    }

    public final void drawPanel(Graphics g, int x, int y, int w, int h, int colour) {
        g.setColor(PANEL);
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(HEADER);
        g.fillRoundRect(x, y, w, headerHeight, 10, 10);
        g.setColor(FRAME);
        // w - 1 and h - 1 keep the outline within the filled area.
        g.drawRoundRect(x, y, w - 1, h - 1, 10, 10);
    }

    /** A filled frame: the fill colour inside a border of the given colour and thickness. */
    public final void drawFrame(Graphics g, int x, int y, int w, int h, int fill, int border, int thickness) {
        g.setColor(border);
        g.fillRect(x, y, w, h);
        g.setColor(fill);
        // The border is the outer thickness pixels: a frame 20 wide with thickness 3 leaves a fill
        // 14 wide.
        g.fillRect(x + thickness, y + thickness, w - 2 * thickness, h - 2 * thickness);
    }

    /** A framed box with no title, such as the panel of a grid of choices. */
    public final void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(PANEL);
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(FRAME);
        g.drawRoundRect(x, y, w - 1, h - 1, 10, 10);
    }

    public final void drawShadow(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x081627);
        g.fillRoundRect(x, y, w, h, 10, 10);
    }

    /** A list of ListEntry cells of the given size laid out by Display3.scrollState. */
    public final void drawEntries(Graphics g, Vector entries, int cellSize, int cursor) {
        ScrollState list = Display3.scrollState;
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            ListEntry entry = (ListEntry) entries.elementAt(i);
            int x = list.cellX(i), y = list.cellY(i) - ScrollState.scrollPos;
            // Kind -2 entries are skipped, and so are cells wholly above or below the visible part
            // of the list.
            if (entry.kind == -2 || y + list.cellHeight < list.top || y > list.top + list.viewHeight) {
                continue;
            }
            if (i == cursor) {
                drawBar(g, x + 1, y + 1, list.cellWidth - 2, list.cellHeight - 2);
            }
            // Kind -1 is a region heading numbered from 1; other entries show their title, or else
            // their kind counted from 1.
            String text = entry.kind == -1 ? GameStrings.regionPrefix + (entry.group + 1)
                    : entry.title != null ? entry.title : String.valueOf(entry.kind + 1);
            Display3.font.drawText(g, text, x + list.cellWidth / 2, y + (list.cellHeight - Dimens.lineHeight) / 2, 2);
        }
    }

    /**
     * The character creation panel: the gender row, the clothes row and the avatar between them.
     * The selected row is framed, the hint line shows while hint runs and the frame flashes while
     * flash runs.
     */
    public final void drawSelect(Graphics g, int selectedTab, byte mode, int hint, int flash) {
        int w = panelWidth;
        int rowH = Dimens.rowHeight + 4;
        // Mode 2 picks the second gender name; any other mode picks the first.
        String[] rows = {GameStrings.genderNames[mode == 2 ? 1 : 0], GameStrings.wearingLabel};
        // The gender row sits at the top and the clothes row two rows up from the bottom, with the
        // avatar just above it.
        int[] rowY = {4, panelHeight - 2 * rowH - 4};
        for (int i = 0; i < 2; i++) {
            // With flash at 0 the frame always shows; while it runs, it shows when flash % 4 is 0
            // or 1 and hides at 2 or 3.
            if (i == selectedTab && (flash == 0 || flash % 4 < 2)) {
                drawBar(g, 4, rowY[i], w - 8, rowH);
            }
            Display3.font.drawText(g, "<  " + rows[i] + "  >", w / 2, rowY[i] + 2, 2);
        }
        GameMidlet.player.paint(g, w / 2, rowY[1] - 8 * Dimens.scale, false);
        if (hint > 0) {
            Display3.smallFont.drawText(g, GameStrings.finishLabel, w / 2, panelHeight - rowH, 2);
        }
    }
}
