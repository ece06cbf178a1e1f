package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The message panel over the map: a title and what arrived, such as an offer, which Terima
 * accepts and Penolakan refuses until its time runs out, or the info card of a player.
 */
public final class Messages extends BaseScreen {
    /** The width of the panel's inside, where a card is laid out. */
    public static int width;
    private static Messages instance;
    private String title = "";
    private Vector lines = new Vector();
    private ActionItem closeKey;

    public static Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
            instance.closeKey = instance.rightKey = new ActionItem(GameStrings.closeLabel, 0);
        }
        return instance;
    }

    /** Shows the first tab's title and the entries given. */
    public final void showWithOptions(String[] tabs, Vector[] tabLists, Vector entries) {
        title = tabs[0];
        lines = entries;
        leftKey = offer() != null ? new ActionItem(GameStrings.acceptLabel, 1) : null;
        rightKey = offer() != null ? new ActionItem(GameStrings.rejectionLabel, 2) : closeKey;
    }

    private TradeOffer offer() {
        return lines.size() > 0 && lines.elementAt(0) instanceof TradeOffer ? (TradeOffer) lines.elementAt(0) : null;
    }

    public final void open() {
        onShow();
    }

    /** An offer whose time ran out goes unanswered. */
    public final void update() {
        if (offer() != null && offer().secondsLeft() <= 0) {
            handleAction(0, 0);
        }
    }

    public final void handleAction(int id, int param) {
        if (id != 0) {
            PlayerMenu.answer(offer().from, id == 1);
        }
        Network.getMainScreen().onShow();
    }

    public final void paint(Graphics g) {
        Network.getMainScreen().drawBackground(g);
        int w = Display3.screenWidth - 20;
        boolean card = lines.size() > 0 && lines.elementAt(0) instanceof UnitDetailPanel;
        int h = card ? Display3.screenBottom - Display3.topBarHeight - 4 : (lines.size() + 2) * Dimens.rowHeight;
        Display3.screen.drawPanel(g, 10, Display3.topBarHeight, w, h, 0);
        Display3.titleFont.drawText(g, title, Display3.centerX, Display3.topBarHeight + 3, 2);
        if (card) {
            // The card's dark text goes on a light ground, with room above the avatar's feet for its head.
            int top = Display3.topBarHeight + Display2.headerHeight + 2;
            g.setColor(0xfff1cc);
            g.fillRect(14, top, w - 8, h - Display2.headerHeight - 6);
            g.clipRect(14, top, w - 8, h - Display2.headerHeight - 6);
            width = w - 16;
            g.translate(18, top + 16 * Dimens.scale);
            ((UnitDetailPanel) lines.elementAt(0)).paint(g, 0, 0);
            Display3.resetClip(g);
        } else {
            for (int i = 0; i < lines.size(); i++) {
                Display3.font.drawText(g, lines.elementAt(i).toString(), 16, Display3.topBarHeight + (i + 1) * Dimens.rowHeight + 4, 0);
            }
        }
        super.paint(g);
    }
}
