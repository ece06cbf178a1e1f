/*
 * A centred, scrollable list of icon-and-label rows that can be dragged, flung or stepped with
 * keys. update runs once per frame: a press inside the panel starts a drag, a held pointer sets
 * the offset directly, a release may start a fling, and keys move a target. The offset then eases
 * towards targetScroll. paint draws the frame and title, then the rows shifted by scrollOffset
 * inside a clip. values and labels are read by the same index, so labels needs at least as many
 * entries as values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HistoryPanel extends BaseSprite {
	private short[] values;
	private String[] labels;
	private int panelWidth;
	private int panelHeight;
	private int rowHeight;
	private int targetScroll;
	private int scrollOffset;
	private int scrollRemainder;
	private int scrollStep;
	private int maxScroll;
	private int dragStart = 0;
	private boolean dragging = false;
	private int flingSpeed;
	private int frameCounter;
	private int touchFrame;
	private int touchY;

	public HistoryPanel(short[] values, String[] labels) {
		this.values = values;
		this.labels = labels;
		this.rightKey = new ActionItem(GameStrings.okLabel, 0, this);
		this.panelHeight = 150 * Dimens.scale;
		this.panelWidth = 200 * Dimens.scale;
		// The 200*scale width set above is discarded: the panel becomes as wide as the widest
		// label plus 40*scale.
		this.panelWidth = 0;
		for (int i = 0; i < labels.length; i++) {
			int textWidth = Display3.font.textWidth(labels[i]) + 40 * Dimens.scale;
			if (textWidth > this.panelWidth) {
				this.panelWidth = textWidth;
			}
		}
		this.rowHeight = Dimens.lineHeight + 5 * Dimens.scale;
		// Scroll range is the total row height minus the visible area (panel height less 5*scale
		// padding top and bottom); e.g. 10 rows of 20 at scale 1 give 200 - 140 = 60, and a
		// negative result is clamped to 0.
		this.maxScroll = values.length * this.rowHeight - (this.panelHeight - 10 * Dimens.scale);
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
	}

	public final void update() {
		this.frameCounter++;
		boolean keyControlled = false;
		if (Display3.pointerPressed
				&& Display3.contains((Display3.screenWidth - this.panelWidth) / 2,
						(Display3.screenHeight - this.panelHeight) / 2, this.panelWidth, this.panelHeight)
				&& !this.dragging) {
			this.dragStart = this.scrollOffset;
			this.dragging = true;
			this.flingSpeed = 0;
		}
		if (this.dragging) {
			int delta = Display3.dragDelta();
			if (Display3.pointerHeld) {
				if (Display3.frameCounter % 3 == 0) {
					this.touchY = Display3.pointerY;
					this.touchFrame = this.frameCounter;
				}
				this.targetScroll = this.dragStart + delta;
				this.flingSpeed = 0;
				// Past either end the drag moves at half rate for a rubber-band feel; easing later
				// pulls the offset back inside.
				if (this.targetScroll < 0 || this.targetScroll > this.maxScroll) {
					this.targetScroll = this.dragStart + delta / 2;
				}
				this.scrollOffset = this.targetScroll;
			}
			if (Display3.pointerReleased) {
				this.dragging = false;
				// quickness counts frames since the last position sample, taken every third
				// display frame. A fling starts only for a move over 40 pixels within 10 frames
				// while the target lies strictly inside the range; e.g. 60 pixels in 4 frames
				// gives 60 / 4 * 10 = 150.
				int quickness = this.frameCounter - this.touchFrame;
				int flingDelta = this.touchY - Display3.pointerY;
				if (MathUtil.abs(flingDelta) > 40 && quickness < 10
						&& this.targetScroll > 0 && this.targetScroll < this.maxScroll) {
					this.flingSpeed = flingDelta / quickness * 10;
				}
				this.touchFrame = -1;
				if (Math.abs(delta) < 10) {
					this.targetScroll = this.dragStart + delta;
				}
			}
		}
		if (Display3.keyHeld[2]) {
			this.targetScroll -= Dimens.lineHeight;
			keyControlled = true;
		} else if (Display3.keyHeld[8]) {
			keyControlled = true;
			this.targetScroll += Dimens.lineHeight;
		}
		// Only key scrolling is clamped here; drags and flings may overshoot and are pulled back
		// further down.
		if (keyControlled) {
			if (this.targetScroll < 0) {
				this.targetScroll = 0;
			}
			if (this.targetScroll > this.maxScroll) {
					this.targetScroll = this.maxScroll;
				}
		}
		if (this.flingSpeed != 0) {
			// Outside the range the fling loses a quarter of its speed each frame and moves at a
			// twentieth of it, and it stops at half the panel height beyond either end.
			if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
				this.flingSpeed -= this.flingSpeed / 4;
				this.scrollOffset += this.flingSpeed / 20;
				if (this.flingSpeed / 10 <= 1) {
					this.flingSpeed = 0;
				}
			}
			if (this.scrollOffset < 0) {
				if (this.scrollOffset < -(this.panelHeight / 2)) {
					this.scrollOffset = -(this.panelHeight / 2);
					this.targetScroll = 0;
					this.flingSpeed = 0;
				}
			} else if (this.scrollOffset > this.maxScroll) {
				if (this.scrollOffset > this.maxScroll + this.panelHeight / 2) {
					this.scrollOffset = this.maxScroll + this.panelHeight / 2;
					this.targetScroll = this.maxScroll;
					this.flingSpeed = 0;
				}
			} else {
				// Inside the range the offset moves by a tenth of the speed, which then drops by a
				// tenth each frame until it is below 10; a speed of 150 moves 15, then 13 once the
				// speed is 135.
				this.scrollOffset += this.flingSpeed / 10;
			}
			this.targetScroll = this.scrollOffset;
			this.flingSpeed -= this.flingSpeed / 10;
			if (this.flingSpeed / 10 == 0) {
				this.flingSpeed = 0;
			}
		} else if (this.scrollOffset < 0) {
			this.targetScroll = 0;
		} else if (this.scrollOffset > this.maxScroll) {
			this.targetScroll = this.maxScroll;
		}
		// ease the scroll offset towards the target, keeping the fractional remainder
		if (this.scrollOffset != this.targetScroll) {
			// The step is four times the gap and the offset advances by remainder/16, so each
			// frame covers a quarter of the gap; easing from 0 to 100 gives 25, then 43 with 12
			// kept in the remainder.
			this.scrollStep = this.targetScroll - this.scrollOffset << 2;
			this.scrollRemainder += this.scrollStep;
			this.scrollOffset += this.scrollRemainder >> 4;
			this.scrollRemainder &= 15;
		}
		super.update();
	}

	public final void paint(Graphics g) {
		Display3.renderer.drawPanel(g, (Display3.screenWidth - this.panelWidth) / 2,
				(Display3.screenHeight - this.panelHeight) / 2 - Display2.headerHeight,
				this.panelWidth, this.panelHeight + Display2.headerHeight, 0);
		Display3.titleFont.drawText(g, GameStrings.achievementsLabel, Display3.screenWidth / 2,
				(Display3.screenHeight - this.panelHeight) / 2 - Display2.headerHeight + 3, 2);
		Display3.drawHud(g);
		g.translate((Display3.screenWidth - this.panelWidth) / 2,
				(Display3.screenHeight - this.panelHeight) / 2);
		// The clip keeps a 5*scale margin at top and bottom, and row i is drawn at 15*scale +
		// i*rowHeight minus scrollOffset.
		g.setClip(0, 5 * Dimens.scale, this.panelWidth, this.panelHeight - 10 * Dimens.scale);
		g.translate(0, -this.scrollOffset);
		for (int i = 0; i < this.values.length; i++) {
			IconLoader.drawIcon(g, this.values[i], 15 * Dimens.scale,
				15 * Dimens.scale + i * this.rowHeight, 3);
			Display3.font.drawText(g, this.labels[i], 35 * Dimens.scale,
				15 * Dimens.scale + i * this.rowHeight - Dimens.lineHeight / 2, 0);
		}
		super.paint(g);
	}
}
