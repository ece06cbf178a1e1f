/*
 * A shared scrollbar thumb. setContent sizes the thumb from the content and view heights, onDrag
 * positions it, and paint draws it. The thumb shows only when the content is at least as tall as
 * the view and the touch has moved more than 5 pixels or Display3.scrollState reports a drag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar {
	private static ScrollBar instance;
	private int viewHeight;
	private int contentHeight;
	private int thumbHeight;
	private int thumbOffset;
	private int touchStart;
	private int touchCurrent;
	private boolean disabled = false;

	public static ScrollBar getInstance() {
		if (instance == null) {
			return instance = new ScrollBar();
		}
		return instance;
	}

	public final void setContent(int totalHeight, int visibleHeight) {
		if (totalHeight < visibleHeight) {
			this.disabled = true;
			return;
		}
		this.disabled = false;
		this.contentHeight = totalHeight;
		this.viewHeight = visibleHeight;
		// Thumb height is view²/content, and at least 1; a 100-pixel view over 400 of content
		// gives 25.
		this.thumbHeight = visibleHeight * visibleHeight / totalHeight;
		if (this.thumbHeight <= 0) {
			this.thumbHeight = 1;
		}
	}

	public final void onDrag(int startY, int currentY) {
		this.touchStart = startY;
		this.touchCurrent = currentY;
		if (!this.disabled
				&& (MathUtil.abs(currentY - startY) > 5 || Display3.scrollState.dragDelta != 0 || Display3.scrollState.dragActive)) {
			// The position comes from startY and is held at 100 times pixel scale: startY 200,
			// content 400 and view 100 give a ratio of 50 and an offset of 5000, which paint draws
			// at 50.
			int scrollRatio = startY * 100 / (this.contentHeight * 100 / 100);
			this.thumbOffset = scrollRatio * (this.viewHeight * 100 / 100);
		}
	}

	public final void paint(Graphics g, int x) {
		if (!this.disabled && (MathUtil.abs(this.touchCurrent - this.touchStart) > 5 || Display3.scrollState.dragDelta != 0
				|| Display3.scrollState.dragActive)) {
			g.setColor(6201499);
			// The clip is 6 pixels wide starting at x-1, leaving room around the 4-pixel thumb.
			g.setClip(x - 1, -1, 6, this.viewHeight + 2);
			g.fillRect(x, 0 + this.thumbOffset / 100, 4, this.thumbHeight);
		}
	}
}
