package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the full screens. onShow makes a screen current; the keys 2, 8, 4 and 6 move through
 * tabs, cursors and lists, and a tap on a list row selects it.
 */
public class BaseScreen extends Dimens {
    /** The height of a row in the screens' lists. */
    public static int itemHeight;
    public int subIndex;
    public int tab;
    public boolean suppressCursor;
    /** Plays the frames a scene is given, such as the directions of a bite while fishing. */
    public Animator animator = new Animator();

    /**
     * The soft keys are handed over before the screen becomes current.
     */
    public void onShow() {
        drawFrame();
        Display3.setScreen(this);
    }

    public void show() {
        onShow();
    }

    public void start() {
        onShow();
    }

    public void release() {
    }

    /** Makes the soft keys of the screen. */
    public void createButtons() {
    }

    /**
     * Soft keys first; then keys 2 and 8 change the tab and 4 and 6 shift the cursor. The keys are
     * only looked at, so a screen's own update still sees them. A list screen moves its
     * selection instead.
     */
    public void handleInput() {
        super.handleInput();
        // While a drag scrolls, the scroll state takes all input, and the tab and cursor keys are
        // ignored.
        if (scrolling) {
            Display3.scrollState.handleInput(this);
            return;
        }
        // Only one of these keys acts per frame: 2 wins over 8, 8 over 4, and 4 over 6.
        if (Display3.keyPressed[2]) {
            setTab(tab - 1);
        } else if (Display3.keyPressed[8]) {
            setTab(tab + 1);
        } else if (Display3.keyPressed[4]) {
            shiftCursor(-1);
        } else if (Display3.keyPressed[6]) {
            shiftCursor(1);
        }
    }

    /** A key with this key code was pressed. */
    public void onKeyPressed(int keyCode) {
    }

    public void setTab(int newTab) {
        // The base accepts any tab, negative or past the end, unbounded.
        tab = newTab;
    }

    public void shiftCursor(int delta) {
    }

    /** A list row was picked; confirm is set when it was tapped or fired on. */
    public void selectIndex(int index, boolean confirm) {
    }

    /** The list was scrolled by a drag. */
    public void onScroll() {
    }

    /** Hands the soft keys to the skin where a layout wants that; the default draws them itself. */
    public void drawFrame() {
    }

    public void paint(Graphics g) {
        drawScene(g);
    }

    /** This screen as the backdrop of another one. */
    public void drawBackground(Graphics g) {
        // By default, the backdrop is the screen's full paint.
        paint(g);
    }

    public void drawScene(Graphics g) {
        // The list is drawn first, then the frames over it, then the base drawing on top of both.
        drawList(g);
        animator.paint(g);
        super.paint(g);
    }

    public void drawList(Graphics g) {
    }

    public void refreshMenus() {
        Display3.refresh();
    }
}
