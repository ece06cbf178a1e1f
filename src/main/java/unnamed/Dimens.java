package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Layout sizes shared by every screen, and the base of screens and dialogs: three soft keys that
 * the left, right and centre (fire) keys press.
 */
public class Dimens {
    /** 2 on large screens, else 1; every drawn size is multiplied by it. */
    public static int scale = 1;
    public static int lineHeight, rowHeight, iconSize, badgeHeight, margin, pad, smallGap, textOffset, labelOffset;
    public static byte lineSpacing;
    /** A small spacing, and the height of the numbers' font. */
    public static int gap, numberFontHeight;

    public ActionItem leftKey;
    public ActionItem centerKey;
    public ActionItem rightKey;
    /**
     * Set by screens whose list is laid out and moved through Display3.scrollState; a popup's list
     * sets it while it is dragged.
     */
    public boolean scrolling;

    public void update() {
    }

    /** Runs at the start of each frame in which this screen or dialog is on top. */
    public void onEnter() {
    }

    /** Presses the soft key that was pressed since the last frame. */
    public void handleInput() {
        // The centre key falls back to the left key when a screen sets none; any other value
        // presses nothing.
        ActionItem item = Display3.softKey == 1 ? leftKey : Display3.softKey == 2 ? rightKey
                : Display3.softKey == 3 ? (centerKey != null ? centerKey : leftKey) : null;
        // Cleared before the action runs, so one press is handled only once.
        Display3.softKey = 0;
        if (item != null) {
            activateWidget(item);
        }
    }

    /**
     * Runs the item's action, or hands its id to its owner, by default this. A dialog closes
     * before it hands a key on.
     */
    public void activateWidget(ActionItem item) {
        if (item == null) {
            return;
        }
        // An item with neither action nor owner is this screen's own, and the screen stays open.
        if (item.action == null && item.owner == null) {
            handleAction(item.id, item.param);
        } else {
            // The dialog leaves the screen before its action or owner runs, so they see the layer
            // under it as the top.
            stop();
            if (item.action != null) {
                item.action.execute();
            } else {
                item.owner.handleAction(item.id, item.param);
            }
        }
    }

    /** A soft key of this screen or dialog was pressed. */
    public void handleAction(int id, int param) {
    }

    /** An entry of a menu opened over this screen was chosen. */
    public void handleMenu(int id, int param) {
    }

    /** Takes this dialog off the screen if it is shown. */
    public void stop() {
        if (Display3.messagePanel == this) {
            Display3.messagePanel = null;
        }
        if (Display3.overlay == this) {
            Display3.overlay = null;
        }
    }

    /** Draws the soft keys. */
    public void paint(Graphics g) {
        PopupOverlay.drawSoftKeys(g, leftKey, centerKey, rightKey);
    }
}
