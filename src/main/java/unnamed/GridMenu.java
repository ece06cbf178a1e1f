/*
 * Shows the grid as the screen's overlay: getInstance builds one shared grid with a close key,
 * open puts it in Display3.overlay, paint draws a framed panel with each cell's icon where
 * Display3.scrollState places it, and any action calls stop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A grid of items sent by the server (packet 60), laid out by Display3.scrollState over the
 * screen. Close takes it away.
 */
public final class GridMenu extends Dimens {
    private static GridMenu instance;
    public int[] cells = new int[0];
    public int columns = 4;
    public int rows = 3;
    /**
     * With scale 2 a cell is 64 pixels, so four columns take 256 pixels.
     */
    public int cellSize = 32 * Dimens.scale;

    public static GridMenu getInstance() {
        if (instance == null) {
            instance = new GridMenu();
            instance.rightKey = new ActionItem(GameStrings.closeLabel, 0);
        }
        return instance;
    }

    public final void open(Network network) {
        Display3.overlay = this;
    }

    public final void handleAction(int id, int param) {
        stop();
    }

    public final void paint(Graphics g) {
        ScrollState list = Display3.scrollState;
        // The frame reaches 4 pixels past the list on every side, hence the +8 on width and
        // height.
        Display3.screen.drawPanel(g, list.left - 4, list.top - 4, columns * cellSize + 8, list.viewHeight + 8, 0);
        for (int i = 0; i < cells.length; i++) {
            // Cell positions are list coordinates, so scrollPos is subtracted to scroll them;
            // adding half a cell puts the centred icon in the middle of its cell.
            IconLoader.drawIcon(g, cells[i], list.cellX(i) + cellSize / 2, list.cellY(i) - ScrollState.scrollPos + cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        super.paint(g);
    }
}
