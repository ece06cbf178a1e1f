/*
 * Runs an 8x8 tile-swapping match board for a two-player, turn-based game, along with the two
 * character panels, status bars and particle effects drawn around it. Tiles live in
 * cells[row][col] and are often addressed by a flat index row * 8 + col. A swap exchanges two
 * Cells' type and position and marks them state 1, so updateBoard slides them back to their
 * targets; the swap is then either undone or sent to the server through NetRequests. Server
 * replies arrive through applyMoveResult, onTurnChanged and onOpponentTurn, which mark and clear
 * matched tiles, shift columns down with dropColumns and write in new tile types. updateBoard
 * advances all motion once per frame and paintFrame draws it, both sharing flags such as
 * swapPending, animating, selectedIndex and turnState; startLevel must run first because checks
 * such as hasPossibleMove index all 64 cells without null tests.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class GameBoard extends GameScene2 {
	
	
	/**
	 * Shared board returned by getInstance.
	 */
	public static GameBoard instance = null;
	
	/**
	 * Board tiles by [row][col]. fillCells fills all 64 slots, and later code changes each Cell's
	 * type and position rather than replacing it.
	 */
	private Cell[][] cells =
	  new Cell[8][8];

	private int boardX;
	private int boardY;

	private int cellSize;

	/**
	 * Flat index of the tile picked as the first half of a swap, or -1 when nothing is picked.
	 */
	private int selectedIndex;

	/**
	 * Step counter of the centre-out clearing animation in updateBoard; -1 means it is not
	 * running.
	 */
	private int clearTimer = -1;

	private int playerPanelX;
	private int enemyPanelX;

	/**
	 * Phase of the character turn animation: -1 idle, 0 or more counting down, -2 waiting to
	 * finish (see updateBoard).
	 */
	private byte turnState =-1;
	/**
	 * Particle Cells: rings with life above 0, falling bursts with falling set, and homing
	 * particles that steer toward a target.
	 */
	private Vector effects = new Vector();

	private boolean swapPending = false;
	private boolean animating = false;

	private ActionItem selectKey;
	private ActionItem skipKey;

	private SpriteLoader spriteLoader;
	/**
	 * Same value as cellSize, used as the row stride and cut size when taking tiles out of the
	 * tile atlas.
	 */
	private byte cellSizeByte;

	private int cursorIndex = 0;

	/**
	 * ticks value of the character that gets state 10 and anim 10 when the turn animation ends; -1
	 * for none.
	 */
	public int activeSide = -1;
	/**
	 * Set by showMessage; while it is true, onTurnChanged and onOpponentTurn return at once.
	 */
	private boolean inputLocked = false;

	/**
	 * When set, the turn countdown starts at 30 instead of 20 and icon 882 is drawn instead of
	 * 881; cleared when the animation ends.
	 */
	public boolean hintShown = false;
	/**
	 * Set when the local player moves first or the board is restored on their turn; once the tiles
	 * land, updateBoard then offers the move keys or asks for a sync instead of resolving matches.
	 */
	private boolean introPending = false;

	/**
	 * Column offset pairs for hasPossibleMove; entry m is read together with knightMovesAlt[m],
	 * which holds the matching row offsets.
	 */
	private int[][] knightMoves = {
	    {1, -2}, {1, -1}, {1, -1}, {1, 3}, {1,  2}, {1,  2},
	    {0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1},
	    {-1, 1}, {-1, 1}, {-1, -1}, {1, 1}
	};
	/**
	 * Row offset pairs that go with knightMoves; both arrays hold 16 entries and are walked by the
	 * same index.
	 */
	private int[][] knightMovesAlt = {
	    {0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1},
	    {1,  3}, {1,  2}, {1,  2}, {1, -2}, {1, -1}, {1, -1}, {-1, -1}, {1, 1}, {-1, 1}, {-1, 1}
	};
	/**
	 * Column offsets for canMatchAt, read with straightOffsets[i] as row offsets; the six pairs
	 * cover two to the left, two above, two to the right, two below, left-and-right, and
	 * above-and-below.
	 */
	private int[][] diagonalOffsets = {{-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}, {0, 0}};
	private int[][] straightOffsets = {{0, 0}, {-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}};

	private boolean dragging = false;
	private int panelWidth;
	/**
	 * Per-type tallies shown below the board: type is the tile type, value the count, life the
	 * frames left and frame the ticks of the scorer.
	 */
	private Vector floatingTexts = new Vector();

	/**
	 * Set when onTurnChanged resolves matches for the local player; if resolveMatches then finds
	 * none, it calls returnToMenu.
	 */
	private boolean checkPending = false;

	/**
	 * Makes updateBoard call resolveMatches again after the next landing, so cascades on the local
	 * player's turn are reported; cleared at each new turn.
	 */
	private boolean matchPending = false;


