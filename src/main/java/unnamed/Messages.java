package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The message panel over the map: a title and the lines of what arrived, such as offers.
 */
public final class Messages extends BaseScreen {
    private static Messages instance;
    private String title = "";
    private Vector lines = new Vector();

    public static Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
            instance.rightKey = new ActionItem(GameStrings.closeLabel, 0);
        }
        return instance;
    }

    /** Shows the first tab's title and the entries given. */
    public final void showWithOptions(String[] tabs, Vector[] tabLists, Vector entries) {
        title = tabs[0];
        lines = entries;
    }

    public final void open() {
        onShow();
    }

    public final void handleAction(int id, int param) {
        Network.getMainScreen().onShow();
    }

    public final void paint(Graphics g) {
        Network.getMainScreen().drawBackground(g);
        int w = Display3.screenWidth - 20;
        Display3.screen.drawPanel(g, 10, Display3.topBarHeight, w, (lines.size() + 2) * Dimens.rowHeight, 0);
        Display3.titleFont.drawText(g, title, Display3.centerX, Display3.topBarHeight + 3, 2);
        for (int i = 0; i < lines.size(); i++) {
            Display3.font.drawText(g, lines.elementAt(i).toString(), 16, Display3.topBarHeight + (i + 1) * Dimens.rowHeight + 4, 0);
        }
        super.paint(g);
    }
}
