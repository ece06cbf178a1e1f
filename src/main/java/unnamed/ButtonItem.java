package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu item that renders as a styled button.
 */
final class ButtonItem extends ActionItem {
    ButtonItem(final String caption, final Screen action) {
        super(caption, action);
    }

    public final void paint(final Graphics g, final int x, final int y) {
        // Delegate to the widget renderer with style index 1.
        ChatManager.renderer.draw(1, x, y, 0, 3, g);
    }
}
