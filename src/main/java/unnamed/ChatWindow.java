package unnamed;

import java.util.Vector;

/**
 * Chat window with scrollable message history.
 */
public final class ChatWindow {
    public String title;
    public ActionItem header;
    public Vector lines;
    public String emptyText;
    public int maxLines;
    public ActionItem footer;
    public boolean scrollable;
    public boolean dirty;

    public int height;
    static int lineHeight;

    static {
        lineHeight = Display3.font.getHeight();
    }

    public static int scrollOffset;
    static int contentHeight;
    static int pad;
    static int gap;
    public static int maxScroll;

    public ChatWindow(String title, int maxLines, ActionItem header, ActionItem footer, boolean scrollable) {
        this.lines = new Vector();
        this.emptyText = "";
        this.title = title;
        this.maxLines = maxLines;
        this.header = header;
        this.scrollable = scrollable;

        if (footer == null && ProfileNavigator.instance != null) {
            this.footer = ProfileNavigator.instance.defaultFooter;
        } else {
            this.footer = footer;
        }

        updateBounds();
        reset();
        dirty = true;
    }

    private void updateBounds() {
        height = Display3.screenHeight - Display3.bottomBarHeight - (Dimens.margin << 1) - 7
                - (scrollable ? ProfileNavigator.tabHeight : 0);
    }

    public final void addLabeled(String label, String value) {
        dirty = true;
        addLine(new StringBuffer(String.valueOf(label)).append(": ").append(value).toString());
    }

    public final void addLine(String text) {
        String[] wrapped;
        int lineCount = (wrapped = Display3.font.splitText(
                text,
                Display3.screenWidth
                        - ((ProfileNavigator.margin << 1) + 30 + 10 * (Dimens.scale - 1)))).length;

        for (int currentIndex = 0; currentIndex < lineCount; currentIndex++) {
            lines.addElement(wrapped[currentIndex]);
            if (lines.size() > maxLines) {
                lines.removeElementAt(0);
            }
        }

        if (ProfileNavigator.getInstance()
                .getItem(ProfileNavigator.getInstance().index) == this) {
            updateScroll();
        }
    }

    public final void updateScroll() {
        int totalHeight = lines.size() * lineHeight;
        ScrollBar.getInstance().setContent(totalHeight, height);

        if ((maxScroll = totalHeight - height) < 0) {
            maxScroll = 0;
        }

        if (MathUtil.abs(scrollOffset - maxScroll) <= lineHeight) {
            scrollOffset = maxScroll;
        }
    }

    public final void reset() {
        updateBounds();
        contentHeight = 0;
        scrollOffset = 0;
        updateScroll();
        scrollOffset = contentHeight;
    }

    int scrollTop = 0;

    int lineCount;

    int visibleLines;

    boolean initialized = false;
    long startTime;

    long lastTick;
}