// construction and lifecycle
	public static GameBoard getInstance() {
	// Creates the board on the first call and returns the same object afterward.
	if (instance == null) {
	return instance = new GameBoard();
	}
	return instance;
	}

	/**
	 * The two soft keys carry action codes 20 and 21, which come back through handleAction; the
	 * sprite sheet loaded here is the one drawEffects uses for particles.
	 */
	public GameBoard() {
	super();

	this.selectKey = new ActionItem(GameStrings.selectLabel, 20);
	this.skipKey = new ActionItem(GameStrings.skipTurnLabel, 21);

	Audio.load(GameStrings.dialLuckyResource);
	this.spriteLoader = SpriteLoader.loadSprite("st", 11 * Dimens.scale, 11 * Dimens.scale);
	Audio.release();
	}

	/**
	 * Code 21 calls returnToMenu and code 20 toggles the pick at the cursor; every code is then
	 * passed on to GameScene2.
	 */
	public final void handleAction(int code, int arg) {
	switch (code) {
	default: break;
	case 21: this.returnToMenu(); break;

	case 20:
	if (!this.swapPending) {
	// A pick is made only on the local player's turn, while the select key is shown and no tiles
	// are falling; in every other case the press clears the pick.
	if (this.selectedIndex == -1 && this.centerKey == this.selectKey && this.currentId == ((Actor)GameMidlet.player).ticks && !this.animating) {
	this.selectedIndex = this.cursorIndex;
	} else {
	this.selectedIndex = -1;
	}
	}
	break;
	}
	super.handleAction(code, arg);
	}

	/**
	 * Writes a request with header byte 0x31 and calls close, then drops the turn by setting
	 * currentId to -1 and hiding the move keys. An IOException from the write is only printed, so
	 * the rest still runs.
	 */
	private void returnToMenu() {
	NetRequests n = NetRequests.getInstance();
	try {
	n.writeHeader((byte)0x31);
	} catch (IOException e) {
	e.printStackTrace();
	}
	n.close();

	this.currentId = -1;
	this.centerKey     = idleKey;
	this.rightKey = null;
	}

	/**
	 * Cells are 24 * Dimens.scale on screens wider than 250 pixels and 16 otherwise. boardY leaves
	 * half a cell above the board, so a 24 pixel cell gives 14, except on screens under 160 pixels
	 * tall, where the board sits at the top.
	 */
	public final void layoutBoard() {
	super.layoutBoard();
	if (Display3.screenWidth > 250) {
	this.cellSize = 24 * Dimens.scale;
	this.cellSizeByte = (byte)(24 * Dimens.scale);
	} else {
	this.cellSize = 16;
	this.cellSizeByte = 16;
	}

	this.panelWidth = 40 * Dimens.scale;

	// Once the scene is active and a turn animation runs, boardX keeps its value. For example,
	// cellSize 24 and screenWidth 240 give (240 - 192) / 2 = 24.
	if (this.turnState == -1 || !active) {
	this.boardX = (Display3.screenWidth - (this.cellSize << 3)) / 2;
	}
	this.boardY = this.cellSize/2 + 2;

	if (Display3.screenHeight < 160) {
	this.boardY = 0;
	}
	}

	/**
	 * Order matters: layoutBoard must come before layoutPanels because the panel positions read
	 * boardX and cellSize, and fillCells comes last so the drop-in uses the final cellSize.
	 */
	public final void startLevel(int firstMoverId, int perTurnSeconds, byte[][] levelData) {

	Tracker.getInstance().reset();

	this.prepareScene();

	this.inputLocked = false;
	this.currentId = firstMoverId;
	turnSeconds = perTurnSeconds;

	this.centerKey      = null;
	this.rightKey = null;

	this.activeSide = -1;

	// deadline is an absolute time in milliseconds, so 30 seconds gives now + 30000; updateBoard
	// reacts once it passes.
	deadline = System.currentTimeMillis() + (turnSeconds * 1000);

	// The ticks of the local player's Actor serves as that player's id throughout this class and
	// is compared with currentId to decide whose turn it is.
	if (((Actor)GameMidlet.player).ticks == this.currentId) {
	this.introPending = true;
	}

	this.layoutBoard();
	this.layoutPanels();
	active = true;

	this.selectedIndex = -1;

	this.fillCells(levelData);

	Display3.refresh();
	}

	/**
	 * Places each character whose ticks is not -1 near the bottom of the screen, with the local
	 * player on the left panel and the other on the right, and registers non-local characters with
	 * RemoteCharacters. On narrow screens the span is fixed: with width 240, scale 1 and
	 * panelWidth 40, bx is 25 and boardW 190, giving player X 25 + 15 + 40 = 80 and enemy X 25 +
	 * 190 - 15 - 40 = 160.
	 */
	public final void layoutPanels() {

	LayoutManager.getInstance().update();

	int bx = this.boardX;
	int boardW = this.cellSize << 3;

	if (Display3.screenWidth < 250) {
	boardW = Display3.screenWidth - 50;
	bx     = 25;
	}

	for (int i = 0; i < playerCount; ++i) {
	Character ch = (Character)players.elementAt(i);
	if (ch.ticks == -1) {
	continue;
	}
	if (ch.ticks != ((Actor)GameMidlet.player).ticks)
	{
	RemoteCharacters.register(ch);
	}
	((Actor)ch).homeY = ch.posY = Display3.screenHeight - Display3.bottomMargin - Dimens.lineHeight / 2;

	// When the characters sit higher than the board's height, the panels move out to the left of
	// the board, clamped at the screen edge.
	if (ch.posY < this.cellSize << 3) {
	bx = this.boardX - this.panelWidth - 15 * Dimens.scale;
	if (bx < 0) {
	bx = 0;
	}
	}

	if (Display3.screenHeight < 160) {
	((Actor)ch).homeY = ch.posY = Display3.screenHeight - 10;
	}

	// homeY is kept equal to posY in each adjustment so the character rests where it is placed.
	if (Display3.touchMode == 0 && Display3.screenHeight > 200) {
	((Actor)ch).homeY = ch.posY -= 10;
	}

	if (((Actor)ch).ticks == ((Actor)GameMidlet.player).ticks) {
	this.playerPanelX =  bx + 15 * Dimens.scale + this.panelWidth;
	ch.posX = ch.homeX = this.playerPanelX;
	ch.direction = 0;
	ch.facing = 0;
	} else {
	this.enemyPanelX = bx + boardW - 15 * Dimens.scale - this.panelWidth;
	ch.posX = ch.homeX = this.enemyPanelX;
	ch.direction = ch.facing = Actor.defaultFacing;
	}

	ch.verticalOffset = 0;
	ch.state = 0;
	ch.setAnimFrame(ch.state);
	}
	}

	/**
	 * Builds all 64 cells at their grid positions, stores each resting y in frame and starts each
	 * cell above the board so updateBoard drops it in; animating stays true until every cell has
	 * landed.
	 */
	private void fillCells(byte[][] levelData) {
	this.animating = true;

	for (int row = 7; row >= 0; --row) {
	// Initial upward speed per cell: column 7 starts with velY -20, column 6 with -19, down to
	// column 0 with -13, and each row restarts at 20.
	int fallDelay = 20;
	for (int colIndex = 7; colIndex >= 0; --colIndex) {
	this.cells[row][colIndex] =
	  new Cell(colIndex * this.cellSize, row * this.cellSize,
	           levelData[row][colIndex]);
	this.cells[row][colIndex].frame = this.cells[row][colIndex].posY;
	this.cells[row][colIndex].velY = -fallDelay;
	fallDelay--;
	this.cells[row][colIndex].falling = true;
	// Start height grows with the column: for cellSize 24, column 0 starts at y -24 and column 7
	// at -192.
	this.cells[row][colIndex].posY = -(colIndex * this.cellSize + 24);
	}
	}
	}

	/**
	 * Per-frame update, in order: turn timer, swap slides, falling tiles, centre-out clearing,
	 * particles, the character turn animation with bar drains, then tally lifetimes. A swap that
	 * finishes sliding is checked for a match in the same frame it arrives.
	 */
	public final void updateBoard() {
	super.updateBoard();

	if (!active && !paused) {
	this.updateIdle();
	return;
	}

	// deadline 0 means no running timer. If it expires while the local player has the move keys,
	// returnToMenu drops the turn.
	if (deadline != 0) {
	now = System.currentTimeMillis();
	if (now > deadline) {
	deadline = 0;
	if (this.currentId == ((Actor)GameMidlet.player).ticks && this.centerKey == this.selectKey) {
	this.returnToMenu();
	}
	}
	}

	boolean cellsAnimating  = false;
	boolean allSettling     = true;

	// Walks cells from index 63 down to 0; only cells in state 1, which are sliding after a swap,
	// take part.
	for (int i = 8 * 8 - 1; i >= 0; --i) {
	if (this.cells[i / 8][i % 8] == null) {
	continue;
	}
	if (((TileBase)this.cells[i / 8][i % 8]).state != 1) {
	continue;
	}

	Cell cell = this.cells[i / 8][i % 8];
	int result = 0;

	// Each frame a sliding cell moves half the remaining distance and snaps once half the gap is
	// at most 1. For posX 0 and targetX 24 the steps are 12, 18, 21, then a snap to 24; the next
	// frame reports arrival (-1) and returns the cell to state 0.
	if (cell.posX == cell.targetX && cell.posY == cell.targetY) {
	result = -1;
	} else if (Math.abs((cell.targetX - cell.posX) / 2) <= 1 &&
	           Math.abs((cell.targetY - cell.posY) / 2) <= 1) {
	cell.posX = cell.targetX;
	cell.posY = cell.targetY;
	} else {
	if (cell.posX != cell.targetX) {
	cell.posX += (cell.targetX - cell.posX) / 2;
	}
	if (cell.posY != cell.targetY) {
	cell.posY += (cell.targetY - cell.posY) / 2;
	}
	if (MathUtil.distance(cell.posX, cell.posY, cell.targetX, cell.targetY) <= cell.size / 5) {
	result = 2;
	} else {
	result = 1;
	}
	}

	// allSettling stays true only when every sliding cell has arrived, or none slide; the falling
	// phase below waits for that.
	if (result == -1) {
	((TileBase)this.cells[i / 8][i % 8]).state = 0;
	cellsAnimating = true;
	} else {
	allSettling = false;
	}
	}

	// After a swap lands, if neither end forms a line of three, the pick and cursor trade places
	// and swapCells runs again to slide the tiles back and re-show the keys; otherwise a local
	// move is sent as the (selected, cursor) pair. swapPending is cleared afterward, so the undo
	// slide is not checked again.
	if (cellsAnimating && this.swapPending) {
	if (!this.canMatchAt(this.cursorIndex)
	    && !this.canMatchAt(this.selectedIndex)) {
	int tmp = this.cursorIndex;
	this.cursorIndex = this.selectedIndex;
	this.selectedIndex = tmp;
	this.swapCells();
	this.centerKey = this.selectKey;
	this.rightKey = this.skipKey;
	} else if (this.currentId == ((Actor)GameMidlet.player).ticks) {
	NetRequests.getInstance().sendPair(this.selectedIndex, this.cursorIndex);
	}
	this.swapPending = false;
	this.selectedIndex = -1;
	}

	if (allSettling) {
	boolean anyColliding = false;
	for (int i = 8 * 8 - 1; i >= 0; --i) {
	if (this.cells[i / 8][i % 8] == null) {
	continue;
	}
	if (!this.cells[i / 8][i % 8].falling) {
	continue;
	}

	// Falling tile motion: horizontal speed shrinks by 1 per frame until it is within ±1, vertical
	// speed grows by 2 per frame, and the tile stops exactly at frame, its resting y.
	this.cells[i / 8][i % 8].posX += this.cells[i / 8][i % 8].velX;
	if (this.cells[i / 8][i % 8].velX > 1 || this.cells[i / 8][i % 8].velX < -1) {
	this.cells[i / 8][i % 8].velX -= this.cells[i / 8][i % 8].velX / MathUtil.abs(this.cells[i / 8][i % 8].velX);
	}
	this.cells[i / 8][i % 8].posY += this.cells[i / 8][i % 8].velY;
	this.cells[i / 8][i % 8].velY += 2;

	if (this.cells[i / 8][i % 8].posY >= this.cells[i / 8][i % 8].frame) {
	this.cells[i / 8][i % 8].posY = this.cells[i / 8][i % 8].frame;
	this.cells[i / 8][i % 8].falling = false;
	} else {
	anyColliding = true;
	}
	}
	// Once nothing falls on the local player's turn, a board laid out by fillCells or restoreBoard
	// (introPending) shows the keys if hasPossibleMove finds a move and asks for a sync otherwise.
	// Any other landing re-runs resolveMatches when matchPending is set.
	if (!anyColliding && this.animating) {
	if (this.currentId == ((Actor)GameMidlet.player).ticks) {
	if (!this.introPending) {
	if (this.matchPending) {
	this.resolveMatches();
	}
	} else if (!this.hasPossibleMove()) {
	NetRequests.getInstance().sendSync();
	} else {
	this.centerKey = this.selectKey;
	this.rightKey = this.skipKey;
	}
	this.introPending = false;
	}
	this.animating = false;
	}
	}

	// Clears a square around the board centre that grows every 10 steps, spawning a hit effect per
	// tile; clearTimer rises by 2 per frame, and at 50 the columns drop and the timer stops. At 10
	// the rows and columns span 3 to 4, at 40 they span 0 to 7, and at 0 the range is empty.
	if (this.clearTimer != -1) {
	if (this.clearTimer % 10 == 0) {
	for (int i = 4 - this.clearTimer / 10; i < 4 + this.clearTimer / 10; ++i) {
	for (int j = 4 - this.clearTimer / 10; j < 4 + this.clearTimer / 10; ++j) {
	this.spawnHitEffect(this.cells[i][j].posX + 12, this.cells[i][j].posY + 12,
	                    this.cells[i][j].type);
	this.cells[i][j].type = -1;
	}
	}
	}
	this.clearTimer += 2;
	if (this.clearTimer >= 50) {
	this.dropColumns();
	this.clearTimer = -1;
	}
	}

	Cell cell;
	// j is decremented after each removal so the element shifted into slot j is not skipped.
	for (int j = 0; j < this.effects.size(); ++j) {
	cell = (Cell)this.effects.elementAt(j);

	// A ring counts life 1, 2, 3 and is removed at 3, so it lasts two updates.
	if (cell.life > 0) {
	++cell.life;
	if (cell.life == 3) {
	this.effects.removeElementAt(j--);
	continue;
	}
	}

	// Burst particles use the same horizontal decay as tiles but gain 1 of fall speed per frame,
	// count frame up to 19 while state is 1, and vanish once below Display3.screenBottom.
	if (cell.falling) {
	cell.posX += cell.velX;
	if (cell.velX > 1 || cell.velX < -1) {
	cell.velX -= cell.velX / MathUtil.abs(cell.velX);
	}
	cell.posY += cell.velY;
	cell.velY++;

	if (cell.state == 1 && cell.frame < 19) {
	cell.frame++;
	}
	if (cell.posY + this.boardY > Display3.screenBottom) {
	this.effects.removeElementAt(j--);
	}
	continue;
	}

	// Homing particles keep their heading in velY. They turn by gravity * state per frame until
	// within 10 of the bearing to the target, then lock onto it and speed up by 2 per frame; the y
	// difference is negated here and in stepY, so headings treat y as pointing up.
	int angle = MathUtil.angle(cell.targetX - cell.posX, -(cell.targetY - cell.posY));
	if (MathUtil.abs(angle - cell.velY) > 10) {
	cell.velY -= cell.gravity * cell.state;
	cell.velY = MathUtil.normalize(cell.velY);
	} else {
	cell.velY = angle;
	cell.value += 2;
	}

	if (cell.frame >= 4) {
	cell.frame = 0;
	}
	cell.frame++;
	// value is the speed; each product is shifted right by 10, that is, divided by 1024.
	int stepX = ((cell.value * MathUtil.cos(cell.velY)) >> 10);
	int stepY = (-(cell.value * MathUtil.sin(cell.velY)) >> 10);

	// A particle is removed once it is closer to its target than one step.
	if (MathUtil.distance(cell.posX, cell.posY, cell.targetX, cell.targetY) >= cell.value) {
	cell.posX += stepX;
	cell.posY += stepY;
	} else {
	this.effects.removeElementAt(j--);
	}
	}

	// The turn animation runs only for a character whose action is -1 and whose posX is within 10
	// of homeX. At phase -1 it starts: the other character gets anim 20 and state 4, both are
	// marked busy, and turnState counts down from 20 (30 with hintShown). When the count passes 0
	// it becomes -2 and homeX is reset to the panel X; the next pass at -2 sets action 0, and
	// activeSide decides between state 10 and state 0.
	for (int j = 0; j < 2; ++j) {
	Character ch = (Character)players.elementAt(j);
	if (ch.action == -1 && MathUtil.abs(ch.homeX - ch.posX) < 10) {
	if (this.turnState == -2) {
	this.turnState = -1;
	ch.action = 0;

	if (((Actor)ch).ticks == this.activeSide) {
	ch.setState((byte)10);
	ch.setAnim(10);
	} else {
	ch.state = 0;
	if (this.activeSide != -1) {
	ch.setAnim(9);
	}
	}

	this.hintShown = false;
	if (((Actor)ch).ticks == ((Actor)GameMidlet.player).ticks) {
	ch.facing = 0;
	}
	} else if (ch.action == -1) {
	if (ch.flagged && Display3.frameCounter % 6 == 3) {
	this.spawnBurst(ch.posX, ch.posY - ch.height, 0);
	}

	if (this.turnState == -1) {
	for (int b = 0; b < 2; ++b) {
	Character other = (Character)players.elementAt(b);
	if (((Actor)other).ticks != ((Actor)ch).ticks) {
	other.setAnim(20);
	other.state = 4;
	((Actor)other).busy = true;
	((Actor)ch).busy = true;
	}
	}
	this.turnState = 20;
	if (this.hintShown) {
	this.turnState = 30;
	}
	} else if (this.turnState >= 0) {
	--this.turnState;
	if (this.turnState == -1) {
	this.turnState = -2;
	if (((Actor)ch).ticks == ((Actor)GameMidlet.player).ticks) {
	ch.homeX = playerPanelX;
	} else {
	ch.homeX = this.enemyPanelX;
	}
	}
	}
	}
	}

	// bonus drains into maxHealth, and shield into maxSpeed, by a step of maxEnergy / 100 + 1,
	// clamped so the pool ends at exactly 0. With maxEnergy 250 the step is 3, so a bonus of 7
	// moves 3, 3, then 1; negative pools move the other way.
	if (ch.bonus > 0) {
	int inc = ch.maxEnergy / 100 + 1;
	if (ch.bonus - inc < 0) {
	inc = ch.bonus;
	}
	ch.bonus -= inc;
	ch.maxHealth += inc;
	} else if (ch.bonus < 0) {
	int dec = ch.maxEnergy / 100 + 1;
	if (ch.bonus + dec > 0) {
	dec = -ch.bonus;
	}
	ch.maxHealth -= dec;
	ch.bonus += dec;
	}

	if (ch.shield > 0) {
	int inc = ch.maxEnergy / 100 + 1;
	if (ch.shield - inc < 0) {
	inc = ch.shield;
	}
	ch.shield -= inc;
	ch.maxSpeed += inc;
	} else if (ch.shield < 0) {
	int dec = ch.maxEnergy / 100 + 1;
	if (ch.shield + dec > 0) {
	dec = -ch.shield;
	}
	ch.maxSpeed -= dec;
	ch.shield += dec;
	}
	}

	// Each tally loses one frame of life per update and is removed at 0.
	for (int j = 0; j < this.floatingTexts.size(); ++j) {
	Cell entry = (Cell)this.floatingTexts.elementAt(j);
	--entry.life;
	if (entry.life <= 0) {
	this.floatingTexts.removeElementAt(j--);
	}
	}
	}

	/**
	 * Reports whether any cell has the same type as both cells at one of the 16 offset pairs; the
	 * result decides whether the local player is offered the move keys or a sync is sent. For m =
	 * 0 the row offsets are 0 and 0 and the column offsets 1 and -2, comparing (r, c) with (r, c +
	 * 1) and (r, c - 2); every offset is bounds-checked first.
	 */
	private boolean hasPossibleMove() {
	for (int row = 0; row < 8; ++row) {
	for (int col = 0; col < 8; ++col) {
	for (int m = 0; m < this.knightMoves.length; ++m) {
	if (row + this.knightMovesAlt[m][0] >= 0
	    && row + this.knightMovesAlt[m][0] < 8
	    && row + this.knightMovesAlt[m][1] >= 0
	    && row + this.knightMovesAlt[m][1] < 8
	    && col  + this.knightMoves[m][0] >= 0
	    && col  + this.knightMoves[m][0] < 8
	    && col  + this.knightMoves[m][1] >= 0
	    && col  + this.knightMoves[m][1] < 8
	    && this.cells[row][col].type ==
	    this.cells[row + this.knightMovesAlt[m][0]][col + this.knightMoves[m][0]].type
	    && this.cells[row][col].type ==
	    this.cells[row + this.knightMovesAlt[m][1]][col + this.knightMoves[m][1]].type) {
	return true;
	}
	}
	}
	}
	return false;
	}

	/**
	 * Spawns the effect for one cleared tile at board-local (x, y). Types 0 and 4 make a burst at
	 * the tile, and types 5 and -1 make nothing; every other type makes a ring plus homing
	 * particles that fly to a point taken from the current mover's character.
	 */
	private void spawnHitEffect(int x, int y, int type) {
	if (type == -1) {
	return;
	}
	Character c = GameScene2.findCharacter(this.currentId);
	if (c == null) {
	return;
	}
	int cx = 0;
	int cy = 0;
	switch (type) {
	default: break;

	case 0:
	this.spawnBurst(x + this.boardX, y + this.boardY, 0);
	return;

	// Type 1 aims at the character's middle, or, when baseYOffset is above 0, at a point 27 pixels
	// beside its panel X (left for the local player, right otherwise) and 22 above posY.
	case 1:
	cx = c.posX;
	cy = c.posY - c.height / 2;
	if (c.baseYOffset > 0) {
	if (((Actor)c).ticks == ((Actor)GameMidlet.player).ticks) {
	cx = this.playerPanelX - 20 - 7;
	} else {
	cx = this.enemyPanelX + 7 + 20;
	}
	cy = c.posY - 22;
	}
	break;

	// Type 2 aims at the moving end of the upper bar. With panelWidth 40, maxHealth 50 and
	// maxEnergy 100 the fill is 20 wide, so the local player's target X is playerPanelX - 20 - 40
	// + 20; maxEnergy must be nonzero.
	case 2:
	if (((Actor)c).ticks == ((Actor)GameMidlet.player).ticks) {
	cx = this.playerPanelX - 20 - this.panelWidth + c.maxHealth * this.panelWidth / c.maxEnergy;
	} else {
	cx = this.enemyPanelX + (this.panelWidth - c.maxHealth * this.panelWidth / c.maxEnergy) + 20
	     - c.maxHealth * this.panelWidth / c.maxEnergy;
	}
	cy = c.posY - 2 - 10 * Dimens.scale;
	break;

	// Type 3 does the same for the lower bar, using maxSpeed over maxMana.
	case 3:
	if (((Actor)c).ticks == ((Actor)GameMidlet.player).ticks) {
	cx = this.playerPanelX - 20 - this.panelWidth + c.maxSpeed * this.panelWidth / c.maxMana;
	} else {
	cx = this.enemyPanelX + (this.panelWidth - c.maxSpeed * this.panelWidth / c.maxMana) + 20
	     - c.maxSpeed * this.panelWidth / c.maxMana;
	}
	cy = c.posY - 5 * Dimens.scale;
	break;

	case 4:
	this.spawnBurst(x + this.boardX, y + this.boardY, 4);
	return;

	case 5:
	return;
	}

	Cell trail = new Cell(x + this.boardX, y + this.boardY);
	trail.life = 1;
	this.effects.addElement(trail);

	// Type 1 gets one particle and the other types three.
	int count = (type == 1) ? 1 : 3;
	for (int i = 0; i < count; ++i) {
	Cell particle = new Cell(x + this.boardX, y + this.boardY);
	particle.size = (short)type;
	particle.frame = MathUtil.random(3);
	// velX holds the bearing from the tile to the target, and velY starts at that bearing plus or
	// minus 90, with the side chosen by state, so the particle starts off-line and turns in toward
	// the target.
	particle.velX = MathUtil.angle(cx - x, -(cy - y));
	particle.state = (byte)MathUtil.either(-1, 1);
	particle.velY = MathUtil.normalize(particle.velX + particle.state * 90);

	int bx = (10 * MathUtil.cos(particle.velY) >> 10);
	int by = (-(10 * MathUtil.sin(particle.velY)) >> 10);

	particle.targetX = (short)cx;
	particle.targetY = (short)cy;
	particle.posX += bx;
	particle.posY += by;
	particle.frame = 0;
	// Speed starts at 4 plus MathUtil.random(4), and gravity, used as the turn rate, at 10 plus
	// MathUtil.random(5).
	particle.value = (byte)(MathUtil.random(4) + 4);
	particle.gravity = (short)(10 + MathUtil.random(5));
	this.effects.addElement(particle);
	}
	}

	/**
	 * Adds a ring and three falling particles at screen point (x, y). Each particle gets a random
	 * sideways speed to either side and a random upward speed, with value holding type.
	 */
	private void spawnBurst(int x, int y, int type) {
	if (type == -1) {
	return;
	}
	Cell ring = new Cell(x, y);
	ring.life = 1;
	this.effects.addElement(ring);
	for (int i = 0; i < 3; ++i) {
	int sign = MathUtil.either(-1, 1);
	Cell particle = new Cell(x, y);
	particle.falling = true;
	particle.frame = MathUtil.random(3);
	// The integer division turns the roll into whole pixels, so a roll of 57 becomes 5.
	particle.velX = sign * (MathUtil.random(100) / 10);
	particle.velY = -MathUtil.random(100) / 10;
	particle.value = (byte)type;
	particle.state = 1;
	particle.life = 0;
	this.effects.addElement(particle);
	}
	}

	/**
	 * True when the tile at index forms a line of three with two neighbours of its type at one of
	 * the six offset pairs; always false while nothing is picked or tiles are falling. For index
	 * 10 (row 1, column 2), pair 0 compares it with (1, 1) and (1, 0).
	 */
	private boolean canMatchAt(int index) {
	if (this.selectedIndex == -1 || this.animating) {
	return false;
	}

	for (int i = 0; i < this.diagonalOffsets.length; ++i) {
	if (index / 8 + this.straightOffsets[i][0] >= 0
	    && index / 8 + this.straightOffsets[i][0] < 8
	    && index / 8 + this.straightOffsets[i][1] >= 0
	    && index / 8 + this.straightOffsets[i][1] < 8
	    && index % 8 + this.diagonalOffsets[i][0] >= 0
	    && index % 8 + this.diagonalOffsets[i][0] < 8
	    && index % 8 + this.diagonalOffsets[i][1] >= 0
	    && index % 8 + this.diagonalOffsets[i][1] < 8
	    && this.cells[index / 8][index % 8].type ==
	    this.cells[index / 8 + this.straightOffsets[i][0]][index % 8 + this.diagonalOffsets[i][0]]
	    .type
	    && this.cells[index / 8][index % 8].type ==
	    this.cells[index / 8 + this.straightOffsets[i][1]][index % 8 + this.diagonalOffsets[i][1]]
	    .type) {
	return true;
	}
	}
	return false;
	}


