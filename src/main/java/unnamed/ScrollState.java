/*
 * A grid of equal cells seen through a scrolling view. setMetrics must run first, since it sets
 * the columns that cellX, cellY and the index maths divide by. handleInput then turns the keys
 * into a moved selection, a pointer drag into a new scrollPos and a short press-and-release into a
 * picked cell, and it reports each of these back to the BaseScreen. scrollPos and scrollTarget are
 * static, so every ScrollState shares one scroll position.
 */
package unnamed;

/**
 * The scrolling list of the current screen: a grid of equal cells inside a view, scrolled by
 * drags and moved through by the keys. scrollPos is how far the content is scrolled.
 */
public final class ScrollState {
    public static int scrollPos;
    /** Where the last drag left the content. */
    public static int scrollTarget;

    public boolean scrollEnabled;
    public boolean dragActive;
    public int dragDelta;
    public int left, top, cellWidth, cellHeight, contentHeight, viewHeight, count, columns = 1, index;
    private int dragStart;

    public final void setMetrics(int left, int top, int cellWidth, int cellHeight, int contentWidth,
            int contentHeight, int viewWidth, int viewHeight, int count) {
        this.left = left;
        this.top = top;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.contentHeight = contentHeight;
        this.viewHeight = viewHeight;
        this.count = count;
        // For example, a content width of 100 with 30-wide cells gives 3 columns. A zero cell
        // width, or content narrower than a cell, gives 1, so the % and / in cellX and cellY never
        // divide by zero.
        columns = cellWidth > 0 && contentWidth >= cellWidth ? contentWidth / cellWidth : 1;
        scrollEnabled = true;
    }

    public final int cellX(int i) {
        return left + (i % columns) * cellWidth;
    }

    public final int cellY(int i) {
        return top + (i / columns) * cellHeight;
    }

    /** Scrolls just far enough that the cell is in view. */
    public final void scrollToIndex(int i) {
        index = i;
        // This is the top of the cell's row in content pixels. Index 7 with 3 columns and 20-high
        // cells is row 2, at y=40.
        int y = (i / columns) * cellHeight;
        if (y < scrollPos) {
            scrollPos = y;
        } else if (y + cellHeight > scrollPos + viewHeight) {
            scrollPos = y + cellHeight - viewHeight;
        }
        scrollTarget = scrollPos;
    }

    private void clamp() {
        // max is negative when the content is shorter than the view. The second check then wins
        // and leaves scrollPos at 0.
        int max = contentHeight - viewHeight;
        if (scrollPos > max) {
            scrollPos = max;
        }
        if (scrollPos < 0) {
            scrollPos = 0;
        }
    }

    /** Keys move the selection, a tap picks a cell, a drag scrolls. */
    public final void handleInput(BaseScreen screen) {
        int step = 0;
        // Keys 2 and 8 move by a whole row. Keys 4 and 6 move by one cell, and only when there is
        // more than one column.
        if (Display3.isKeyPressed(2)) {
            step = -columns;
        } else if (Display3.isKeyPressed(8)) {
            step = columns;
        } else if (columns > 1 && Display3.isKeyPressed(4)) {
            step = -1;
        } else if (columns > 1 && Display3.isKeyPressed(6)) {
            step = 1;
        }
        if (step != 0 && count > 0) {
            // The new index is clamped to 0..count-1. For example, index 1 with a step of -3 gives
            // 0.
            int next = Math.max(0, Math.min(count - 1, index + step));
            scrollToIndex(next);
            screen.selectIndex(next, false);
        }
        boolean inView = Display3.pointerX >= left && Display3.pointerY >= top && Display3.pointerY < top + viewHeight;
        if (Display3.pointerPressed && inView) {
            // The drag is measured from where it began, so scrollPos is recomputed from dragStart
            // each frame and never builds up.
            dragStart = scrollPos;
            dragActive = true;
        }
        if (dragActive && Display3.pointerHeld) {
            dragDelta = Display3.dragDelta();
            scrollPos = dragStart + dragDelta;
            clamp();
            scrollTarget = scrollPos;
            screen.onScroll();
        }
        if (dragActive && Display3.pointerReleased) {
            dragActive = false;
            // A release that moved less than 8 scaled pixels counts as a tap, not a drag.
            if (Math.abs(dragDelta) < 8 * Dimens.scale && cellWidth > 0 && cellHeight > 0) {
                int col = (Display3.pointerX - left) / cellWidth;
                // Adding scrollPos turns the screen y into a content row.
                int row = (Display3.pointerY - top + scrollPos) / cellHeight;
                int i = row * columns + col;
                // col < columns rejects a tap to the right of the grid. The second argument is
                // true when the tapped cell was already the selected one.
                if (col < columns && i >= 0 && i < count) {
                    screen.selectIndex(i, index == i);
                    index = i;
                }
            }
            // The delta is reset so the next press starts as a tap.
            dragDelta = 0;
        }
    }
}
