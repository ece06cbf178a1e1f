package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One of the fonts of Display3: a device font in a colour, with the text measures the screens
 * use. Align 0 is left, 1 right and 2 centred, always from the top.
 */
public final class TextFont implements Screen {
    private final Font font;
    private final int colour;

    public TextFont(Font font, int colour) {
        this.font = font;
        this.colour = colour;
    }

    public final void drawText(Graphics g, String text, int x, int y, int align) {
        // Null text draws nothing. Any align other than 1 or 2 draws from the left.
        if (text == null) {
            return;
        }
        g.setFont(font);
        g.setColor(colour);
        g.drawString(text, x, y, Graphics.TOP | (align == 2 ? Graphics.HCENTER : align == 1 ? Graphics.RIGHT : Graphics.LEFT));
    }

    /** The width of the text in pixels. */
    public final int textWidth(String text) {
        // Null text is 0 wide.
        return text == null ? 0 : font.stringWidth(text);
    }

    /**
     * Gives the font's line height, the same as getHeight.
     */
    public final int getCount() {
        return font.getHeight();
    }

    public final int getHeight() {
        return font.getHeight();
    }

    /** Splits text at every separator, keeping empty pieces: "a**b" on "*" gives a, "", b. */
    public final String[] split(String text, String separator) {
        // text must not be null. Text ending in the separator gives an empty last piece, and text
        // without it gives one piece, itself.
        Vector pieces = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            pieces.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        pieces.addElement(text.substring(start));
        String[] out = new String[pieces.size()];
        pieces.copyInto(out);
        return out;
    }

    /** Breaks text into lines no wider than width, at spaces where it can. */
    public final String[] splitText(String text, int width) {
        Vector lines = new Vector();
        // Empty pieces from doubled spaces are kept, so a run of spaces survives inside a line.
        String[] words = split(text, " ");
        String line = "";
        for (int i = 0; i < words.length; i++) {
            String next = line.length() == 0 ? words[i] : line + " " + words[i];
            // A line's first word is never moved down. A word wider than width therefore gets a
            // line of its own, unbroken.
            if (line.length() > 0 && font.stringWidth(next) > width) {
                lines.addElement(line);
                next = words[i];
            }
            line = next;
        }
        // The last line is always added, so empty text gives one empty line.
        lines.addElement(line);
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }
}