// input handling
	public final void handleInput() {
	// A press inside the board with nothing picked clears pointerPressed, moves the cursor to the
	// pressed cell and starts a drag.
	super.handleInput();
	if (Display3.pointerPressed && Display3.contains(this.boardX, this.boardY,
	    this.cellSize << 3, this.cellSize << 3)) {
	if (this.selectedIndex == -1) {
	Display3.pointerPressed = false;
	this.dragging = true;
	// With boardX 24 and cellSize 24, a press at x 80 lands in column (80 - 24) / 24 = 2.
	int col = (Display3.dragX - this.boardX) / this.cellSize;
	int row = (Display3.dragY - this.boardY) / this.cellSize;
	this.cursorIndex = (row << 3) + col;
	}
	}

	// A drag past half a cell picks the cursor tile, moves the cursor one step and swaps; with
	// cellSize 24 the threshold is 12 pixels. A dx below -12 swaps with the right neighbour and a
	// dy below -12 with the tile below, and each direction checks the board edge first.
	if (!this.swapPending && !this.animating && this.centerKey == this.selectKey
	    && this.centerKey != idleKey && this.dragging) {
	if (Display3.pointerHeld) {
	int dx = Display3.getDragDx();
	int dy = Display3.dragDelta();
	if (dx < -this.cellSize / 2) {
	if (this.cursorIndex % 8 < 7) {
	this.selectedIndex = this.cursorIndex;
	++this.cursorIndex;
	this.dragging = false;
	this.swapCells();
	}
	} else if (dx > this.cellSize / 2) {
	if (this.cursorIndex % 8 > 0) {
	this.selectedIndex = this.cursorIndex;
	--this.cursorIndex;
	this.dragging = false;
	this.swapCells();
	}
	} else if (dy < -this.cellSize / 2) {
	if (this.cursorIndex / 8 < 7) {
	this.selectedIndex = this.cursorIndex;
	this.cursorIndex += 8;
	this.dragging = false;
	this.swapCells();
	}
	} else if (dy > this.cellSize / 2) {
	if (this.cursorIndex >= 8) {
	this.selectedIndex = this.cursorIndex;
	this.cursorIndex -= 8;
	this.dragging = false;
	this.swapCells();
	}
	}
	}
	// Releasing the pointer ends the drag without a swap.
	if (Display3.pointerReleased) {
	Display3.pointerReleased = false;
	this.dragging = false;
	}
	}

	// keypad
	if (!active || this.centerKey == idleKey) {
	return;
	}

	// Keys 2, 4, 6 and 8 move the cursor up, left, right and down within the board; swapCells then
	// swaps it with the picked tile if one is picked and returns at once otherwise.
	if (Display3.isKeyPressed(2)) {
	if (!this.swapPending && !this.animating) {
	if (this.cursorIndex >= 8) {
	this.cursorIndex -= 8;
	}
	this.swapCells();
	}
	} else if (Display3.isKeyPressed(4)) {
	if (!this.swapPending && !this.animating) {
	if (this.cursorIndex % 8 > 0) {
	--this.cursorIndex;
	}
	this.swapCells();
	}
	} else if (Display3.isKeyPressed(6)) {
	if (!this.swapPending && !this.animating) {
	if (this.cursorIndex % 8 < 7) {
	++this.cursorIndex;
	}
	this.swapCells();
	}
	} else if (Display3.isKeyPressed(8)) {
	if (!this.swapPending && !this.animating) {
	if (this.cursorIndex / 8 < 7) {
	this.cursorIndex += 8;
	}
	this.swapCells();
	}
	}
	}

	/**
	 * Starts a swap between the cursor and picked tiles; it does nothing when no tile is picked or
	 * tiles are falling. Each Cell keeps its grid slot but takes the other's type and screen
	 * position, and state 1 makes updateBoard slide it to its own target, which draws as the two
	 * tiles trading places. The keys are hidden and swapPending is set so updateBoard checks the
	 * result when the slide ends.
	 */
	private void swapCells() {
	if (this.selectedIndex == -1) {
	return;
	}
	if (this.animating) {
	return;
	}
	this.centerKey       = idleKey;
	this.rightKey  = null;
	this.swapPending = true;
	this.dragging    = false;

	Cell cell  = this.cells[this.cursorIndex / 8][this.cursorIndex % 8];
	Cell other = this.cells[this.selectedIndex / 8][this.selectedIndex % 8];

	int  tmpX    = cell.posX;
	int  tmpY    = cell.posY;
	short tmpType = cell.type;

	cell.posX  = other.posX;
	cell.posY  = other.posY;
	cell.type  = other.type;
	other.posX = tmpX;
	other.posY = tmpY;
	other.type = tmpType;
	other.state = 1;
	cell.state  = 1;
	return;
	}

	/**
	 * Marks every run of three or more equal types in a row or column, skipping cells of type -2,
	 * then sends all cells with sendMarkedCells. If no run exists and checkPending is set, it
	 * clears the flag and calls returnToMenu.
	 */
	private void resolveMatches() {
	boolean matchFound = false;
	Cell cell;

	for (int i = 0; i < this.cells.length * this.cells[0].length; ++i) {
	if (this.cells[i / 8][i % 8].type == -2) {
	continue;
	}
	// runLength counts matching neighbours after i, so 2 means three tiles. For i 5 with equal
	// types at 5, 6 and 7, the scan stops at 8 because that index is in the next row, giving
	// runLength 2 and marking 5 to 7.
	int runLength = 0;
	int next = i + 1;

	// horizontal match
	while (next % 8 < 8 && next < this.cells.length * this.cells[0].length) {
	cell = this.cells[i / 8][i % 8];
	if (next / 8 != i / 8) {
	break;
	}
	Cell neighbor = this.cells[next / 8][next % 8];
	if (cell.type != neighbor.type) {
	break;
	}
	++runLength;
	next++;
	}

	if (runLength > 1) {
	for (int k = i; k < i + runLength + 1; ++k) {
	this.cells[k / 8][k % 8].marked = true;
	matchFound = true;
	}
	}

	runLength = 0;
	next = i + 8;

	// vertical match
	while (next % 8 == i % 8 && next < this.cells.length * this.cells[0].length) {
	cell = this.cells[i / 8][i % 8];
	Cell neighbor = this.cells[next / 8][next % 8];
	if (cell.type != neighbor.type) {
	break;
	}
	++runLength;
	next += 8;
	}

	if (runLength > 1) {
	// (runLength + 1 << 3) parses as (runLength + 1) * 8, so the loop marks runLength + 1 cells
	// down the column.
	for (int k = i; k < i + (runLength + 1 << 3); k += 8) {
	this.cells[k / 8][k % 8].marked = true;
	matchFound = true;
	}
	}
	}

	if (matchFound) {
	NetRequests.getInstance().sendMarkedCells(this.cells);
	return;
	} else if (this.checkPending) {
	this.checkPending = false;
	this.returnToMenu();
	}
	}

	/**
	 * Closes gaps in every column. Each tile of type -1 makes every tile above it move down one
	 * slot, keeping its old posY so it falls into place, and the top slot becomes type -2,
	 * starting 24 pixels higher. Tiles already falling keep their speed; others start at velY -4,
	 * -5 and so on up the column.
	 */
	private void dropColumns() {
	int col  = 0;
	int slot = 0;
	int row  = 0;

	for (col = 0; col < 8; ++col) {
	for (row = 7; row >= 0; --row) {
	if (this.cells[((row << 3) + col) / 8][((row << 3) + col) % 8].type ==
	    -1) {
	int fallDelay = 4;
	int emptyIdx  = (row << 3) + col;
	this.animating = true;

	for (slot = emptyIdx; slot / 8 > 0; slot -= 8) {
	this.cells[slot / 8][slot % 8].type =
	  this.cells[(slot - 8) / 8][(slot - 8) %
	                            8].type;
	// frame is the resting y of the slot the type now belongs to.
	this.cells[slot / 8][slot % 8].frame = (slot / 8) * this.cellSize;
	if (!this.cells[slot / 8][slot % 8].falling) {
	this.cells[slot / 8][slot % 8].velY = -fallDelay;
	fallDelay++;
	this.cells[slot / 8][slot % 8].falling = true;
	}
	this.cells[slot / 8][slot % 8].posY =
	  this.cells[(slot - 8) / 8][(slot - 8) % 8].posY;
	}

	this.cells[0][emptyIdx % 8].type  = -2;
	this.cells[0][emptyIdx % 8].frame = 0;
	if (!this.cells[0][emptyIdx % 8].falling) {
	this.cells[0][emptyIdx % 8].velY    = -fallDelay;
	this.cells[0][emptyIdx % 8].falling = true;
	this.cells[0][emptyIdx % 8].posY    = 0;
	}
	this.cells[0][emptyIdx % 8].posY -= 24;
	// Undoes the loop's decrement so the same row is checked again, since the type just moved into
	// it may also be -1.
	++row;
	}
	}
	}
	}

