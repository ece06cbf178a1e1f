/*
 * Modal popup showing a character beside a scrollable list of ActionItem entries, under a caption
 * box of text lines. update reads keys and the pointer to move the selection, drag the list and
 * start flings or taps. onEnter advances each tick the fling, the rubber-band return and the
 * delayed confirm of a tap. paint uses scrollTarget as the list offset. Callers fill entries,
 * enabled, lines, title, personId and maxScroll before it shows, and confirmSelection runs the
 * chosen item's activate.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PopupListScreen extends DefaultScene {
	private static PopupListScreen instance;
    /**
     * Id looked up in WorldMap to draw the character to the left of the list.
     */
    int personId;
	private int x;
	private int y;
    int width;
	private int height;
	private int listX;
	private int listY;
	private int listWidth;
    int listHeight;
    int itemHeight;
	private int selected;
	public static SpriteLoader frameTiles;
	/**
	 * ActionItems in display order; enabled holds one flag per entry at the same index.
	 */
	Vector entries = new Vector();
    String title;

    String[] lines;
    boolean[] enabled;

	private int scrollAtDown = 0;
	private int dragPrevY;
	/**
	 * Ticks left before a quick tap confirms; 0 means none is pending.
	 */
	private int closeTimer;
	private int touchPrevY;
	private boolean dragging = false;
	private boolean dragStartedInList = false;
	private long pressTime;
	/**
	 * Frame counter advanced by update, used to time holds and swipes.
	 */
	private long frame;
	private long lastMoveTick;
	private int velocity;
	/**
	 * scrollPos is the logical offset; scrollTarget is the one paint uses, which may overshoot
	 * either end until onEnter pulls it back to scrollPos.
	 */
	private int scrollPos;
	private int scrollTarget;
	private int scrollVelocity;
	private int springAccel;
    int maxScroll;

	public static PopupListScreen getInstance() {
		return instance == null?(instance = new PopupListScreen()):instance;
	}

	static {
		try {
			// Tiles are 20 units square at the current scale; on IOException the error is printed
			// and frameTiles stays null.
			frameTiles = new SpriteLoader(Image.createImage(GameStrings.qualityPath() + "/race/popup/tile0.png"), 20 * Dimens.scale, 20 * Dimens.scale);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * At scale 1 the panel is 200 by 190 and centred on screen. The list sits 68 units from its
     * left edge (200 - 120 - 12) and 70 down, and holds three 30-unit rows plus 20 units of
     * padding, 110 in all.
     */
    public PopupListScreen() {
        this.width = Dimens.scale * 200;
        this.height = Dimens.scale * 190;
        this.x = (Display3.screenWidth - this.width) / 2;
        this.y = (Display3.screenHeight - this.height) / 2;
        this.listY = 70 * Dimens.scale;
        this.listWidth = Dimens.scale * 120;
        this.listX = this.width - this.listWidth - Dimens.scale * 12;
        this.itemHeight = Dimens.scale * 30;
        this.listHeight = this.itemHeight * 3 + Dimens.scale * 20;
        this.centerKey = new ActionItem(GameStrings.selectLabel, 0, this);
        this.rightKey = new ActionItem(GameStrings.closeLabel, 1, this);
    }

	/**
	 * Action 0 confirms the highlighted entry; action 1 closes the popup by clearing
	 * Display3.overlay.
	 */
	public final void handleAction(int button, int param) {
		switch(button - 0) {
		case 0:
			this.confirmSelection();
			break;
		case 1:
			Display3.overlay = null;
		}

	}

	/**
	 * A quick tap sets closeTimer to 5, so the selection is confirmed on the fifth call after
	 * release.
	 */
	public final void onEnter() {
		if (this.closeTimer > 0) {
			--this.closeTimer;
			if (this.closeTimer == 0) {
				this.confirmSelection();
			}
		}

		// Fling scrolling with rubber-band overshoot at both ends
		if (this.velocity != 0) {
			// Past either end, a fling loses a quarter of its speed per tick and moves only a
			// twentieth of it, and it stops once |velocity| is 19 or less.
			if (this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
				this.velocity -= this.velocity / 4;
				this.scrollTarget += this.velocity / 20;
				if (MathUtil.abs(this.velocity) / 10 <= 1) {
					this.velocity = 0;
				}
			}

			if (this.scrollTarget < 0) {
                // Overshoot is capped at half the list height, where the fling stops.
                if(this.scrollTarget < -(this.listHeight / 2)) {
                    this.scrollTarget = -(this.listHeight / 2);
                    this.scrollPos = 0;
                    this.velocity = 0;
                }
            } else if(this.scrollTarget > this.maxScroll) {
                if(this.scrollTarget > this.maxScroll + this.listHeight / 2) {
                    this.scrollTarget = this.maxScroll + this.listHeight / 2;
                    this.scrollPos = this.maxScroll;
                    this.velocity = 0;
                }
            } else {
                // In range the fling moves a tenth of its velocity per tick: velocity 100 moves
                // 10, then decays to 90.
                this.scrollTarget += this.velocity / 10;
            }

            this.scrollPos = this.scrollTarget;
			this.velocity -= this.velocity / 10;
			// A velocity under 10 in size rounds to zero and ends the fling.
			if (this.velocity / 10 == 0) {
				this.velocity = 0;
			}
		} else if (this.scrollTarget < 0) {
            this.scrollPos = 0;
		} else if (this.scrollTarget > this.maxScroll) {
            this.scrollPos = this.maxScroll;
		}

		// Ease the drawn position towards the target position
		if (this.scrollTarget != this.scrollPos) {
			// Fixed-point spring: four times the gap is added to scrollVelocity, which moves the
			// target by a sixteenth, and only its low 4 bits carry over. Example: target -40 at
			// position 0 gives 160, a move of 10 to -30, carry 0. The next tick gives 120, a move
			// of 7 to -23, carry 8.
			this.springAccel = this.scrollPos - this.scrollTarget << 2;
			this.scrollVelocity += this.springAccel;
			this.scrollTarget += this.scrollVelocity >> 4;
			this.scrollVelocity &= 15;
		}
	}

	public final void update() {
		super.update();
		++this.frame;
		boolean moved = false;
		// Key codes 2 and 8 step the selection back and forward, wrapping at both ends, and moved
		// makes the end of update bring the new row to the middle.
		if (Display3.isKeyPressed(2)) {
			--this.selected;
			if (this.selected < 0) {
				this.selected = this.entries.size() - 1;
			}

			moved = true;
		} else if (Display3.isKeyPressed(8)) {
			++this.selected;
			if (this.selected >= this.entries.size()) {
				this.selected = 0;
			}

			moved = true;
		}

		if (Display3.pointerPressed) {
			this.touchPrevY = Display3.dragY;
			this.dragStartedInList = false;
			// A press inside the list starts a drag and consumes the press. A press during a fling
			// is flagged so the hold check below does not clear scrolling.
			if (Display3.contains(this.x + this.listX, this.y + this.listY, this.listWidth, this.listHeight)) {
				if (this.velocity != 0) {
					this.dragStartedInList = true;
				}

				Display3.pointerPressed = false;
				this.scrollAtDown = this.scrollPos;
				this.pressTime = this.frame;
				this.dragging = true;
			}
		}

		if (this.dragging) {
			// Positive when the finger moves up, which scrolls the list down.
			int deltaY = this.touchPrevY - Display3.pointerY;
			this.touchPrevY = Display3.pointerY;
			long heldFrames = this.frame - this.pressTime;
			if (Display3.pointerHeld) {
				// Every second frame records the pointer y and time as the swipe sample measured
				// on release.
				if (this.frame % 2L == 0L) {
					this.dragPrevY = Display3.pointerY;
					this.lastMoveTick = this.frame;
				}

				this.velocity = 0;
				if (Math.abs(deltaY) < 10 * Dimens.scale) {
					int listTop = this.y + this.listY + 10 * Dimens.scale;
					int row;
					// Row under the finger: at scale 1 with the panel at y 25, rows start at 105,
					// so pointer y 150 at scroll 0 gives (0 + 150 - 105) / 30 = row 1.
					if ((row = (this.scrollPos + Display3.pointerY - listTop) / this.itemHeight) >= 0 && row < this.entries.size()) {
						this.selected = row;
					}
				}

				// A drag of at least 10 units sets scrolling, which hides the highlight in paint;
				// a still hold of 4 to 7 frames over a row shows it again.
				if (MathUtil.abs(Display3.dragDelta()) >= 10 * Dimens.scale) {
					this.scrolling = true;
				} else if (heldFrames > 3L && heldFrames < 8L) {
					int listTop = this.y + this.listY + 10 * Dimens.scale;
					int row;
					if ((row = (this.scrollPos + Display3.pointerY - listTop) / this.itemHeight) >= 0 && row < this.entries.size() && !this.dragStartedInList) {
						this.scrolling = false;
					}
				}

				// While overshooting, the list follows the finger at half speed.
				if (this.scrollPos < 0 || this.scrollPos > this.maxScroll) {
					this.scrollPos = this.scrollAtDown + deltaY / 2;
					this.scrollAtDown = this.scrollPos;
				} else {
					this.scrollPos = this.scrollAtDown + deltaY;
					this.scrollAtDown = this.scrollPos;
				}

				this.scrollTarget = this.scrollPos;
			}

			if (Display3.pointerReleased && Display3.contains(this.x, this.y, this.width, this.height)) {
				this.dragStartedInList = false;
				int elapsed = (int)(this.frame - this.lastMoveTick);
				int swipe;
				// A release is a fling only for a swipe of more than 40 pixels within 10 frames of
				// the last sample while the list is in range. Its velocity is the swipe per frame
				// times 10.
				if (MathUtil.abs(swipe = this.dragPrevY - Display3.pointerY) > 40 && elapsed < 10 && this.scrollPos > 0 && this.scrollPos < this.maxScroll) {
					this.velocity = swipe / elapsed * 10;
				}

				this.lastMoveTick = -1L;
				// A release with little movement is a tap: one held at most 4 frames confirms
				// later through closeTimer, and a longer one confirms at once unless scrolling is
				// set.
				if (Math.abs(deltaY) < 10 * Dimens.scale) {
					if (heldFrames <= 4L) {
						this.scrolling = false;
						this.closeTimer = 5;
					} else if (!this.scrolling) {
						this.confirmSelection();
					}
				}

				this.dragging = false;
				Display3.pointerReleased = false;
			}
		} else if (Display3.pointerReleased && !Display3.contains(this.x, this.y, this.width, this.height)) {
			Display3.pointerReleased = false;
			Display3.overlay = null;
		}

		if (moved) {
			// Centres the selected row: at scale 1, row 4 gives 120 - 55 + 15 = 80, which is then
			// clamped to 0..maxScroll.
			this.scrollPos = this.selected * this.itemHeight - this.listHeight / 2 + this.itemHeight / 2;
			if (this.scrollPos > this.maxScroll) {
                this.scrollPos = this.maxScroll;
			} else if (this.scrollPos < 0) {
				this.scrollPos = 0;
			}
		}
	}

	private void confirmSelection() {
		// A disabled entry clears only the overlay, while an enabled one closes the screen; the
		// item's activate runs in both cases.
		if (!this.enabled[this.selected]) {
			Display3.overlay = null;
		} else {
			Display3.closeScreen();
		}

		((ActionItem)this.entries.elementAt(this.selected)).activate();
	}

	public final void paint(Graphics graphics) {
		Display3.drawBackdrop(graphics);
		Display3.screen.drawPanel(graphics, this.x, this.y, this.width, this.height, 0);
		graphics.translate(this.x, this.y);
		graphics.setColor(695195);
		graphics.fillRect(12 * Dimens.scale, 12 * Dimens.scale, this.width - 24 * Dimens.scale, 50 * Dimens.scale);
		graphics.setColor(12648440);
		graphics.fillRect(15 * Dimens.scale, 15 * Dimens.scale, this.width - 30 * Dimens.scale, 44 * Dimens.scale);

		for(int line = 0; line < this.lines.length; ++line) {
			// Lines are stacked around 37 units down, the middle of the caption box that starts at
			// 12 and is 50 tall.
			Display3.boldFont.drawText(graphics, this.lines[line], 20 * Dimens.scale, 12 * Dimens.scale + 25 * Dimens.scale - this.lines.length * Dimens.lineSpacing / 2 + line * Dimens.lineSpacing, 0);
		}

		Character character = WorldMap.findCharacter(this.personId);
		// Title and character are centred in the area to the left of the list, which is listX
		// wide.
		Display3.font.drawText(graphics, this.title, this.listX / 2, this.listY + this.listHeight / 2 - Dimens.rowHeight - 20 * Dimens.scale, 2);
		character.paintAt(graphics, this.listX / 2, this.listY + this.listHeight / 2 + character.panelOffset, true);

		// Tiled frame around the list
		int frameX = this.listX;
		int frameY = this.listY;
		int frameWidth = this.listWidth;
		int frameHeight = this.listHeight;
		SpriteLoader tiles = frameTiles;
		tiles.draw(0, frameX, frameY, 0, graphics);
		tiles.draw(2, frameX + frameWidth - tiles.tileWidth, frameY, 0, graphics);
		tiles.draw(5, frameX, frameY + frameHeight - tiles.tileHeight, 0, graphics);
		tiles.draw(7, frameX + frameWidth - tiles.tileWidth, frameY + frameHeight - tiles.tileHeight, 0, graphics);

		// Edge tiles fill whole tile steps between the corners, then one more is drawn flush
		// against the far corner to cover any remainder. At scale 1 the 110-tall list gets side
		// tiles at 20, 40 and 60 plus one at 70, meeting the corner at 90.
		for(int tile = 0; tile < (frameWidth - (tiles.tileWidth << 1)) / tiles.tileWidth; ++tile) {
			tiles.draw(1, frameX + (tile + 1) * tiles.tileWidth, frameY, 0, graphics);
			tiles.draw(6, frameX + (tile + 1) * tiles.tileWidth, frameY + frameHeight - tiles.tileHeight, 0, graphics);
		}

		tiles.draw(1, frameX + frameWidth - (tiles.tileWidth << 1), frameY, 0, graphics);
		tiles.draw(6, frameX + frameWidth - (tiles.tileWidth << 1), frameY + frameHeight - tiles.tileHeight, 0, graphics);

		for(int tile = 0; tile < (frameHeight - (tiles.tileHeight << 1)) / tiles.tileHeight; ++tile) {
			tiles.draw(3, frameX, frameY + (tile + 1) * tiles.tileHeight, 0, graphics);
			tiles.draw(4, frameX + frameWidth - tiles.tileWidth, frameY + (tile + 1) * tiles.tileHeight, 0, graphics);
		}

		tiles.draw(3, frameX, frameY + frameHeight - (tiles.tileHeight << 1), 0, graphics);
		tiles.draw(4, frameX + frameWidth - tiles.tileWidth, frameY + frameHeight - (tiles.tileHeight << 1), 0, graphics);
		graphics.setColor(4441283);
		graphics.fillRect(frameX + tiles.tileWidth, frameY + tiles.tileHeight, frameWidth - (tiles.tileWidth << 1), frameHeight - (tiles.tileHeight << 1));
		// Rows are drawn in list coordinates, clipped to the list box and shifted up by
		// scrollTarget, so rows outside the box are cut off.
		graphics.translate(this.listX, this.listY);
		graphics.setClip(0, 0, this.listWidth, this.listHeight);
		graphics.translate(0, -this.scrollTarget);

		for(int row = 0; row < this.entries.size(); ++row) {
			ActionItem item = (ActionItem)this.entries.elementAt(row);
			// The highlight bar appears only when not scrolling; rows start 10 units below the
			// list top.
			if (row == this.selected && !this.scrolling) {
				graphics.setColor(10543802);
				graphics.fillRect(4 * Dimens.scale, 10 * Dimens.scale + row * this.itemHeight, this.listWidth - 8 * Dimens.scale, this.itemHeight);
			}

			Display3.font.drawText(graphics, item.label, 10 * Dimens.scale, 10 * Dimens.scale + row * this.itemHeight + (this.itemHeight / 2 - Dimens.rowHeight / 2), 0);
		}

		super.paint(graphics);
	}
}
