package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text field of a form: while active, the keys typed on it (their character codes) add to its
 * text and the clear key (8 or -8) takes the last character off.
 */
public final class InputField {
    public String text = "";
    public int x, y, width, height = Dimens.rowHeight;
    /** How far over its place the field shows in the popup layout of touch screens. */
    public int verticalOffset;
    public boolean focusable = true;
    /**
     * An inactive field ignores keys and draws no caret.
     */
    private boolean active = true;
    private int blink;
    private ActionItem item;

    public final void setText(String value) {
        text = value;
    }

    public final void setActive(boolean on) {
        active = on;
    }

    /** The field as a soft key of the popup layout, labelled with its text. */
    public final ActionItem getItem() {
        if (item == null) {
            item = new ActionItem(text, -1);
        }
        return item;
    }

    public final void handleKey(int keyCode) {
        if (!active) {
            return;
        }
        // Clear on an empty text changes nothing. Codes under 32 add nothing either.
        if ((keyCode == 8 || keyCode == -8) && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        } else if (keyCode >= 32) {
            // A key code of 32 or more is taken as the character itself.
            text += (char) keyCode;
        }
        // Keeps the popup soft key labelled with the current text, creating that key on the first
        // keystroke if needed.
        getItem().label = text;
    }

    public final void update() {
        blink++;
    }

    /** The field with its text and, while active, the caret every other half second. */
    public final void draw(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(0x7fb2e5);
        g.drawRect(x, y, width - 1, height - 1);
        // blink counts update calls, and the caret shows while blink % 10 is 0 to 4: five updates
        // on, five off. The text is centred vertically in the field.
        Display3.messageFont.drawText(g, text + (active && blink % 10 < 5 ? "|" : ""), x + 3, y + (height - Dimens.lineHeight) / 2, 0);
    }
}