/**
 * Draws the board layer first, then GameScene2's painting over it.
 */
public final void paint(Graphics g) {
this.paintFrame(g);
super.paint(g);
}

// animations and drawing
public final void paintFrame(Graphics g) {
// After the translate, board contents use board-local coordinates; the clip leaves a half-cell
// border around the 8 cells on each side.
super.paintFrame(g);

if (!active) {
this.drawScene(g);
return;
}

Display3.resetClip(g);
g.translate(this.boardX, this.boardY);

if (IconLoader.loadTile((short)876).atlasIndex != -1) {
for (int i = 0; i < this.floatingTexts.size(); ++i) {
Cell entry = (Cell)this.floatingTexts.elementAt(i);

int y = i * 17;
y = y - this.cellSize / 2 + 8;
// The value named y is passed as the horizontal position, so tallies line up in a row one cell
// below the board, 17 pixels apart. The local player's grow rightward from the left edge and the
// other side's leftward from the right; with cellSize 24 the first own entry sits at -4 and the
// first other one at 196.
if (entry.frame != ((Actor)GameMidlet.player).ticks) {
y = (this.cellSize << 3) - i * 17 + this.cellSize / 2 - 8;
}

// Row type * 16 of image 876 shows the tile type, and the count is drawn at the same x.
g.drawRegion(IconLoader.loadTile((short)876).image, 0,
             entry.type << 4, 16, 16, 0, y,
             (this.cellSize << 3) + this.cellSize, 3);
Display3.font.drawText(g, "" + entry.value, y,
                       (this.cellSize << 3) + this.cellSize - Dimens.lineHeight / 2, 2);
}
}

g.setClip(-this.cellSize / 2, -this.cellSize / 2,
          (this.cellSize << 3) + this.cellSize,
          (this.cellSize << 3) + this.cellSize);

TileImage icon = null;

// The cursor blinks off one frame in ten during the local player's turn; with a tile picked, it
// alternates between the two rows of its image every 3 frames.
if (this.cursorIndex >= 0 && this.cells[this.cursorIndex / 8][this.cursorIndex % 8] != null &&
    (this.currentId != ((Actor)GameMidlet.player).ticks || Display3.frameCounter % 10 != 5)) {
icon = IconLoader.loadTile((short)((Display3.screenWidth > 250) ? 878 : 879));
if (icon.atlasIndex != -1) {
int row = (this.selectedIndex != -1 && Display3.frameCounter % 6 < 3) ? 1 : 0;
g.drawRegion(icon.image, 0, row * this.cellSize, this.cellSize,
             this.cellSize, 0,
             this.cells[this.cursorIndex / 8][this.cursorIndex % 8].posX,
             this.cells[this.cursorIndex / 8][this.cursorIndex % 8].posY, 0);
}
}

icon = IconLoader.loadTile((short)((Display3.screenWidth > 250) ? 875 : 876));
if (icon.atlasIndex != -1) {
for (int i = 0; i < 8; ++i) {
for (int j = 0; j < 8; ++j) {
// Only types 0 or above are drawn, so -1 and -2 slots stay blank; the type selects the atlas row
// at type * cellSizeByte.
if (this.cells[i][j] != null && this.cells[i][j].type >= 0) {
g.drawRegion(icon.image, 0,
             this.cells[i][j].type * this.cellSizeByte,
             this.cellSizeByte, this.cellSizeByte, 0,
             this.cells[i][j].posX, this.cells[i][j].posY, 0);
}
}
}
}

Display3.resetClip(g);
if (Display3.screenHeight > 160) {
this.drawScene(g);
}

this.drawStatusBars(g);

Display3.resetClip(g);
String timerText = "";

if (deadline != 0) {
// now - deadline is negative while time remains, so 5500 ms left gives -5 and prints 5; now is
// refreshed only by updateBoard.
long remaining = (now - deadline) / 1000;
timerText = timerText + -remaining;
}
Display3.font2.drawText(g, "" + timerText, this.boardX + (this.cellSize << 3) / 2,
                        this.boardY + (this.cellSize << 3) + Display3.font2.getHeight() + 2, 2);

this.drawEffects(g);
}

