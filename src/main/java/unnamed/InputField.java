package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text field of a form: the keys typed on it (their character codes) add to its text and the
 * clear key (8 or -8) takes the last character off.
 */
public final class InputField {
    public String text = "";
    public int x, y, width, height;

    public final void setText(String value) {
        text = value;
    }

    public final void handleKey(int keyCode) {
        if ((keyCode == 8 || keyCode == -8) && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        } else if (keyCode >= 32) {
            text += (char) keyCode;
        }
    }

    /** The field with its text and, every other half second, the caret. */
    public final void draw(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(0x7fb2e5);
        g.drawRect(x, y, width - 1, height - 1);
        Display3.messageScreen.drawText(g, text + (Display3.frameCounter % 10 < 5 ? "|" : ""), x + 3, y + (height - Dimens.lineHeight) / 2, 0);
    }
}
