/*
 * Shows a scrolling two-level list for the slot in GameSave slots[4]: each row of
 * GameMidlet.itemNames is a group whose element 0 is its title and whose later elements are
 * sub-entries, listed under it only while it is expanded. Keys and touch move selectedIndex and
 * subIndex; update turns drags into scrollOffset, the target, and updateScroll eases scrollY, the
 * drawn position, toward it. After expansion or the list changes, layoutItems must rerun to
 * recompute maxScroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class MenuScreen extends BaseScreen {
	public static MenuScreen instance;
	public int selectedIndex;
	private Image pointerImage;
	private boolean expanded = false;

	/**
	 * Scroll state is static, shared by every instance: scrollOffset is the target in pixels,
	 * scrollY what paint uses, and scrollSpeed carries each eased step's remainder in sixteenths
	 * of a pixel.
	 */
	private static int scrollOffset;
	private static int scrollY;
	private static int scrollSpeed;
	private static int scrollDelta;
	/**
	 * Content height minus viewHeight, floored at 0; scrollOffset is kept in 0..maxScroll, while
	 * scrollY may overshoot during drags and flings.
	 */
	private static int maxScroll;
	private static int viewHeight;
	private static int viewX;
	private static int viewY;

	private int scanIndex = 0;

	private long touchStartTime;

	private int flingVelocity;

	private boolean dragging;

	private int dragStartScroll;

	/**
	 * Counts update calls; lastTouchY and lastTouchTick hold a pointer sample refreshed every
	 * third frame, from which a release measures swipe speed.
	 */
	private long tickCount;

	private long lastTouchTick;

	private int lastTouchY;

	public static MenuScreen getInstance() {
		if (instance == null) {
			return instance = new MenuScreen();
		}
		return instance;
	}

	/**
	 * Buttons are retried here because initButtons returns early until the strings exist;
	 * scanIndex restarts so a reload tries the first entry again.
	 */
	public final void onShow() {
		super.onShow();
		layoutItems();
		scanIndex = 0;
		if (leftKey == null) {
			initButtons();
		}
		clampScroll();
	}

	public MenuScreen() {
		Audio.load(GameStrings.effectResource);
		pointerImage = Audio.loadImage("tp");
		Audio.release();
		initButtons();
		MathUtil.init();
	}

	public final void handleAction(int c, int i) {
		String s;
		switch (c) {
			case 0 : // OK命令
				// With a sub-entry chosen, OK only shows connectingLabel and stamps a tap on
				// SwipeTracker; list and selection stay as they are.
				if (expanded && subIndex > 0) {
					Display3.showMessage(GameStrings.connectingLabel);
					SwipeTracker.getInstance().lastTapTime = System.currentTimeMillis();
					SwipeTracker.getInstance().recordTap();
					break;
				}

				if (!expanded) {
					expanded = true;
					layoutItems();
					// Opening a group preselects a random sub-entry: the 1 skips the title, and a
					// group with a title and three sub-entries passes 3 to MathUtil.random.
					subIndex = 1 + MathUtil.random(GameMidlet.itemNames[GameSave.getInstance().slots[4]][selectedIndex].length - 1);
					clampScroll();
				} else {
					expanded = false;
					layoutItems();
					clampScroll();
				}
				break;
			case 1 : { // 依次读取条目，读到后重新解析列表
				// Tries this slot's listAddresses from scanIndex on until fetchText returns text;
				// scanIndex stays at the one that answered, and after the last fails the error
				// shows and it restarts at 0.
				while (true) {
					Display3.showMessage(GameStrings.waitingMessage);
					if (scanIndex >= GameMidlet.listAddresses[GameSave.getInstance().slots[4]].length) {
						Display3.showError(GameStrings.connectionFailedMessage);
						scanIndex = 0;
						return;
					}

					s = GameMidlet.fetchText(GameMidlet.listAddresses[GameSave.getInstance().slots[4]][scanIndex]);
					if (s != null) {
						break;
					}
					scanIndex++;
				}

				String entries[] = Display3.listFont.split(s, "*");
				int values[][] = new int[entries.length - 1][];
				String texts[][] = new String[entries.length - 1][];
				String names[][] = new String[entries.length - 1][];
				for (int m = 1; m < entries.length; m++) {
					String lines[] = Display3.listFont.split(entries[m], "\n");
					names[m - 1] = new String[lines.length - 1];
					texts[m - 1] = new String[lines.length - 2];
					values[m - 1] = new int[lines.length - 2];
					names[m - 1][0] = lines[0];
					for (int n = 1; n < lines.length - 1; n++) {
						String fields[] = Display3.listFont.split(lines[n], ":");
						names[m - 1][n] = fields[0];
						texts[m - 1][n - 1] = fields[1];
						// 去掉数值末尾的一个字符
						fields[2] = fields[2].substring(0, fields[2].length() - 1);
						// A non-integer value throws NumberFormatException out of this method
						// before the slot's arrays are replaced.
						values[m - 1][n - 1] = Integer
										.parseInt(fields[2]);
					}
				}
				// The three arrays are replaced together, so every group keeps one more name than
				// texts and values.
				GameMidlet.serverPorts[GameSave.getInstance().slots[4]] = values;
				GameMidlet.serverHosts[GameSave.getInstance().slots[4]] = texts;
				GameMidlet.itemNames[GameSave.getInstance().slots[4]] = names;
				// The new list may be shorter, so the open entry closes and the selection wraps.
				expanded = false;
				subIndex = 0;
				setSelectedIndex(selectedIndex);

				IconLoader.reload();
				Display3.refresh();
				layoutItems();
				break;
			}
			case 2 : // BACK命令
				expanded = false;
				selectedIndex = 0;
				subIndex = 0;
				SwipeTracker.getInstance().clear();
				break;
		}
	}

	public final void initButtons() {
		if (GameStrings.selectLabel == null) {
			return; // 字符串未加载，延迟初始化直到onShow时
		}
		if (Display3.tutorialStep == 0) {
			leftKey = new ActionItem(GameStrings.selectLabel, 0);
		}
		rightKey = new ActionItem(GameStrings.backLabel, 2);
	}

	/**
	 * Sizes the panel at six rows and at most 176 (or the screen height) times Dimens.scale wide.
	 * Example: 10 groups, one open with three sub-entries, itemHeight 20 and viewHeight 100 give
	 * maxScroll 200 + 60 - 100 = 160.
	 */
	public final void layoutItems() {
		if (Display3.tutorialStep > 0) {
			suppressCursor = true;
		}

		int w = 176;
		if (w > Display3.screenHeight) {
			w = Display3.screenHeight;
		}
		Display2.getInstance().show(GameStrings.chooseCityLabel , w * Dimens.scale, BaseScreen.itemHeight * 6, 1);
		viewX = Display2.getInstance().originX + 4;
		viewY = Display2.getInstance().originY + Display2.borderSize
				+ Dimens.pad;
		viewHeight = Display2.getInstance().panelHeight - (Display2.borderSize + (Dimens.pad << 1));
		maxScroll = GameMidlet.itemNames[GameSave.getInstance().slots[4]].length * BaseScreen.itemHeight
				+ (expanded ? (GameMidlet.itemNames[GameSave.getInstance().slots[4]][selectedIndex].length - 1) * BaseScreen.itemHeight
						: 0)
				- viewHeight;
		scrollOffset = 0;
		scrollY = 0;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
	}

	public final void updateScroll() {
		// Past either end a fling loses a quarter of its velocity and coasts by a twentieth of it;
		// overscroll is capped at half the view, which also stops it. Inside the range scrollY
		// moves by a tenth. Each fling frame then removes a tenth, stopping once velocity is under
		// 10 in magnitude.
		if (flingVelocity != 0) {
			if (scrollY < 0 || scrollY > maxScroll) {
				flingVelocity -= flingVelocity / 4;// 惯性
				scrollY = scrollY + flingVelocity / 20;// 惯性
				if (MathUtil.abs(flingVelocity) / 10 <= 1) {
					flingVelocity = 0;
				}
			}

			if (scrollY < 0) {
				if (scrollY < -viewHeight / 2) {
					scrollY = -viewHeight / 2;
					scrollOffset = 0;
					flingVelocity = 0;
				}
			} else if (scrollY > maxScroll) {
				if (scrollY > maxScroll + viewHeight / 2) {
					scrollY = maxScroll + viewHeight / 2;
					scrollOffset = maxScroll;
					flingVelocity = 0;
				}
			} else {
				scrollY += flingVelocity / 10;
			}

			scrollOffset = scrollY;
			flingVelocity -= flingVelocity / 10;
			if (flingVelocity / 10 == 0) {
				flingVelocity = 0;
			}
		} else {
			if (scrollY < 0) {
				scrollOffset = 0;
			} else if (scrollY > maxScroll) {
				scrollOffset = maxScroll;
			}
		}

		// Eases a quarter of the gap per frame: a gap of 40 adds 160 to scrollSpeed, scrollY moves
		// 160 >> 4 = 10, and the low four bits wait for the next frame.
		if (scrollY != scrollOffset) {
			scrollDelta = scrollOffset - scrollY << 2;
			scrollSpeed += scrollDelta;
			scrollY += scrollSpeed >> 4;
			scrollSpeed &= 0xf;
		}
		Display3.backdrop.reset();
	}

	private void setSelectedIndex(int i) {
		selectedIndex = i;
		if (selectedIndex >= GameMidlet.itemNames[GameSave.getInstance().slots[4]].length) {
			selectedIndex = 0;
		}

		if (selectedIndex < 0) {
			selectedIndex = GameMidlet.itemNames[GameSave.getInstance().slots[4]].length - 1;
		}
	}

	/**
	 * Landing on the title (0) or past the last sub-entry resets subIndex to 0, and with flag set
	 * also collapses the group and relays out the list.
	 */
	public final void setSubIndex(int i, boolean flag) {
		subIndex = i;
		if (subIndex >= GameMidlet.itemNames[GameSave.getInstance().slots[4]][selectedIndex].length
				|| subIndex <= 0) {
			subIndex = 0;
			if (flag) {
				expanded = false;
				layoutItems();
			}
		}
	}

	public final void update() {
		tickCount++;
		boolean isUpdate = false;

		if (Display3.isKeyPressed(8)) {
			isUpdate = true;
			if (!expanded) {
				setSelectedIndex(selectedIndex + 1);
			} else {
				setSubIndex(subIndex + 1, true);
			}
		} else if (Display3.isKeyPressed(2)) {
			isUpdate = true;
			if (!expanded) {
				setSelectedIndex(selectedIndex - 1);
			} else {
				setSubIndex(subIndex - 1, true);
			}
		}

		if (Display3.pointerPressed) {
			if (Display3.contains(viewX, viewY, Display2.getInstance().panelWidth, viewHeight)) {
				Display3.pointerPressed = false;
				dragStartScroll = scrollY;
				dragging = true;
				touchStartTime = System.currentTimeMillis() / 10;
			}
		}

		if (dragging) {
			long dragDuration = System.currentTimeMillis() / 10 - touchStartTime;
			int deltaY = Display3.dragDelta();

			if (Display3.pointerHeld) {
				if (Display3.frameCounter % 3 == 0) {
					lastTouchY = Display3.pointerY;
					lastTouchTick = tickCount;
				}

				flingVelocity = 0;
				// Row under the pointer in list coordinates: scrollOffset 40, pointer 30 below
				// viewY and itemHeight 20 give idx 3. When expanded, rows after the group are its
				// sub-entries, so subIndex is the distance from selectedIndex.
				int idx = (scrollOffset + Display3.pointerY - viewY)
						/ BaseScreen.itemHeight;
				if (expanded) {
					subIndex = idx - selectedIndex;
				} else {
					if (idx >= 0
							&& idx < GameMidlet.itemNames[GameSave.getInstance().slots[4]].length) {
						selectedIndex = idx;
					}
				}

				// A move of 20 * scale pixels or more counts as scrolling and hides the cursor; a
				// steady hold of 10 to 20 hundredths of a second shows it again.
				if (MathUtil.abs(deltaY) >= 20 * Dimens.scale) {
					suppressCursor = true;
				} else if (dragDuration > 10 && dragDuration < 20) {
					suppressCursor = false;
				}

				scrollOffset = dragStartScroll + deltaY;
				if (scrollOffset < 0 || scrollOffset > maxScroll) {
					scrollOffset = dragStartScroll + deltaY / 2;
				}
				scrollY = scrollOffset;
			}

			if (Display3.pointerReleased) {
				if (Display3.contains(viewX, viewY, Display2.getInstance().panelWidth,
						viewHeight)) {
					int dragTicks = (int) (tickCount - lastTouchTick);
					int swipeDelta;
					if ((MathUtil.abs(swipeDelta = lastTouchY
							- Display3.pointerY) > 40) && (dragTicks < 10)) {
						if (scrollOffset > 0 && scrollOffset < maxScroll) {
							flingVelocity = swipeDelta / dragTicks * 10;
						}
					}
					lastTouchTick = -1;

					if (Math.abs(deltaY) < 20 * Dimens.scale) {
						if (dragDuration <= 10) {
							suppressCursor = false;
						}

						if (!suppressCursor) {
							int clickIdx = (scrollOffset + Display3.pointerY - viewY)
									/ BaseScreen.itemHeight;

							if (expanded) {
								// Rows within the open group's sub-entries pick one and run OK;
								// rows at or before it are groups as numbered; rows past it sit
								// length - 1 lower, so with group 2 holding three sub-entries, row
								// 6 selects group 3.
								if (clickIdx - selectedIndex > 0
										&& clickIdx
												- selectedIndex < GameMidlet.itemNames[GameSave.getInstance().slots[4]][selectedIndex].length) {
									subIndex = clickIdx - selectedIndex;
									handleAction(0, -1);
								} else {
									if (clickIdx - selectedIndex <= 0) {
										expanded = false;
										layoutItems();
										subIndex = 0;
										selectedIndex = clickIdx;
										isUpdate = true;
									}

									if (clickIdx >= GameMidlet.itemNames[GameSave.getInstance().slots[4]][selectedIndex].length
											+ selectedIndex
											&& clickIdx < GameMidlet.itemNames[GameSave.getInstance().slots[4]][selectedIndex].length
													- 1
													+ GameMidlet.itemNames[GameSave.getInstance().slots[4]].length) {
										expanded = false;
										layoutItems();
										subIndex = 0;
										selectedIndex = clickIdx
												- GameMidlet.itemNames[GameSave.getInstance().slots[4]][selectedIndex].length
												+ 1;
										isUpdate = true;
									}
								}
							} else {
								if (clickIdx >= 0
										&& clickIdx < GameMidlet.itemNames[GameSave.getInstance().slots[4]].length) {
									selectedIndex = clickIdx;
									handleAction(0, -1);
								}
							}
						}
					}
				}
			}
		}

		if (Display3.pointerReleased) {
			dragging = false;
		}

		if (isUpdate) {
			clampScroll();
		}
		updateScroll();

		super.update();
	}

	/**
	 * Puts the selected row's centre at the view's centre: row 5, itemHeight 20, viewHeight 100
	 * give 100 - 50 + 10 = 60, then clamped to 0..maxScroll.
	 */
	private void clampScroll() {
		scrollOffset = (selectedIndex + (expanded ? subIndex : 0))
				* BaseScreen.itemHeight - viewHeight / 2 + BaseScreen.itemHeight
				/ 2;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
		if (scrollOffset > maxScroll) {
			scrollOffset = maxScroll;
		}
	}

	public final void paint(Graphics g) {
		Display3.backdrop.drawBackground(g);
		Display3.backdrop.drawOverlay(g);
		Display3.drawHud(g);
		Display2.getInstance().paint(g);
		if (GameMidlet.player != null && !GameMidlet.player.playerName.equals("")) {
			Display3.captionFont.drawText(g, GameStrings.helloPrefix + ", " + GameMidlet.player.playerName, Display2.getInstance().originX + Display2.getInstance().panelWidth / 2, Display2.getInstance().originY - Dimens.textOffset, 2);
		}

		// Moves the origin to the view, clips to it and shifts up by scrollY, so rows draw at the
		// list coordinates used by update's row arithmetic.
		g.translate(viewX, viewY);
		g.setClip(0, 0, Display2.getInstance().panelWidth - 9, Display2.getInstance().panelHeight - (Display2.borderSize + (Dimens.pad << 1)));
		g.translate(0, -scrollY);
		if (!suppressCursor) {
			Display3.barScreen.drawBar(g, 2 * Dimens.scale, selectedIndex
					* BaseScreen.itemHeight + (expanded ? subIndex * BaseScreen.itemHeight : 0),
					Display2.getInstance().panelWidth - 8 - 4 * Dimens.scale, BaseScreen.itemHeight);
		}

		int line = (BaseScreen.itemHeight - Dimens.iconSize) / 2;
		for (int i = 0; i < GameMidlet.itemNames[GameSave.getInstance().slots[4]].length; i++) {
			Display3.listFont.drawText(g, GameMidlet.itemNames[GameSave.getInstance().slots[4]][i][0], 24 * Dimens.scale, line, 0);
			Display2.markerIcon.draw(0, 14 * Dimens.scale, line + Dimens.iconSize / 2, 5, 3, g);
			line += BaseScreen.itemHeight;
			if (expanded && selectedIndex == i) {
				for (int j = 1; j < GameMidlet.itemNames[GameSave.getInstance().slots[4]][i].length; j++) {
					Display3.listFont.drawText(g, GameMidlet.itemNames[GameSave.getInstance().slots[4]][i][j], 36 * Dimens.scale, line, 0);
					g.drawImage(pointerImage, 24 * Dimens.scale, line + Dimens.iconSize / 2, 3);
					line += BaseScreen.itemHeight;
				}
			}
		}
		super.paint(g);
		Display3.drawOverlay(g);
	}
}