/**
 * Draws a 10 by 10 checkerboard starting one cell up and left of the board, clipped to the board
 * plus a half-cell margin, then a two-pixel frame around that margin.
 */
public final void drawGrid(Graphics g) {
g.setClip(this.boardX - this.cellSize / 2, this.boardY - this.cellSize / 2,
          (this.cellSize << 3) + this.cellSize + 1,
          (this.cellSize << 3) + this.cellSize + 1);

for (int i = 0; i < 10; ++i) {
for (int j = 0; j < 10; ++j) {
if (j % 2 == i % 2) {
g.setColor(5197647);
} else {
g.setColor(2697513);
}
g.fillRect(this.boardX -
           this.cellSize + i * this.cellSize, this.boardY +
           (j * this.cellSize) - this.cellSize, this.cellSize, this.cellSize);

}
}

g.setColor(0);
g.drawRect(this.boardX - this.cellSize / 2, this.boardY - this.cellSize / 2,
           (this.cellSize << 3) + this.cellSize,
           (this.cellSize << 3) + this.cellSize);
g.drawRect(this.boardX - this.cellSize / 2 + 1,
           this.boardY + 1 - this.cellSize / 2, (this.cellSize << 3) + this.cellSize - 2,
           (this.cellSize << 3) + this.cellSize - 2);
}

