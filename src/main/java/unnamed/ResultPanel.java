/*
 * Centred popup showing a contest result: the contest name, a fixed heading, the title, the sprite
 * of each contestant whose ticks equal type, and four labelled figures for stock, food allowance,
 * tax and money received. The caller sets the public fields before painting. paint draws the frame
 * in screen coordinates, then translates so that all later drawing is relative to the panel's
 * top-left corner, and ends with the PopupPanel paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ResultPanel extends PopupPanel {

    public String title;
    public int stock;
    public int foodAllowance;
    public int tax;
    public int received;
    public byte type;

    private int panelHeight;
    private int panelWidth = 200;

    public ResultPanel() {
        // Eleven row heights tall, for example 165 pixels when rowHeight is 15. The width stays
        // fixed at 200.
        this.panelHeight = (short) (Dimens.rowHeight * 11);
        this.parentScreen = ContestManager.getInstance().screen;
    }

    @Override
    public final void paint(Graphics g) {
        Display3.frameRenderer.drawFrame(g, (Display3.screenWidth - this.panelWidth) / 2, (Display3.screenHeight - this.panelHeight) / 2, this.panelWidth, this.panelHeight, Palette.colors[2], Palette.colors[3], 1);
        // The translation is not undone in this method, so super.paint also runs in panel
        // coordinates.
        g.translate((Display3.screenWidth - this.panelWidth) / 2, (Display3.screenHeight - this.panelHeight) / 2);

        int y = 0;
        Screen font = Display3.font;
        StringBuffer stringBuffer = new StringBuffer();
        int y2 = y + (Dimens.rowHeight);
        font.drawText(g, stringBuffer.append(ContestManager.getInstance().contestName).toString(), this.panelWidth / 2, y2 - Dimens.rowHeight / 2 - Dimens.gap * 2, 2);
        Display3.font.drawText(g, "Kegembiraan kemenangan", this.panelWidth / 2, y2 + (Dimens.rowHeight / 2 + Dimens.gap * 2), 2);

        // y2 is advanced inside the argument by half a row plus two gaps, and the title sits one
        // row plus six gaps below that new point.
        Display3.titleFont.drawText(g, this.title, this.panelWidth / 2, (y2 = y2 + (Dimens.rowHeight / 2 + Dimens.gap * 2)) + (Dimens.rowHeight + Dimens.gap * 6), 2);

        // Two rows are left below the title for the contestant sprite.
        y = y2 + (Dimens.rowHeight + Dimens.gap * 6) + (Dimens.rowHeight << 1);
        // Draws the current animation frame of every contestant whose id matches the type
        for (int i = 0; i < 6; i++) {
            if (this.type == ContestManager.getInstance().contestants[i].ticks) {
                TileImage tile = IconLoader.loadTile(ContestManager.getInstance().contestants[i].imageId);
                if (tile.atlasIndex != -1) {
                    // Each tile image holds five equal frames stacked vertically, and
                    // animationFrames[0][0] picks the row. For example, frame 2 of a
                    // 100-pixel-high tile starts at y 40 and is 20 high. Anchor 3 centres it on
                    // the point.
                    g.drawRegion(tile.image, 0, (ContestManager.animationFrames[0][0] * (tile.height / 5)), tile.width, (tile.height / 5), 0, this.panelWidth / 2,
                            y + (Dimens.rowHeight / 2), 3);
                }
            }
        }

        y += Dimens.rowHeight / 2;
        Display3.font.drawText(g, "Saham: ", 10, y + (Dimens.rowHeight), 0);
        // The number's y centres the number font within the row that starts at y plus one
        // rowHeight, next to its label.
        Display3.numberFont.drawText(g, new StringBuffer().append(this.stock).toString(), this.panelWidth - 20, y + (Dimens.rowHeight) + Dimens.rowHeight / 2 - Dimens.numberFontHeight / 2, 1);

        y += Dimens.rowHeight;
        Display3.font.drawText(g, "Tunjangan makanan: ", 10, y + (Dimens.rowHeight), 0);
        Display3.numberFont.drawText(g, new StringBuffer().append(this.foodAllowance).toString(), this.panelWidth - 20, y + (Dimens.rowHeight) + Dimens.rowHeight / 2 - Dimens.numberFontHeight / 2, 1);

        y += Dimens.rowHeight;
        Display3.font.drawText(g, "Uang pajak: ", 10, y + (Dimens.rowHeight), 0);
        Display3.numberFont.drawText(g, new StringBuffer().append(this.tax).toString(), this.panelWidth - 20, y + (Dimens.rowHeight) + Dimens.rowHeight / 2 - Dimens.numberFontHeight / 2, 1);

        y += Dimens.rowHeight;
        Display3.font.drawText(g, "Uang yang diterima: ", 10, y + (Dimens.rowHeight), 0);
        Display3.numberFont.drawText(g, new StringBuffer().append(this.received).toString(), this.panelWidth - 20, y + (Dimens.rowHeight) + Dimens.rowHeight / 2 - Dimens.numberFontHeight / 2, 1);

        super.paint(g);
    }
}
