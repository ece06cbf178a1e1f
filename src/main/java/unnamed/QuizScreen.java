/*
 * Runs a screen built on a 2x3 grid of slots. Players pick slots by touch or keys, and the screen
 * paints money, choice icons, value markers and animated bubbles over the base scene. In normal
 * mode each pick adds ScoreBadge effects, and finishRound sends the slot list through NetRequests.
 * In explain mode a first pick and a second pick are stored in firstPick and secondPick and sent
 * together as a pair. update runs a seconds countdown against deadline, eases markers toward their
 * targets, steps bubble animations and steers floating texts. Inherited flags such as
 * roundRunning, inputLocked and paused decide which of these steps run.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * Used as a lazy singleton through getInstance, so its fields keep their values between showings
 * until resetState clears them.
 */
public final class QuizScreen extends GameScene2 {
	public static QuizScreen instance;

	private Vector bubbles = new Vector();
	private Vector slots = new Vector();
	/**
	 * A value of -1 means no pick; otherwise it holds the cursorPos of the first explain-mode
	 * pick.
	 */
	private byte firstPick = -1;
	private byte secondPick = -1;
	/**
	 * Indexed by toIndex of the local player's ticks, and checked before any pick is accepted;
	 * this class only ever clears it.
	 */
	boolean[] slotDone = new boolean[6];
	/**
	 * Rows are selected by answerIndex and columns by slot index 0..5; each cell becomes the
	 * number drawn on that slot's marker.
	 */
	public byte[][] answerMatrix = new byte[5][6];
	/**
	 * One entry per bubble, set to -1 by clearAnswers and copied into each bubble's restFrame once
	 * started is true.
	 */
	byte[] bubbleLevels = new byte[3];
	/**
	 * Counts paint frames up to 100 while explaining, and the hint text shows only while it is
	 * below 50.
	 */
	private byte hintTimer = 0;
	Vector floatTexts = new Vector();
	public static int iconWidth;

	public static int iconHeight;
	private static HudButton[] hudButtons;
	private Image backgroundImage;
	private static int slotHeight;
	private static int slotWidth;
	ActionItem btnPlay;
	private ActionItem btnExplain;
	private ActionItem btnFinish;
	public boolean finished;
	public byte pendingScore;
	/**
	 * Counts accepted picks; spawnPlayers runs only while this is below 6, but the count keeps
	 * rising past that.
	 */
	private byte attempts;
	/**
	 * Top-left corner of the slot grid, set by layoutSlots and reused by paint for highlights,
	 * tiles and the cursor image.
	 */
	private int gridX;
	private int gridY;
	/**
	 * Moves from 0 to 1 when finishRound runs, and from 2 to 3 when endRound runs on timeout, so
	 * each step fires once.
	 */
	byte phase;
	byte answerIndex;
	Vector choices;
	boolean explaining;
	boolean explainMode;
	boolean pendingSwap;
	byte pendingSlot;
	byte slotIndex;
	private int[] playerAnswers;

	/**
	 * Slot index in the range 0..5, kept in range by the wrap and row checks in handleInput.
	 */
	private byte cursorPos;
	/**
	 * Once set by startRound, update forces every bubble to settle on its bubbleLevels entry.
	 */
	private boolean started;
	private Vector effects;
	private Vector markers;

