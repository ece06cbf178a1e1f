package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Action item of type 13, showing icon 64 while readyCount is above 0 and 63 otherwise.
 */
final class ToggleButton extends ActionItem {

    ToggleButton(final String s) {
        super(s, ChatManager.HARVEST);
    }

    public final void paint(final Graphics g, final int x, final int y) {
        Catalog.drawIcon(g, (ChatManager.current.readyCount > 0) ? 64 : 63, x, y, 3);
    }
}