/**
 * Draws each character's two bars, numbers and icons. The local player's bars fill from the left;
 * the other's fill from the right, so their fills start at panelWidth minus the filled width.
 * maxEnergy and maxMana are divisors here and must be nonzero.
 */
private void drawStatusBars(Graphics g) {
int healthFill = 0;
int bonusFill  = 0;
int manaFill   = 0;
int shieldFill = 0;
int barX = 0;
int iconOffset = 0;
int iconWidth = 0;
int yShift = 0;
int textAnchor = 0;

for (int idx = 0; idx < 2; ++idx) {
Character ch = (Character)players.elementAt(idx);

TileImage lightning = null;
// During the turn animation, a waiting character in state 0 gets a blinking 48 * Dimens.scale icon
// centred on it: 882 when hintShown and 881 otherwise.
if (this.turnState != -1) {
if (ch.action == -1 && ch.state == 0) {
lightning = IconLoader.loadTile(
              (short)(this.hintShown ? 882 : 881));
if (lightning.atlasIndex != -1) {
int blinkRow = (Display3.frameCounter % 6 < 3)
               ? 0
               : 1;
g.drawRegion(lightning.image, 0, 48 *
             Dimens.scale * blinkRow, 48 * Dimens.scale,
             48 * Dimens.scale, 0, ch.posX,
             ch.posY - ch.height / 2, 3);
}
}
}

if (((Actor)ch).ticks == ((Actor)GameMidlet.player).ticks) {
barX = this.playerPanelX -
       (10 + 10 * Dimens.scale + this.panelWidth);
iconWidth = this.panelWidth - 16 * Dimens.scale;
iconOffset = this.panelWidth - 7;
yShift = -2;
textAnchor = 1;

if (Display3.screenHeight > 160) {
Display3.font.drawText(g, "" + ch.getMoney() + " " +
                       GameStrings.getCurrencyName(), barX + this.panelWidth,
                       ch.posY, 1);
}
// The offsets are zeroed here because the other branch adds to them with += and they carry over
// between loop passes.
manaFill = healthFill = bonusFill = shieldFill = 0;
} else {
barX = this.enemyPanelX +
       (10 + 10 * Dimens.scale);
// With panelWidth 40, maxHealth 30 and maxEnergy 120, the fill is 10 wide and starts 30 from barX.
healthFill += this.panelWidth -
              ch.maxHealth * this.panelWidth / ch.maxEnergy;
manaFill += this.panelWidth -
            ch.maxSpeed * this.panelWidth / ch.maxMana;
// bonusFill and shieldFill place the wider preview bars of maxHealth + bonus and maxSpeed +
// shield, drawn behind the main fills while a pool drains.
bonusFill  = this.panelWidth -
             (ch.maxHealth + ch.bonus) *
             this.panelWidth / ch.maxEnergy;
shieldFill = this.panelWidth -
             (ch.maxSpeed + ch.shield) *
             this.panelWidth / ch.maxMana;
yShift     = this.panelWidth + 2;
iconOffset = 8;
textAnchor = 0;
iconWidth  = 16 * Dimens.scale;

if (Display3.screenHeight > 160) {
Display3.font.drawText(g, "" + ch.getMoney() + " " +
                       GameStrings.getCurrencyName(), barX, ch.posY, 0);
}
}

Display3.font.drawText(g, "" + ch.maxHealth, barX + yShift,
                       ch.posY - (Dimens.lineHeight << 1) + 3 *
                       Dimens.scale - Dimens.lineHeight / 2, textAnchor);

Display3.font.drawText(g, "" + ch.maxSpeed, barX + yShift,
                       ch.posY - Dimens.lineHeight + 3 * Dimens.scale -
                       Dimens.lineHeight / 2, textAnchor);

// Star icon 880 with the baseYOffset number shows while baseYOffset is above 0 and blinks every 3
// frames while slot counts down; applyMoveResult sets slot to 20, and each draw that shows the
// star takes one off.
if ((ch.baseYOffset > 0 && ch.slot <= 0) ||
    (ch.slot > 0 && Display3.frameCounter % 6 < 3)) {
int starBaseY = ch.posY - Dimens.lineHeight * 3;
IconLoader.drawIcon(g, 880, barX + iconOffset, starBaseY, 3);
Display3.font.drawText(g, "" + ch.baseYOffset,
                       barX + iconWidth, starBaseY - Dimens.lineHeight / 2, textAnchor);
if (ch.slot > 0) {
--ch.slot;
}
}

// background panel
if (ch.bonus == 0 || Display3.frameCounter % 6 < 3) {
// The bar backgrounds flash while bonus is nonzero, in step with the upper fill's colour switch
// below.
g.setColor(0);
} else {
g.setColor(1908254);
}
g.fillRect(barX, ch.posY - (Dimens.lineHeight << 1), this.panelWidth, 6 * Dimens.scale);
g.fillRect(barX, ch.posY - Dimens.lineHeight, this.panelWidth, 6 * Dimens.scale);

// bonus fill
if (ch.bonus > 0) {
// The preview bar of maxHealth + bonus is drawn before the upper fill, so only the part beyond
// maxHealth stays visible.
g.setColor(16583178);
g.fillRect(barX + bonusFill, ch.posY - 4 -
           10 * Dimens.scale,
           (ch.maxHealth + ch.bonus) *
           this.panelWidth / ch.maxEnergy, 6 * Dimens.scale);
}

// health bar
if (ch.bonus == 0 || Display3.frameCounter % 6 < 3) {
g.setColor(16711680);
} else {
g.setColor(16734553);
}
g.fillRect(barX + healthFill, ch.posY -
           (Dimens.lineHeight << 1), ch.maxHealth *
           this.panelWidth / ch.maxEnergy, 6 * Dimens.scale);

// borders
g.setColor(14137273);
g.drawRect(barX, ch.posY - (Dimens.lineHeight << 1),
           this.panelWidth, 6 * (Dimens.scale));
g.drawRect(barX, ch.posY - Dimens.lineHeight,
           this.panelWidth, 6 * (Dimens.scale));

// shield fill
if (ch.shield > 0) {
// Same preview for the lower bar, using maxSpeed + shield.
g.setColor(3771903);
g.fillRect(barX + shieldFill, ch.posY -
           Dimens.lineHeight + 1,
           ((ch.maxSpeed + ch.shield) * this.panelWidth) /
           ch.maxMana, 6 * Dimens.scale - 1);
}

// mana bar
if ((ch.shield == 0 && !ch.flagged) || Display3.frameCounter % 6 < 3) {
// The lower fill flashes while shield is nonzero or the character is flagged.
g.setColor(299247);
} else {
g.setColor(6799871);
}

g.fillRect(barX + manaFill, ch.posY - Dimens.lineHeight + 1,
           ((ch.maxSpeed * this.panelWidth) / ch.maxMana),
           6 * Dimens.scale - 1);
}
}

