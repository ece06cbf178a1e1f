package unnamed;

/**
 * A point with a code, a height and a timer: a queued move of a character, a path target, a
 * point of a fishing line.
 */
public final class HudButton {
    public int x;
    public int y;
    public short height;
    public int code;
    public int timer;

    public HudButton() {
    }

    public HudButton(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The code tells what the point stands for; the other constructors leave it 0.
     */
    public HudButton(int x, int y, int code) {
        this(x, y);
        this.code = code;
    }
}