	public QuizScreen() {
		effects = new Vector();
		choices = new Vector();
		markers = new Vector();

		try {
			// If loading fails, the stack trace is printed and backgroundImage stays null, yet
			// paint still draws it at the cursor.
			backgroundImage = Image.createImage(GameStrings.qualityPath() + "/on/p.on");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.clearAnswers();
		this.playerAnswers = null;
		this.btnPlay = new ActionItem(GameStrings.skipTurnLabel, 7);
		this.btnExplain = new ActionItem(GameStrings.nextLabel, 8);
		this.btnFinish = new ActionItem(GameStrings.skipTurnLabel, 9);
		// Widths over 200 get 23px icons and 48px slots, with slots doubled to 96 when
		// Dimens.scale is 2. Narrower screens get 12px icons and 32px slots; icon size does not
		// follow the scale.
		if(Display3.screenWidth > 200) {
			iconHeight = 23;
			iconWidth = 23;
			slotHeight = 48;
			slotWidth = 48;
			if(Dimens.scale == 2) {
				slotHeight = 96;
				slotWidth = 96;
			}
		} else {
			iconHeight = 12;
			iconWidth = 12;
			slotHeight = 32;
			slotWidth = 32;
		}

		// Must run after the slot sizes above are set, because the grid origin and spacing are
		// derived from them.
		this.layoutSlots();
	}

	/**
	 * Sets finished so handleInput stops taking touches, then sends the whole slots vector,
	 * including each Rect's top pick count.
	 */
	private void finishRound() {
		clearRound();
		this.finished = true;
		NetRequests.getInstance().sendIndexes(this.slots);
		this.effects.removeAllElements();

	}

	/**
	 * btnFinish is a shared item, so this label stays until setExplainMenu assigns a new one.
	 */
	private void showExplainPrompt() {
		super.rightKey = btnFinish;
		super.rightKey.label = "Pilih lagi";
	}

    /**
     * Does a linear search comparing each entry with the decimal string of target and returns the
     * first match or -1; for example, with choices "0","2","3" and target 2 it returns 1.
     */
    private static int findChoiceIndex(Vector list, int target) {
        int n = -1;
        for(int i = 0; i < list.size(); ++i) {
            String value = (String) list.elementAt(i);
            if(value.equals(new StringBuffer(String.valueOf(target)).toString())) {
                n = i;
                break;
            }
        }
        return n;
    }

	public static GameScene2 getInstance() {
		QuizScreen instance;
		if(QuizScreen.instance == null) {
			instance = new QuizScreen();
			QuizScreen.instance = instance;
		} else {
			instance = QuizScreen.instance;
		}

		return instance;
	}

	private void addMarker(int x, int y, int targetX, int targetY, int value, int frame, int owner) {
		Marker marker = new Marker(x, y, targetX, targetY, value, frame, owner);
		this.markers.addElement(marker);
	}

    /**
     * Rotates a choice position into a frame row: 0 becomes 3, 1 becomes 0, 2 becomes 1 and 3
     * becomes 2. Anything else gives -1, including the not-found result of findChoiceIndex.
     */
    private static int mapAnswerToDirection(int choiceIndex) {
        int resolved;
        switch (choiceIndex) {
            case 0: {
                resolved = 3;
                return resolved;
            }
            case 1: {
                resolved = 0;
                return resolved;
            }
            case 2: {
                resolved = 1;
                return resolved;
            }
            case 3: {
                resolved = 2;
                return resolved;
            }
            default: {
                resolved = -1;
                return resolved;
            }
        }
    }

	private void addBubble(int x, int y, int animType, int restingFrame) {
		Bubble bubble = new Bubble(x, y, animType, restingFrame);
		this.bubbles.addElement(bubble);
	}

	/**
	 * Draws only once tile 874 is loaded (atlasIndex not -1). Each bubble uses row
	 * frame*frameHeight of the strip, anchored at horizontal centre and top.
	 */
	private void drawBubbles(Graphics g) {
		if(this.bubbles.size() > 0) {
			for(int i = 0; i < this.bubbles.size(); ++i) {
				Bubble bubble = (Bubble) this.bubbles.elementAt(i);
				if(IconLoader.loadTile((short) 874).atlasIndex != -1) {
					g.drawRegion(IconLoader.loadTile((short) 874).image, 0, bubble.frame * Bubble.frameHeight, Bubble.frameWidth, Bubble.frameHeight, 0, bubble.x, bubble.y, 17);
				}
			}

		}
	}

	/**
	 * Bumps the pick count stored in top of the cursor slot, then adds one badge for each of the
	 * six slots at the slot centre. Each badge gets that slot's count and a direction taken from
	 * the local player's position in choices, so all six badges share one direction.
	 */
	private void spawnPlayers() {
		((Rect) this.slots.elementAt(this.cursorPos)).top += 1;

		for(int i = 0; i < 6; ++i) {
			Rect rect = (Rect) this.slots.elementAt(i);
			int n = findChoiceIndex(this.choices, toIndex(((Actor) GameMidlet.player).ticks));
			ScoreBadge badge = new ScoreBadge(rect.right + slotWidth / 2, rect.bottom + slotHeight / 2, rect.top, mapAnswerToDirection(n));
			this.effects.addElement(badge);
		}

	}

	private void clearAnswers() {
		for(int i = 0; i < this.bubbleLevels.length; ++i) {
			this.bubbleLevels[i] = -1;
		}

		for(int j = 0; j < this.slotDone.length; ++j) {
			this.slotDone[j] = false;
		}

		for(int k = 0; k < this.answerMatrix.length; ++k) {
			for(int l = 0; l < this.answerMatrix[k].length; ++l) {
				this.answerMatrix[k][l] = 0;
			}
		}

	}

	/**
	 * Centres three columns of slotWidth with 10px gaps, and places two rows starting 12px above
	 * the screen's middle. For example, on a 240x320 screen with 48px slots, gridX = 120-48-24-10
	 * = 38 and gridY = 160-48-12 = 100, so slot 4 lands at (96, 156).
	 */
	private void layoutSlots() {
		this.slots.removeAllElements();
		this.gridX = Display3.screenWidth / 2 - slotWidth - slotWidth / 2 - 10;
		this.gridY = Display3.screenHeight / 2 - slotHeight - 12;

		for(int i = 0; i < 6; ++i) {
			Rect rect = new Rect();
			// The Rect fields are reused: left holds the slot index (later the tile row), right
			// and bottom hold the x and y position, and top holds the pick count.
			rect.left = i;
			rect.right = this.gridX + i % 3 * (slotWidth + 10);
			rect.bottom = this.gridY + i / 3 * (slotHeight + 8);
			this.slots.addElement(rect);
		}

	}

	/**
	 * Nothing is sent while a marker swap is pending. Otherwise the pair is sent once and input
	 * stays locked until case 8 of handleAction unlocks it.
	 */
	private void confirmPick() {
		if(!this.pendingSwap) {
			clearRound();
			this.finished = true;
			NetRequests.getInstance().sendSlotPair(this.firstPick, this.secondPick);
			inputLocked = true;
			highlightId = -1;
		}
	}

	/**
	 * Sends the dismiss request after locking input, so no further picks are taken while the
	 * server answers.
	 */
	private static void endRound() {
		clearRound();
		inputLocked = true;
		NetRequests.getInstance().sendDismiss();
	}

	final void resetState() {
		this.firstPick = -1;
		this.secondPick = -1;
		this.pendingSlot = 0;
		this.slotIndex = 0;
		this.answerIndex = 0;
		this.explainMode = false;
		this.pendingSwap = false;
		this.explaining = false;
		this.hintTimer = 0;
		this.finished = false;
		this.effects.removeAllElements();
		this.markers.removeAllElements();
		this.bubbles.removeAllElements();
		this.attempts = 0;
		this.started = false;
		roundRunning = false;
		highlightId = -1;
		this.phase = 0;
		inputLocked = false;
		this.clearAnswers();

		// Clears the pick counts that spawnPlayers adds to each slot's top field.
		for(int i = 0; i < this.slots.size(); ++i) {
			((Rect) this.slots.elementAt(i)).top = 0;
		}

	}

	@Override
	public final void onShow() {
		// Rebuilds hudButtons before the base class's onShow runs.
		initHud();
		super.onShow();
	}

	@Override
	public final void handleAction(int cmd, int param) {
		switch(cmd) {
			// Command ids 7, 8 and 9 match btnPlay, btnExplain and btnFinish as created in the
			// constructor.
			case 7:
				endRound();
				break;
			case 8:
				// Closes the popup and clears the round's transient state, which unlocks input and
				// drops playerAnswers.
				closePopup();
				this.floatTexts.removeAllElements();
				paused = false;
				roundRunning = false;
				inputLocked = false;
				highlightId = -1;
				this.playerAnswers = null;
				this.effects.removeAllElements();
				this.markers.removeAllElements();
				this.firstPick = -1;
				this.secondPick = -1;
				break;
			case 9:
				// In normal mode this finishes the round if the local slot is not done. In explain
				// mode it undoes a first pick and restores the soft keys.
				if(!this.explainMode) {
					if(!this.slotDone[toIndex(((Actor) GameMidlet.player).ticks)]) {
						this.phase = 1;
						this.finishRound();
					}
				} else if(this.firstPick != -1) {
					this.firstPick = -1;
					super.leftKey.label = "Pilih";
					super.rightKey = this.btnPlay;
				}
				break;
			default:
				break;
		}
		// Every command, handled here or not, is then passed on to the base class.
		super.handleAction(cmd, param);
	}

	@Override
	public final void paintFloats(Graphics g) {
		// Paints the full screen first, so the floating "+amount" texts appear on top of
		// everything.
		this.paint(g);
		Display3.resetClip(g);

		for(int i = 0; i < this.floatTexts.size(); ++i) {
			FloatingText cell = (FloatingText) this.floatTexts.elementAt(i);
			if(cell.power >= 0) {
				Display3.mainFont.drawText(g, new StringBuffer("+").append(cell.amount).toString(), cell.posX, cell.posY, 2);
			}
		}

		super.paintFloats(g);
	}

	/**
	 * Pauses the countdown and shows btnExplain. The loop reads the first five players and five
	 * answers, so both must have at least five entries, and each player whose ticks is not -1 gets
	 * that amount added to their money.
	 */
	public final void startRound(int[] answers) {
		this.playerAnswers = answers;
		this.started = true;
		paused = true;
		super.rightKey = null;
		this.explaining = false;
		this.hintTimer = 0;
		super.leftKey = this.btnExplain;

		for(byte i = 0; i < 5; ++i) {
			Character player = (Character) players.elementAt(i);
			if(((Actor) player).ticks != -1) {
				setPlayerLabel(((Actor) player).ticks, new StringBuffer(String.valueOf(this.playerAnswers[i])).toString());
				player.setMoneyInSlot(player.getMoney() + this.playerAnswers[i]);
			}
		}

	}

	@Override
	public final void paint(Graphics g) {
		super.paint(g);
		if(roundRunning || inputLocked) {
			Display3.resetClip(g);
			if(this.slots.size() > 0) {
				// The highlight shows on frames where frameCounter%20 is 11 to 19. Slot tiles are
				// drawn after it, so it shows only where a tile leaves gaps.
				if(this.firstPick != -1) {
					g.setColor(16777215);
					if(Display3.frameCounter % 20 > 10) {
						g.fillRect(this.gridX + this.firstPick % 3 * (slotWidth + 10), this.gridY + this.firstPick / 3 * (slotHeight + 8), slotWidth, slotHeight);
					}
				}

				if(this.secondPick != -1) {
					g.setColor(1112500);
					if(Display3.frameCounter % 20 > 10) {
						g.fillRect(this.gridX + this.secondPick % 3 * (slotWidth + 10), this.gridY + this.secondPick / 3 * (slotHeight + 8), slotWidth, slotHeight);
					}
				}

				for(int i = 0; i < this.slots.size(); ++i) {
					Rect rect = (Rect) this.slots.elementAt(i);
					// Each slot draws row rect.left of the tile strip, so the slot index picks its
					// own frame.
					int iconId = (Display3.screenWidth > 200) ? 872 : 873;
					if(IconLoader.loadTile((short) iconId).atlasIndex != -1) {
						Image image = IconLoader.loadTile((short) ((Display3.screenWidth > 200) ? 872 : 873)).image;
						int left = rect.left;
						int _slotHeight = slotHeight;
						int _slotWidth = slotWidth;
						int _slotHeight2 = slotHeight;
						int gx = this.gridX;
						int _slotWidth2 = slotWidth;
						int cy = this.gridY;
						g.drawRegion(image, 0, left * _slotHeight, _slotWidth, _slotHeight2, 0, gx + i % 3 * (_slotWidth2 + 10), i / 3 * (slotHeight + 8) + cy, 0);
					}
				}
			}
		}

		drawScene(g);

		if(roundRunning || inputLocked) {
			Display3.resetClip(g);

			int sec;
			for(sec = 0; sec < players.size(); ++sec) {
				Character player = (Character) players.elementAt(sec);
				// Because of the second test, this passes for every player whose ticks is not -1.
				if(((Actor) player).ticks == activePlayerId || ((Actor) player).ticks != -1) {
					// the highlighted player's money blinks
					if(highlightId != ((Actor) player).ticks || Display3.frameCounter % 10 >= 5) {
						// Is skipped on frames where frameCounter%10 is below 5, but only for the
						// player whose ticks equals highlightId.
						Display3.smallFont.drawText(g, new StringBuffer(String.valueOf(player.getMoney())).append(GameStrings.getCurrencyName()).toString(), player.posX, player.posY + 5, 2);
					}

					int n = findChoiceIndex(this.choices, toIndex(((Actor) player).ticks));
					// Draws a 12px icon taken from row mapAnswerToDirection(n)*12, and only for
					// players listed in choices.
					if(n != -1 && IconLoader.loadTile((short) 871).atlasIndex != -1) {
						g.drawRegion(IconLoader.loadTile((short) 871).image, 0, mapAnswerToDirection(n) * 12, 12, 12, 0, player.posX, player.posY + 5 + Dimens.labelOffset, 17);
					}
				}
			}

			if(roundRunning || inputLocked) {
				// Shows the remaining seconds only while positive, not paused and with no bubbles
				// on screen.
				sec = (int) (deadline - elapsedSeconds);
				if(sec > 0 && !paused && this.bubbles.size() <= 0) {
					Display3.mainFont.drawText(g, new StringBuffer(String.valueOf(sec)).toString(), Display3.centerX, 10, 2);
				}

				if(this.explaining) {
					// Counts once per paint rather than once per update, and is capped at 100 so
					// the byte cannot overflow.
					if(this.hintTimer < 100) {
						++this.hintTimer;
					} else {
						this.hintTimer = 100;
					}

					if(this.hintTimer < 50) {
						Display3.hintFont.drawText(g, "Mulai menjelaskan", Display3.centerX, this.gridY - 40, 2);
					}
				}
			}

			int size;
			Marker marker;
			ScoreBadge badge;
			Screen font;
			if(this.effects.size() > 0) {
				for(size = 0; size < this.effects.size(); ++size) {
					badge = (ScoreBadge) this.effects.elementAt(size);
					if(badge.value > 0) {
						badge.draw(g);
					}
				}
			}

			if(this.markers.size() > 0) {
				for(size = 0; size < this.markers.size(); ++size) {
					marker = (Marker) this.markers.elementAt(size);
					if(marker.value > 0 && !marker.done) {
						font = (Display3.screenWidth <= 200) ? Display3.smallFont : Display3.mainFont;
						if(Display3.boostLevel > 0) {
							font = Display3.largeFont;
						}

						// marker.frame picks a quadrant inside the slot, with frame%2 as the
						// column and frame/2 as the row. For example, frame 3 with 48px slots
						// gives an offset of 12+24 = 36 on both axes.
						int mx = marker.x + slotWidth / 4 + marker.frame % 2 * slotWidth / 2;
						int my = marker.y + slotHeight / 4 + marker.frame / 2 * slotHeight / 2;
						int iconId = (Display3.screenWidth > 200) ? 870 : 871;
						if(IconLoader.loadTile((short) iconId).atlasIndex != -1) {
							Image icon = IconLoader.loadTile((short) ((Display3.screenWidth > 200) ? 870 : 871)).image;
							int frame = marker.frame;
							g.drawRegion(icon, 0, iconHeight * frame, iconWidth, iconHeight, 0, mx, my, 3);
						}

						// Moves the text up by half of font.getCount() so it sits over the icon
						// drawn at the same point.
						font.drawText(g, new StringBuffer(String.valueOf(marker.value)).toString(), mx, my - font.getCount() / 2, 2);
					}
				}
			}

			if(((Actor) GameMidlet.player).ticks != activePlayerId && roundRunning && this.bubbles.size() == 0) {
				// The bobbing cursor image is drawn for a local player who is not the active one,
				// centred on the cursor slot, and shifts 0 to 3px with frameCounter%4.
				g.drawImage(this.backgroundImage, this.gridX + slotWidth / 2 + this.cursorPos % 3 * (slotWidth + 10), this.gridY + slotHeight / 2 + this.cursorPos / 3 * (slotHeight + 8) + Display3.frameCounter % 4 + 5, 3);
			}

			this.drawBubbles(g);
		}
	}

	@Override
	public final void initHud() {
		super.initHud();
		if(Display3.screenWidth > 150) {
			hudButtons = new HudButton[]{
					new HudButton(Dimens.scale * 20, Dimens.scale * 30 + 50, 6),
					new HudButton(Dimens.scale * 20, Display3.statusY + 60, 6),
					new HudButton(Display3.centerX, Display3.screenBottom - Display3.buttonHeight - 10, 33),
					new HudButton(Display3.screenWidth - Dimens.scale * 14, Display3.statusY + 60, 10),
					new HudButton(Display3.screenWidth - Dimens.scale * 14, Dimens.scale * 30 + 50, 10)};
		} else {
			hudButtons = new HudButton[]{
					new HudButton(20, 13, 6),
					new HudButton(20, Display3.statusY - 5, 6),
					new HudButton(Display3.centerX, Display3.screenBottom - Display3.buttonHeight - 10, 33),
					new HudButton(Display3.screenWidth - 14, Display3.statusY - 5, 10),
					new HudButton(Display3.screenWidth - 14, 13, 10)};
		}

	}

	@Override
	public final void resetPlayers() {
		for(int i = 0; i < playerCount; ++i) {
			Character player = (Character) players.elementAt(i);
			if(((Actor) player).ticks != -1) {
				player.verticalOffset = 0;
				player.state = 0;
				player.setAnimFrame(player.state);
				player.setHome(hudButtons[playerStatus[i]].x, hudButtons[playerStatus[i]].y);
				// Seats 0 and 1 face direction 0, and seats 2, 3 and 4 take Actor.defaultFacing.
				if(playerStatus[i] != 2 && playerStatus[i] != 3 && playerStatus[i] != 4) {
					player.direction = 0;
					player.facing = 0;
				} else {
					byte direction = Actor.defaultFacing;
					player.direction = direction;
					player.facing = direction;
				}
			}
		}

	}

	@Override
	protected final void onHide() {
		super.onHide();
		// While a round runs or input is locked, state is kept so the screen can return mid-round.
		if(!roundRunning && !inputLocked) {
			this.resetState();
		}
	}

	/**
	 * Locks input, then lists as strings the indexes of all players other than the active one.
	 * restoreMarkers reads this list, so the list must be filled first; for example, with four
	 * players and the active one at index 1, the choices become "0","2","3".
	 */
	public final void prepareTurn() {
		roundRunning = false;
		inputLocked = true;
		this.choices.removeAllElements();
		this.resetPlayers();

		for(int i = 0; i < players.size(); ++i) {
			Character player = (Character) players.elementAt(i);
			if(((Actor) player).ticks != activePlayerId) {
				this.choices.addElement(new StringBuffer(String.valueOf(i)).toString());
			}
		}

		this.restoreMarkers();
		super.leftKey = roomMenuKey;
	}

	@Override
	public final void onSelect() {
		if(!this.explainMode) {
			if(!this.slotDone[toIndex(((Actor) GameMidlet.player).ticks)]) {
				if(this.attempts < 6) {
					this.spawnPlayers();
				}

				++this.attempts;
			}
		} else if(this.secondPick == -1) {
			if(this.firstPick == -1) {
				this.firstPick = this.cursorPos;
				super.leftKey.label = "Jelaskan";
				this.showExplainPrompt();
			} else {
				this.secondPick = this.cursorPos;
				this.confirmPick();
			}
		}

	}

	@Override
	public final void update() {
		super.update();
		if(roundRunning || inputLocked) {
			// elapsedSeconds is the wall-clock time in whole seconds minus startTime.
			elapsedSeconds = (int) (System.currentTimeMillis() / 1000L - startTime);
			// The timeout acts only for a local player who is not the active one, and only when
			// the round is running, unpaused and unlocked past the deadline.
			if(roundRunning && !paused && !inputLocked && deadline - elapsedSeconds < 0L) {
				this.finished = true;
				if(((Actor) GameMidlet.player).ticks != activePlayerId) {
					if(this.phase == 0) {
						this.phase = 1;
						this.finishRound();
					}

					if(this.phase == 2) {
						this.phase = 3;
						endRound();
					}
				}
			}

			if(this.markers.size() > 0 && this.slots.size() > 0) {
				Marker marker;
				for(int i = 0; i < this.markers.size(); ++i) {
					marker = (Marker) this.markers.elementAt(i);
					// halve the remaining distance each tick
					if(marker.x != marker.targetX) {
						// Stepping by half the distance with an arithmetic shift makes the step
						// shrink toward zero, so the code snaps once half the gap rounds to zero.
						// For example, going from 0 toward 10 gives 5, 7, 8, 9 and then 10.
						if(marker.targetX - marker.x >> 1 == 0) {
							marker.x = marker.targetX;
						} else {
							marker.x += marker.targetX - marker.x >> 1;
						}
					}

					if(marker.y != marker.targetY) {
						if(marker.targetY - marker.y >> 1 == 0) {
							marker.y = marker.targetY;
						} else {
							marker.y += marker.targetY - marker.y >> 1;
						}
					}

					// A marker only finishes after it has been retargeted (arrived set) and has
					// reached its new target.
					if(marker.arrived && marker.x == marker.targetX && marker.y == marker.targetY) {
						marker.done = true;
					}

					if(marker.done) {
						this.markers.removeElement(marker);
						// When a marker is removed during a swap, a still marker for slotIndex is
						// added with its answerMatrix value, which ends the swap.
						if(this.pendingSwap) {
							Rect rect = (Rect) this.slots.elementAt(this.slotIndex);
							int n = findChoiceIndex(this.choices, this.answerIndex);
							this.addMarker(rect.right, rect.bottom, rect.right, rect.bottom, this.answerMatrix[this.answerIndex][this.slotIndex], mapAnswerToDirection(n), this.slotIndex);
							this.pendingSwap = false;
						}
					}
				}

				Rect rect = (Rect) this.slots.elementAt(this.slotIndex);
				// Sends every marker owned by pendingSlot toward the slotIndex slot and flags it
				// so it is removed on arrival.
				if(this.pendingSwap) {
					for(int i = 0; i < this.markers.size(); ++i) {
						marker = (Marker) this.markers.elementAt(i);
						if(marker.owner == this.pendingSlot) {
							marker.targetX = rect.right;
							marker.targetY = rect.bottom;
							marker.arrived = true;
						}
					}
				}
			}

			if(this.bubbles.size() > 0) {
				for(int i = 0; i < this.bubbles.size(); ++i) {
					Bubble bubble = (Bubble) this.bubbles.elementAt(i);
					if(!bubble.settled) {
						// Animating bubbles step through their animTable row on every second frame
						// and wrap to 0. Settled bubbles show restFrame.
						if(Display3.frameCounter % 2 == 0) {
							++bubble.step;
							if(bubble.step > Bubble.animTable[bubble.animRow].length - 1) {
								bubble.step = 0;
							}
						}

						bubble.frame = Bubble.animTable[bubble.animRow][bubble.step];
					} else {
						bubble.frame = bubble.restFrame;
					}

					if(this.started) {
						// bubbleLevels has three entries, which matches the three bubbles from
						// spawnInitialBubbles.
						bubble.restFrame = this.bubbleLevels[i];
						bubble.settled = true;
					}
				}
			}

			for(int i = 0; i < this.floatTexts.size(); ++i) {
				FloatingText cell = (FloatingText) this.floatTexts.elementAt(i);
				// The text turns by turnRate*side until its heading is within 10 of the angle to
				// the target, then locks on and gains 2 power per tick.
				int angle = MathUtil.angle(cell.targetX - cell.posX, -(cell.targetY - cell.posY));
				if(MathUtil.abs(angle - cell.angle) > 10) {
					cell.angle -= cell.turnRate * cell.side;
					cell.angle = MathUtil.normalize(cell.angle);
				} else {
					cell.angle = angle;
					cell.power += 2;
				}

				// This keeps animTick cycling through 1 to 4.
				if(cell.animTick >= 4) {
					cell.animTick = 0;
				}

				++cell.animTick;
				byte power = cell.power;
				int cos = MathUtil.cos(cell.angle);
				int sin = -(cell.power * MathUtil.sin(cell.angle));
				if(MathUtil.distance(cell.posX, cell.posY, cell.targetX, cell.targetY) >= cell.power) {
					// The >>10 treats MathUtil's cos and sin as fixed-point values scaled by 1024,
					// so power is the step length in pixels. The text is removed once it is closer
					// to the target than one step.
					cell.posX = (power * cos >> 10) + cell.posX;
					cell.posY += sin >> 10;
				} else {
					this.floatTexts.removeElement(cell);
				}
			}
		} else {
			updateIdle();
		}

	}

	final void restoreMarkers() {
		// Builds one still marker per slot (start equals target), valued from row answerIndex of
		// answerMatrix, with a frame taken from answerIndex's position in choices.
		for(int i = 0; i < 6; ++i) {
			Rect rect = (Rect) this.slots.elementAt(i);
			int n = findChoiceIndex(this.choices, this.answerIndex);
			this.addMarker(rect.right, rect.bottom, rect.right, rect.bottom, this.answerMatrix[this.answerIndex][i], mapAnswerToDirection(n), i);
		}

	}

	@Override
	public final void handleInput() {
		super.handleInput();
		// Input is taken only while the local player's slot is not done and that player is not the
		// active one.
		if(!this.slotDone[toIndex(((Actor) GameMidlet.player).ticks)] && ((Actor) GameMidlet.player).ticks != activePlayerId) {
			if(!this.finished && roundRunning && !paused && this.slots.size() > 0 && touchPending == true) {
				touchPending = false;
				int i = 0;

				while(i < this.slots.size()) {
					Rect rect = (Rect) this.slots.elementAt(i);
					// The hit test is inclusive on both edges of each slot box, and the first slot
					// that matches wins.
					if(pointerX < rect.right || pointerX > rect.right + slotWidth || pointerY < rect.bottom || pointerY > rect.bottom + slotHeight) {
						++i;
						continue;
					}

					this.cursorPos = (byte) i;
					if(!this.explainMode) {
						if(!this.slotDone[toIndex(((Actor) GameMidlet.player).ticks)]) {
							if(this.attempts < 6) {
								this.spawnPlayers();
							}

							++this.attempts;
						}
						break;
					}

					if(this.secondPick != -1) {
						break;
					}

					if(this.firstPick == -1) {
						this.firstPick = this.cursorPos;
						super.leftKey.label = "Jelaskan";
						this.showExplainPrompt();
						break;
					}

					this.secondPick = this.cursorPos;
					this.confirmPick();
					break;
				}
			}

			// Key 6 moves forward and key 4 moves back, each wrapping between 0 and 5. Keys 8 and
			// 2 change row only when a row exists in that direction.
			if(Display3.isKeyPressed(6)) {
				++this.cursorPos;
				if(this.cursorPos > 5) {
					this.cursorPos = 0;
				}
			} else if(Display3.isKeyPressed(4)) {
				--this.cursorPos;
				if(this.cursorPos < 0) {
					this.cursorPos = 5;
				}
			} else if(Display3.isKeyPressed(8)) {
				// A cursorPos below 3 is in the top row, so adding 3 moves it to the slot directly
				// below.
				if(this.cursorPos / 3 <= 0) {
					this.cursorPos = (byte) (this.cursorPos + 3);
				}
			} else if(Display3.isKeyPressed(2)) {
				if(this.cursorPos > 2) {
					this.cursorPos = (byte) (this.cursorPos - 3);
				}
			}

		}
	}

	public final void setExplainMenu() {
		// Relabels the shared betKey and btnFinish items, which changes their labels wherever else
		// they are shown.
		super.leftKey = betKey;
		super.rightKey = this.btnFinish;
		super.leftKey.label = "Tempat";
		super.rightKey.label = "Selesai";
	}

	@Override
	public final void buildChoices() {
		super.buildChoices();
		// This rebuilds the list the same way prepareTurn does, after the base class has built its
		// own.
		this.choices.removeAllElements();

		for(int i = 0; i < players.size(); ++i) {
			if(((Actor) (Character) players.elementAt(i)).ticks != activePlayerId) {
				this.choices.addElement(new StringBuffer(String.valueOf(i)).toString());
			}
		}

	}

	final void spawnInitialBubbles() {
		// Bubbles are spawned only once, until resetState or another clear empties the list.
		if(this.bubbles.size() > 0) {
			return;
		}

		int x;
		int offset;
		int i = 0;
		if(Display3.screenWidth > 200) {
			x = Display3.screenWidth / 2;

			for(offset = Dimens.scale; i < 3; ++i) {
				// The three bubbles are spaced 64*scale apart, centred on the screen and 10px
				// down. For example, a 240px width at scale 1 gives x = 56, 120 and 184, and each
				// bubble's animation row and rest frame equal its index.
				this.addBubble(x - offset * 64 + (i << 6) * Dimens.scale, 10, i, i);
			}

		} else {
			x = Display3.screenWidth / 2;

			for(i = 0; i < 3; ++i) {
				// Narrow screens space the bubbles 49px apart around the centre at y 0.
				this.addBubble(x - 49 + i * 49, 0, i, i);
			}

		}
	}
}