/**
 * Rings use icon 877 and falling burst particles use sprite frame / 5, which is 0 to 3 for frame
 * up to 19. Homing particles with value 0 or more use frame / 2 + 1, so their frame cycle of 1 to
 * 4 shows sprites 1, 2, 2 and 3.
 */
private void drawEffects(Graphics g) {
for (int i = 0; i < this.effects.size(); ++i) {
Cell particle = (Cell)this.effects.elementAt(i);

if (particle.life > 0) {
IconLoader.drawIcon(g, 877, particle.posX, particle.posY, 3);
} else if (particle.falling) {
this.spriteLoader.draw(particle.frame / 5, particle.posX, particle.posY,
                            0, 3, g);
} else if (particle.value >= 0) {
this.spriteLoader.draw(particle.frame / 2 + 1, particle.posX, particle.posY,
                            0, 3, g);
}
}
}


// callbacks and network
public final void applyMoveResult(byte[] matchedIndices, HudButton[] newTiles, byte combo,
                                  Vector messages) {
// Applies a server move result: it tallies and marks the matched tiles, clears and drops them,
// writes the new tile types, shows combo and message texts, and starts the mover's turn animation.
for (int i = 0; i < matchedIndices.length; ++i) {
this.cells[matchedIndices[i] / 8][matchedIndices[i] % 8].marked = true;

// On tall screens each cleared tile adds to the tally of its type: an existing entry gets 20 more
// frames and one more count, while a new one starts with 40 frames, count 1 and the mover's id.
// Entries are matched by type only.
if (Display3.screenBottom > 300) {
boolean merged = false;
int idx = 0;
while (idx < this.floatingTexts.size()) {
Cell entry = (Cell)this.floatingTexts.elementAt(idx);
if (entry.type == this.cells[matchedIndices[i] / 8][matchedIndices[i] % 8].type) {
merged = true;
entry.life += 20;
entry.value++;
break;
}
++idx;
}

if (!merged) {
Cell entry = new Cell();
entry.type  = this.cells[matchedIndices[i] / 8][matchedIndices[i] % 8].type;
entry.life  = 40;
entry.value = 1;
entry.frame = this.currentId;
this.floatingTexts.addElement(entry);
}
}
}

// Runs before the new types are written, so they land in the slots as they are after dropColumns
// has shifted the column; each newTiles entry holds a flat index in x and a type in y.
this.clearMarkedCells();

for (int i = 0; i < newTiles.length; ++i) {
int pos = newTiles[i].x;
this.cells[pos / 8][pos % 8].type = (short)newTiles[i].y;
}

if (combo > 1) {
Display3.showFloatingText("Combo x".concat(String.valueOf(combo)), Display3.centerX,
                  Display3.centerY, 1, 20);
}

// Messages appear below the centre, with the last argument growing by 30 per line.
if (messages.size() > 0) {
for (int i = 0; i < messages.size(); ++i) {
Display3.showFloatingText((String)messages.elementAt(i),
                  Display3.centerX, Display3.centerY + 40,
                  1, i * 30);
}
}

// update characters
for (int i = 0; i < 2; ++i) {
Character ch = (Character)players.elementAt(i);
ch.waitFrames = 4;
// For each non-mover with pose above 0, the mover is aimed at that character and given action -1,
// which starts the turn animation in updateBoard; findCharacter must find the mover here. A
// positive baseYOffset sets slot to 20 for the star blink.
if (((Actor)ch).ticks == this.currentId || ch.pose <= 0) {
continue;
}
Character mine = GameScene2.findCharacter(this.currentId);
if (mine.action != -1) {
mine.setTarget(ch.posX, ch.posY);
}
mine.action = -1;

if (ch.baseYOffset > 0) {
ch.slot = 20;
}
}

Display3.refresh();
}

/**
 * Clears marked tiles to type -1 with a hit effect each, placed 12 pixels into the tile, then
 * drops the columns.
 */
private void clearMarkedCells() {
for (int row = 0; row < 8; ++row) {
for (int col = 0; col < 8; ++col) {
if (this.cells[row][col].marked) {
this.cells[row][col].marked = false;
this.spawnHitEffect(this.cells[row][col].posX + 12, this.cells[row][col].posY + 12,
                    this.cells[row][col].type);
this.cells[row][col].type = -1;
}
}
}
this.dropColumns();
}

/**
 * Handles a turn notice and ignores it while input is locked. For the local player it resolves
 * matches now and sets matchPending so resolveMatches runs again after the next landing; for
 * anyone else it replays the swap from fromIndex to toIndex. With activeTicks -1 the replay still
 * slides, but swapPending is cleared, so no undo check follows.
 */
public final void onTurnChanged(int activeTicks, int fromIndex, int toIndex) {
if (this.inputLocked) {
return;
}
Actor ch = GameScene2.findCharacter(activeTicks);
if (ch != null && ch.state == 4) {
ch.state = 0;
}

if (activeTicks == ((Actor)GameMidlet.player).ticks) {
this.checkPending = true;
this.resolveMatches();
this.matchPending = true;
return;
}

this.centerKey      = idleKey;
this.rightKey = null;
this.selectedIndex = fromIndex;
this.cursorIndex   = toIndex;
this.swapCells();

if (activeTicks == -1) {
this.swapPending = false;
this.selectedIndex = -1;
}
}

/**
 * Starts a new turn for idTicks with a fresh deadline. The local player gets the move keys if
 * hasPossibleMove finds a move and a sync request otherwise; for any other mover the keys are
 * hidden and checkPending is cleared.
 */
public final void onOpponentTurn(int idTicks) {
if (this.inputLocked) {
return;
}
this.selectedIndex = -1;

deadline = System.currentTimeMillis() + (turnSeconds * 1000);
this.currentId = idTicks;
this.matchPending = false;
if (idTicks == ((Actor)GameMidlet.player).ticks) {
if (this.hasPossibleMove()) {
this.rightKey = this.skipKey;
this.centerKey = this.selectKey;
} else {
NetRequests.getInstance().sendSync();
}
} else {
this.checkPending = false;
this.centerKey = null;
this.rightKey = null;
}
}

/**
 * Rebuilds the board from levelData with the drop-in animation; on the local player's turn,
 * introPending makes updateBoard offer the keys once the tiles land.
 */
public final void restoreBoard(int idTicks, byte[][] levelData) {
this.currentId = idTicks;
if (idTicks == ((Actor)GameMidlet.player).ticks) {
this.introPending = true;
}
this.fillCells(levelData);
}

/**
 * Deactivates the board, unlocks input and stops every character, leaving each with 4 wait frames.
 */
public final void resetBoard() {
super.resetBoard();
active = false;
this.inputLocked = false;
MessagePanel.getInstance().stop();
this.activeSide = -1;
for (int i = 0; i < players.size(); ++i) {
Character ch = (Character)players.elementAt(i);
ch.stopMoving();
ch.waitFrames = 4;
}
}

/**
 * Shows messageLines in the MessagePanel with an OK key that calls back into this board, then
 * locks input so turn notices are ignored. The width is the widest line plus 20, at least 176, and
 * at least 240 * Dimens.scale on screens 240 or more pixels tall.
 */
public final void showMessage(Vector messageLines) {
MessagePanel msg = MessagePanel.getInstance();
String title = "";
Vector lines = messageLines;
msg.title = title;
msg.maxWidth = Display3.textFont.stringWidth(msg.title) +  20 * Dimens.scale;
if (msg.maxWidth < 50 + 20 * Dimens.scale) {
msg.maxWidth = 50 + 20 * Dimens.scale;
}

msg.lines = lines;
// For example, 3 lines with rowHeight 15 and pad 4 give 45 + 8 + 10 plus headerHeight.
msg.height = msg.lines.size() * Dimens.rowHeight + (Dimens.pad << 1) + 10 + 
             Display2.headerHeight;
msg.width = 0;
int idx = 0;
while (idx < msg.lines.size()) {
String title2 = (String)msg.lines.elementAt(idx);
if (Display3.textFont.stringWidth(title2) + 20 > msg.width) {
msg.width = Display3.textFont.stringWidth(title2) + 20;
}
++idx;
}

if (msg.width < 176) {
msg.width = 176;
}

if (Display3.screenHeight >= 240) {
if (msg.width < 240 * Dimens.scale) {
msg.width = 240 * Dimens.scale;
}
}

// The panel is centred horizontally and sits 10 pixels above the bottom margin.
msg.left = (Display3.screenWidth - msg.width) / 2;
msg.top  = Display3.screenBottom - Display3.bottomMargin -
           msg.height - 10;

MessagePanel.getInstance().centerKey = new ActionItem(GameStrings.okLabel, -1, this);

this.centerKey = GameScene2.okKey;
this.rightKey = null;
this.currentId = -1;

GameScene2.clearState();
selection = null;
this.inputLocked = true;
}


/**
 * Overwrites only the types from levelData, leaving positions and animation state as they are;
 * levelData must be at least 8 by 8.
 */
public final void loadCells(byte[][] levelData) {
for (int row = 7; row >= 0; --row) {
int col = 7;
while (col >= 0) {
this.cells[row][col].type = levelData[row][col];
--col;
}
}
}

}
