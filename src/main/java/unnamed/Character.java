/*
 * Drives one character on the tile map, whether it is the local player (GameMidlet.player) or any
 * other, and draws it. The character can walk, jump, stay hidden while moving and enter special
 * tiles, and it can take part in a paired action with a partner. handleInput turns held keys into
 * a velocity for the player. updateBubble runs once per tick: it steps the attack particles and
 * follows the path, then calls updateState. updateState moves toward homeX/homeY, takes moves and
 * state changes from moveQueue, applies the velocity and advances the dialogue. startMove must run
 * before path following, because it allocates the search buffers and runs findPath, which fills
 * closedList. Several steps rewrite shared WorldMap.tiles codes, and interactTile later restores
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class Character extends Actor {

	/**
	 * The row is picked by state and the column by frameIndex, which cycles 0..9, giving the
	 * sprite frame. Row 0 shows frame 0 for five ticks and then frame 1 for five. Row 1 alternates
	 * 0 and 2 the same way. Most other rows hold a single frame. Negative states use row 0, and
	 * updateState leaves the frame unchanged for states of 15 or more.
	 */
	private static byte[][] frameTable = {
		{0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
		{0, 0, 0, 0, 0, 2, 2, 2, 2, 2},
		{3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
		{4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
		{5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
		{6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
		{7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
		{8, 8, 8, 8, 8, 8, 8, 8, 8, 8},
		{9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
		{10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
		{11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
		{12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
		{13, 13, 13, 13, 13, 13, 13, 13, -2, 13},
		{14, 14, 14, 14, 14, 14, 14, 14, 14, 14},
		{0, 0, 0, 0, 0, 1, 1, 1, 1, 1}
	};
	/**
	 * Indexed by facing, so facing must be 0, 1 or 2; it shifts HUD icons and the name label
	 * sideways, in unscaled units.
	 */
	private static byte[] frameOffsets = {-3, 0, 1};
	public static SpriteLoader iconSprites;
	public static SpriteLoader markerSprites;
	public static SpriteLoader effectSprites;
	/**
	 * Counts down one per updateState. At zero or below it is refilled to
	 * MathUtil.random(70)/(range+1)+10, so a larger range gives shorter refills. paint compares it
	 * with range+1 to decide when to draw overlay sprite 606.
	 */
	private short attackCooldown;
	public byte mood;
	public short power;
	public short headIcon;
	public short stunTimer;
	public short fallLimit;
	public short rightIcon;
	public short badgeIcon;
	public short maxHealth;
	public short maxSpeed;
	public short bonus;
	public short shield;
	public short maxEnergy;
	public byte rank;
	public short maxMana;
	public short baseYOffset;
	public short turnCounter;
	public byte pose;
	public byte slot;
	private byte frameIndex;
	public byte percent;
	public byte badge;
	/**
	 * Countdown started at 20 for SMACKING or 30 for KISSING when a character with a partner
	 * reaches its target. When it hits zero, updateState finishes the paired action for both
	 * characters.
	 */
	private byte hitFlash;
	private AttackEffect attackEffect;
    public boolean[][] visited;
    /**
     * Ticks spent on dialogLines: each line stays up for 40 ticks, so dialogIndex/40 picks the
     * line.
     */
    private int dialogIndex;
    /**
     * Counts ticks that left or right has been held. A fresh press toward the other side only
     * turns the character on ticks 0 to 2 and moves from the third tick on. A fresh press toward
     * the side already faced jumps straight to 3 and moves at once.
     */
    private int idleCounter;
    private boolean walking;
    public boolean flagged;
    private int moveAngle;
    public int action;
    public int animCounter;
    public int pathLength;
	public String shortName;
	public int gems;
	public String title;
	public Character partner;
	public Vector effects;
	public boolean autoReturn;
	public int[] money;
	public String moneyText;
    /**
     * Breadth-first queue of packed cells (x + (y << 8)) in the order they were found; entry 0 is
     * the start cell.
     */
    private short[] openList;
    public short tier;
    /**
     * parentList[n] holds the packed cell from which openList[n] was reached, so both arrays share
     * indices.
     */
    private short[] parentList;
    public byte range;
    /**
     * Path written by findPath from the target back to the start; updateBubble walks it by
     * decreasing pathLength.
     */
    private short[] closedList;
    public HudButton target;
    /**
     * Copied from a queued move's height. While it is nonzero, the arrival check in updateState
     * does not clear hidden.
     */
    private short pauseTime;
    public byte verticalOffset;
    public String[] dialogLines;
    /** How far below the middle of a popup's portrait the feet stand. */
    public int panelOffset = 20;
    public short rotation;
    public int ownerId;
    public int partnerId;
    public int targetId;
    public short pendingItem;
    /**
     * Random 10..39-ish bound, as 10 plus MathUtil.random(30): once animCounter passes it, the
     * idle hopping ends.
     */
    private byte idleDuration;
    public Vector followers;
    public boolean flipped;
    public Vector moveQueue;
    public short animId;
    public int totalValue;
    public short shakeTimer;
    /**
     * Set when sortItems hit an exception or an image id of -1; updateBubble then retries the sort
     * every 20 frames.
     */
    private boolean sortFailed;
    public short savedAnim;
    public byte direction;
    private short labelWidth;

	/**
	 * Defaults: -1 marks "none" for icons, badge, slot, rank and pendingItem. money[1] also starts
	 * at -1, and animId 4 is the default look that paint treats as "no override".
	 */
	public Character(){
		money = new int[4];
		money[1] = -1;
		moneyText = "";
		moveQueue = new Vector();
		autoReturn = false;
		rank = -1;
		sortFailed = false;
		walking = false;
		action = 0;
		animCounter = -1;
		idleCounter = 0;
		animId = 4;
		shakeTimer = 0;
		pendingItem = -1;
		headIcon = -1;
		fallLimit = 0;
		rightIcon = -1;
		badgeIcon = -1;
		moveAngle = 0;
		badge = -1;
		pose = 0;
		slot = -1;
		maxHealth = 1000;
		maxSpeed = 300;
		bonus = 0;
		shield = 0;
		maxEnergy = 1000;
		maxMana = 1000;
		hitFlash = 0;
		turnCounter = 0;
		pathLength = 0;
		phase = 0;
		spriteHeight = 42;
		// The random start makes the frame cycles of different characters fall out of step.
		frameIndex = (byte) MathUtil.random(9);
		idleDuration = (byte) (10 + MathUtil.random(30));
	}

	/**
	 * Only the player is ever checked against WorldMap.isBlocked, and only when its state is not
	 * -1 and no overlay is open; every other character reports unblocked. A blocked walking
	 * character (state 1) drops back to standing.
	 */
	private boolean isMoveBlocked(int dx, int dy){
		boolean blocked = false;
		if(this == GameMidlet.player && state != -1 && Display3.overlay == null)
			blocked = WorldMap.isBlocked(posX + dx, posY + dy);
		// if true, character is blocked and will not move
		// if false, character is not blocked and will move
		if(blocked && state == 1)
			state = 0;
		return blocked;
	}
	
	/**
	 * Returns false, without trying a wall slide, when tryMove fails. Otherwise it also calls
	 * tryWallSlide with the same step and returns true.
	 */
	private boolean moveOrSlide(int moveX, int moveY)
    { 
        boolean flag = tryMove(moveX, moveY);
        if(!flag) return false;
        else
        {
            tryWallSlide(moveX, moveY);
            return true;
        }
    }

	/**
	 * An equal x keeps the current facing, so a purely vertical step does not turn the character.
	 */
	private void faceDirection(int targetX){
		if(targetX > this.posX)
			this.facing = 0;
		else if(targetX < this.posX)
			facing = Actor.FACING_LEFT;
	}

	/**
	 * Only acts in state 4, and only when a tile exists 18 units above the feet. It probes the
	 * tile 12 units ahead in direction (dx, dy), raised by 10, and stands the character up only if
	 * that tile is FLOOR.
	 */
	private void leaveBed(int dx, int dy){
		if(this.state != 4)
			return;
		int i = WorldMap.tileIndexAt(this.posX, this.posY - 18);
		if(i == -1)
			return;
		int j = WorldMap.tileAt(this.posX + dx * 12, (this.posY + dy * 12) - 10);
		if(j == WorldMap.FLOOR)
		{
			this.state = 0;
			this.verticalOffset = 0;
		}
	}

	/**
	 * Only acts in state 14. The character is placed at the SeatManager stand point and HUD panel
	 * 0 is shown. The player's position is then sent to the session.
	 */
	private void leaveSeat(){
		if(this.state != 14)
			return;
		else
		{
			this.state = 0;
			setPosition(SeatManager.getInstance().standX, SeatManager.getInstance().standY);
			HudPanel.getInstance().show(0);
			Session.getInstance();
			Session.sendMove(GameMidlet.player.posX, GameMidlet.player.posY, GameMidlet.player.facing, GameMidlet.player.fallLimit);
			// Releasing the down key keeps the same press from also moving the character on this
			// tick.
			Display3.keyHeld[8] = false;
			return;
		}
	}

	/**
	 * The player keeps its search buffers and only clears the map marker. Other characters drop
	 * the target and all buffers, so the next startMove allocates them again.
	 */
	private void resetPath(){
        pathLength = 0;
        walking = false;
        action = 0;
        if(this == GameMidlet.player)
        {
        	WorldMap.markerFacing = -1;
        } else
        {
            target = null;
            openList = null;
            parentList = null;
            closedList = null;
            visited = null;
        }
	}

	/**
	 * State 10 is never interrupted here. States 2, 13 and 4 read the tile one row above the feet
	 * (posY - 15) to pick a vertical offset: -6 for 79 and 54, -6 times Dimens.scale for 81, and
	 * -10 for 92 and 67. Any other state returns to 0 unless the character is in state 14.
	 */
	public final void setState(byte newState){
		if(this.state == 10)
			return;
		if(newState != 2 && newState != 13 && newState != 4)
		{
			if(this.state != 14)
				this.state = 0;
		} else
		{
			short tile = WorldMap.tiles[((posY - 15) / WorldMap.tileSize) * WorldMap.columns + posX / WorldMap.tileSize];
			if(tile != 79 && tile != 81 && tile != 54)
			{
				if(tile == 92 || tile == 67)
					this.verticalOffset = -10;
			} else
			{
				this.verticalOffset = -6;
				if(tile == 81)
					this.verticalOffset = (byte)(Dimens.scale * -6);
			}
			this.state = newState;
		}
		// State 10 starts a jump. For a character whose ticks differ from the player's, the state
		// goes into moveQueue as a HudButton built from -1, -1 and the state. updateState treats
		// an entry with target -1,-1 as a state change rather than a move.
		if(newState == 10)
			this.startJump();
		else
		if(this.ticks != GameMidlet.player.ticks) 
        {
            this.moveQueue.addElement(new HudButton(-1, -1, newState));
        } else
        {
            this.state = newState;
        }
	}

	public final void setMoneyDisplay(int money){
		this.money[0] = money;
		this.moneyText = String.valueOf(Display3.formatMoney(this.money[0])) + GameStrings.dollarSign;
	}

	/**
	 * For each of the three amounts that changed, floating text with the signed difference appears
	 * at a random height above the character, and then the new amount is stored. Unchanged amounts
	 * show nothing.
	 */
	public final void updateMoney(int kl, int em, int gem){
		System.out.println("updateMoney: " + kl + "    " + em + "   " + gem);
		if(this.money[0] != kl){
			Display3.showFloatingText(kl - this.money[0] + "Koin", this.posX, this.posY - MathUtil.random(20), 0, -1);
			this.money[0] = kl;
		}
		if(this.money[2] != em){
			Display3.showFloatingText(em - this.money[2] + "Emas", this.posX, this.posY - MathUtil.random(20), 0, -1);
			this.money[2] = em;
		}
		if(this.gems != gem){
			Display3.showFloatingText(gem - this.gems + "Emas", this.posX, this.posY - MathUtil.random(20), 0, -1);
			this.gems = gem;
		}
	}

	/**
	 * effects is created on first use; paint and sortItems expect it to exist.
	 */
	public final void addItem(ItemEntry itemSlot){
		if(effects == null)
			effects = new Vector();
		effects.addElement(itemSlot);
	}

	@Override
	public final void paint(Graphics g){
		if((posX + 15) * Dimens.scale < Tracker.getInstance().cameraX || (posX - 15) * Dimens.scale > Tracker.getInstance().cameraX + Display3.screenWidth || busy || Display3.transitionTicks > 0 && Display3.currentScreen == Settings.getInstance())
			return;
		if(this.state != 14)
			g.drawImage(WorldMap.shadowImage, (posX + (this.facing != Actor.FACING_LEFT ? -2 : 2)) * Dimens.scale, (posY - 1) * Dimens.scale, 3);
		// set when the extra overlay sprite 606 should be drawn after the next visible item
		boolean flag = false;
		int size = this.effects.size();
		for(int n = 0; n < size; n++){
			Sprite sprite = IconLoader.getSprite(((ItemEntry)effects.elementAt(n)).itemId);
			if(sprite == null || (this.state == 14 && sprite.layer != 30 && sprite.layer != 40 && sprite.layer != 50))
				continue;
			// A layer-40 item is swapped for the animId sprite when animId is not 4. Otherwise
			// overlay 606 is flagged while attackCooldown < range+1, and it is drawn right after
			// the next visible item.
			if(sprite.layer == 40)
			{
				if(this.animId != 4)
					sprite = IconLoader.getSprite(this.animId);
				else
				if((this.animId == 4 || this.animId == 6) && this.attackCooldown < this.range + 1)
					flag = true;
			}
			// On maps 24 and 53 only layers that IconLoader.isAlwaysShown accepts, plus layer 52,
			// are drawn.
			if(WorldMap.mapId != 24 && WorldMap.mapId != 53 || IconLoader.isAlwaysShown(sprite.layer) || sprite.layer == 52)
			{
				sprite.draw(g, super.frame, this.posX * Dimens.scale, (this.posY + super.dirY + this.verticalOffset + super.cooldown) * Dimens.scale, this.facing);
				if(flag)
				{
					Sprite sprite1 = IconLoader.getSprite(606);
					if(WorldMap.mapId != 24 && WorldMap.mapId != 53 || IconLoader.isAlwaysShown(sprite1.layer) || sprite1.layer == 52)
						sprite1.draw(g, super.frame, this.posX * Dimens.scale, (this.posY + super.dirY + this.verticalOffset + super.cooldown) * Dimens.scale, this.facing);
					flag = false;
				}
			}
		}
		// Name and icons are drawn when save slot 0 holds 0 or this is the focused character, but
		// never on map 24.
		if((GameSave.getInstance().slots[0] == 0 || this == WorldMap.focusedCharacter) && WorldMap.mapId != 24)
			paintHud(g, this.posX * Dimens.scale, (this.posY + super.cooldown) * Dimens.scale - Dimens.labelOffset);
		// Three particles are drawn at the base point plus each particle's sideways offset and
		// rising timer. frames runs 0..5, so frames/3 selects sprite frame 0 or 1.
		if(this.attackEffect != null)
		{
			AttackEffect attackeffect = this.attackEffect;
			for(int i = 0; i < 3; i++)
			{
				int j = (attackeffect.baseX + attackeffect.offsets[i]) * Dimens.scale;
				int k = (attackeffect.baseY + attackeffect.timers[i]) * Dimens.scale;
				effectSprites.draw(attackeffect.frames[i] / 3, j, k, 0, 3, g);
			}
		}
		// The marker alternates every 3 frames: frameCounter % 6 of 0..2 draws frame 1 and 3..5
		// draws frame 0.
		if(hitFlash > 0 && this.action == PlayerMenu.SMACKING)
			markerSprites.draw(Display3.frameCounter % 6 >= 3 ? 0 : 1, this.posX * Dimens.scale, this.posY * Dimens.scale - spriteHeight / 2, 0, 3, g);
		super.paint(g);
	}

	/**
	 * y is raised by the scaled sprite height and follows the jump and seat offsets. A head icon
	 * pushes the rest of the label 7 units right. For example, with scale 2, facing 0 (offset -3)
	 * and no head icon, x moves by -6 pixels. Icons are placed from half of labelWidth, which is
	 * measured from the full name.
	 */
	public final void paintHud(Graphics g, int x, int y){
		y = y - spriteHeight * Dimens.scale + (super.dirY + this.verticalOffset) * Dimens.scale;
		int i = 0;
		if(this.headIcon != -1)
		{
			i += 7;
			IconLoader.drawIcon(g, this.headIcon, x + frameOffsets[this.facing] * Dimens.scale - labelWidth / 2, y + Dimens.labelOffset / 2, 3);
		}
        x += (i + frameOffsets[this.facing]) * Dimens.scale;
        if(this.rightIcon != -1)
			IconLoader.drawIcon(g, this.rightIcon, x + Dimens.scale * 6 + labelWidth / 2, y + Dimens.labelOffset / 2, 3);
		if(this.badge != -1)
			iconSprites.draw(this.badge, x + Dimens.scale * 7 + labelWidth / 2, y + 3, 0, 3, g);
		if(super.ticks == GameMidlet.player.ticks)
			Display3.nameFont.drawText(g, super.playerName, x, y, 2);
		else
			Display3.otherNameFont.drawText(g, super.playerName, x, y, 2);
	}

	@Override
	/** The character drawn at a point of a list or a panel. */
	public final void paintAt(Graphics g, int x, int y, boolean flag){
		paint(g, x, y, flag);
	}

	/**
	 * Coordinates here are already screen pixels, so there is no scaling, no visibility test and
	 * no per-map layer filter, and a null effects list is tolerated.
	 */
	public final void paint(Graphics g, int finalX, int finalY, boolean flag){
		g.drawImage(WorldMap.shadowImage, finalX + (this.facing != Actor.FACING_LEFT ? -2 : 2), finalY - 1, 3);
		if(this.effects != null)
		{
			int i = this.effects.size();
			for(int j = 0; j < i; j++)
			{
				Sprite sprite = IconLoader.getSprite(((ItemEntry)this.effects.elementAt(j)).itemId);
				if(sprite != null)
				{
					Sprite sprite1 = sprite;
					if(sprite.layer == 40 && this.animId != 4)
						sprite1 = IconLoader.getSprite(this.animId);
					sprite1.draw(g, super.frame, finalX, finalY, this.facing);
				}
			}
		}
		if(flag)
			paintHud(g, finalX, finalY - Dimens.labelOffset);
		super.paint(g);
	}

	/**
	 * Any pet found under this character's ticks is removed first. refresh may then replace
	 * pendingItem if it drops an item whose layer is -1.
	 */
	public final void setPendingItem(short itemId){
		pendingItem = itemId;
		FollowerPet followerpet = WorldMap.findPet(super.ticks);
		if(followerpet != null)
		{
			WorldMap.removePet(followerpet);
			pendingItem = itemId;
		}
		refresh();
	}

	/**
	 * Session.altCurrency selects slot 3 instead of slot 0; getMoney reads from the same slot.
	 */
	public final void setMoneyInSlot(int val){
		if(Session.altCurrency)
			money[3] = val;
		else
			money[0] = val;
	}

	/**
	 * Names longer than 7 characters become their first 6 plus "..", so "Alexander" becomes
	 * "Alexan..". labelWidth is still measured from the full name.
	 */
	public final void setName(String string){
		super.playerName = string;
		if(string.length() > 7)
			shortName = new StringBuffer(String.valueOf(string.substring(0, 6))).append("..").toString();
		else
			shortName = string;
		labelWidth = (short) Display3.nameFont.textWidth(string);
	}

	public final void setCoins(int coins){
		money[2] = coins;
	}

	/**
	 * Removes only the first item whose sprite layer equals slot, or nothing if none matches. The
	 * new item is appended at the end, not placed in layer order.
	 */
	public final void replaceItem(int item, int slot){
		for(int i = 0; i < effects.size(); i++)
		{
			ItemEntry inventoryslot = (ItemEntry)effects.elementAt(i);
			if(slot == IconLoader.getSprite(inventoryslot.itemId).layer)
			{
				effects.removeElement(inventoryslot);
				break;
			}
		}

		addItem(new ItemEntry((short)item));
	}

	/**
	 * Per-tick state step, called from updateBubble. It advances the frame, moves toward (homeX,
	 * homeY), consumes moveQueue on arrival and resolves paired actions. It then applies and
	 * clears the velocity, steps the jump, and advances the dialogue before updating the bubble.
	 */
	public final void updateState() {
		if(attackCooldown <= 0)
			attackCooldown = (short)((short)(MathUtil.random(70) / (range + 1)) + 10);
		attackCooldown--;
		if(++frameIndex >= 10)
			frameIndex = 0;
		if(state < 0)
			super.frame = frameTable[0][frameIndex];
		else
		if(state < frameTable.length)
			super.frame = frameTable[state][frameIndex];
		// Animations 11, 7 and 9 blink. The original id is saved, and shakeTimer % 10 of 0..5
		// shows it while 6..9 shows id 4. The first default-phase tick after 45 resets the timer;
		// at 46, 46 % 10 = 6, so the look returns to 4 and the blink stops.
		if(shakeTimer != 0 || animId == 11 || animId == 7 || animId == 9)
		{
			if(shakeTimer == 0)
				savedAnim = animId;
			shakeTimer++;
			if(shakeTimer % 10 <= 5)
				animId = savedAnim;
			else
			{
				if(shakeTimer > 45)
					shakeTimer = 0;
				animId = 4;
			}
		}
		// Other characters always move toward their target. The player does so only during an
		// action or on the GameScene2 screen, and never during a jump.
		if((this != GameMidlet.player || action != 0 || Display3.currentScreen == GameScene2.instance) && state != 10)
		{
			// Arrival means being within moveSpeed of the target, measured with posY + cooldown so
			// that hidden height counts.
			if(MathUtil.distance(posX, posY + super.cooldown, homeX, super.homeY) <= super.moveSpeed)
			{
				if(this.hidden && this.pauseTime == 0)
				{
					this.pauseTime = 0;
					this.hidden = false;
					super.cooldown = 0;
				}
				if(this.partner != null && this.hitFlash == 0)
				{
					if(this.action == PlayerMenu.SMACKING)
					{
						this.hitFlash = 20;
					} else 
	                if(this.action == PlayerMenu.KISSING)
					{
						this.hitFlash = 30;
						this.animId = 107;
						this.partner.animId = 107;
						this.attackEffect = new AttackEffect(this.posX, this.posY);
					}
				}
				// Action -5 is path walking, started by startMove. The character snaps to the
				// waypoint and reports it unless an overlay is open. The action ends only when no
				// path steps remain.
				if(this.action == -5)
				{
					this.direction = this.facing;
					this.posX = this.homeX;
					this.posY = super.homeY;
					if(this.pathLength <= 0)
						this.action = 0;
					if(Display3.overlay == null)
					{
						Session.getInstance();
						Session.sendMove(this.posX, this.posY, this.facing, super.cooldown);
					}
					if(Session.locked && GameMidlet.player.ticks == super.ticks)
						this.facing = 0;
				} else{
					
					// Other characters take the arrival point as their new target so they stay put
					// until the next queued entry.
					if(super.ticks != GameMidlet.player.ticks){
						this.homeX = this.posX;
						super.homeY = this.posY + super.cooldown;
					}
					if(this.moveQueue.size() == 0)
					{
						if(this.state == 1)
							this.state = 0;
						this.facing = this.direction;
					} else{
						
						// One queue entry is taken per arrival. The target y includes the entry's
						// height, and a nonzero height sets hidden, so the move runs through
						// cooldown instead of posY.
						HudButton hudbutton = (HudButton)this.moveQueue.elementAt(0);
						this.setTarget(hudbutton.x, hudbutton.y + hudbutton.height);
						this.pauseTime = hudbutton.height;
						if(hudbutton.height != 0)
							this.hidden = true;
						// A target other than (-1, -1) is a move whose code gives the facing.
						// Otherwise the code is a new state: leaving state 14 writes tile 112 at
						// the feet, entering it writes 90, and states 2, 13 and 4 mark the tile
						// above the feet as 90.
						if(this.homeX != -1 || super.homeY != -1)
						{
							this.direction = (byte)hudbutton.code;
							this.facing = this.direction;
						} else
						{
							this.homeX = this.posX;
							super.homeY = this.posY + super.cooldown;
							if(this.state == 14)
								WorldMap.tiles[((this.posY) / WorldMap.tileSize) * WorldMap.columns + this.posX / WorldMap.tileSize] = 112;
							this.state = (byte)hudbutton.code;
							if(this.state == 14)
							{
								this.posY = super.homeY;
								this.posX = this.homeX;
								WorldMap.tiles[((this.posY) / WorldMap.tileSize) * WorldMap.columns + this.posX / WorldMap.tileSize] = 90;
							}
							if(this.state == 2 || this.state == 13 || this.state == 4)
							{
								// Index of the tile one row above the feet, bounds-checked before
								// use.
								int k = ((this.posY - WorldMap.tileSize) / WorldMap.tileSize) * WorldMap.columns + this.posX / WorldMap.tileSize;
								if(k >= 0 && k < WorldMap.tiles.length)
								{
									if(this.state == 4 && WorldMap.tiles[k] == 67)
										this.verticalOffset = -10;
									int i1 = WorldMap.tileIndexAt(this.posX, this.posY - 10);
									super.homeY = this.posY;
									if(i1 != -1)
									{
										short tile = WorldMap.tiles[i1];
										if(tile == 92)
											this.verticalOffset = -10;
										// Tiles 79, 92, 90 and 54 become 90; interactTile later
										// turns 90 back into 92, 54 or 79 from the ground layer.
										if(tile == 79 || tile == 92 || tile == 90 || tile == 54)
											WorldMap.tiles[i1] = 90;
									}
								}
							}
						}
						this.moveQueue.removeElementAt(0);
					}
				}
				// If this is the partner and the owner has left the map, the action is cancelled.
				// If either side is missing, the survivor is freed. Otherwise the one on the right
				// faces left and the other faces right.
				if(this.action != 0 && this.action != -5)
				{
					if(super.ticks == this.partnerId && WorldMap.findCharacter(this.ownerId) == null)
					{
						this.action = 0;
						this.ownerId = -1;
					} else
					if(this.ownerId != -1 && this.partnerId != -1)
					{
						Character character = WorldMap.findCharacter(this.ownerId);
						Character character1 = WorldMap.findCharacter(this.partnerId);
						if(character1 == null || character == null)
						{
							if(character != null)
							{
								character.action = 0;
								character.busy = false;
							}
							if(character1 != null)
							{
								character1.action = 0;
								character1.busy = false;
							}
						} else
						{
							if(character1.posX > character.posX)
							{
								character1.direction = Actor.FACING_LEFT;
								character1.facing = Actor.FACING_LEFT;
								character.direction = 0;
								character.facing = 0;
							} else
							{
								character1.direction = 0;
								character1.facing = 0;
								character.direction = Actor.FACING_LEFT;
								character.facing = Actor.FACING_LEFT;
							}
							// Only the owner resolves the action, and only after stunTimer has run
							// down. Action -3 queues a GameMessage when no dialog is open, 9 sends
							// state and interaction messages, and 12 just clears the action. In
							// every case the three ids are cleared, even for actions that fall to
							// default and keep running.
							if(super.ticks == this.ownerId)
							{
								if(this.stunTimer > 0)
								{
									this.stunTimer--;
								} else
								{
									switch(this.action)
									{
									case -3: 
										if(WorldMap.dialogId == -1)
										{
											GameMessage confirmdialog = new GameMessage(2, 0);
											Display3.messages.addElement(confirmdialog);
										}
										this.action = 0;
										character1.action = 0;
										break;

									case 9: 
										if(this == GameMidlet.player)
										{
											Session.getInstance();
											Session.sendState((byte) 9);
										} else
										if(GameMidlet.player.action == 8 && super.ticks == GameMidlet.player.ownerId)
										{
											Session.getInstance();
											Session.sendState((byte) 8);
											GameMidlet.player.action = 0;
										}
										Session.getInstance();
										Session.sendInteract(character1);
										this.action = 0;
										character1.action = 0;
										break;

									case 12:
										character1.action = 0;
										this.action = 0;
										break;

									default:
										break;
									}
									this.targetId = -1;
									this.ownerId = -1;
									this.partnerId = -1;
								}
							}
						}
					}
				}
			} else{
				
				// Angle to the target with y negated for screen coordinates. The step is moveSpeed
				// times the sine or cosine, shifted right by 10. The shift rounds down, so a
				// product of -1 becomes -1 while +1 becomes 0.
				this.moveAngle = MathUtil.angle(this.homeX - this.posX, -(super.homeY - (this.posY + super.cooldown)));
				int i = super.moveSpeed * MathUtil.cos(this.moveAngle) >> 10;
				int j = -(super.moveSpeed * MathUtil.sin(this.moveAngle)) >> 10;
				// While path walking, the player's tryEnterTile is tried at the next step. If it
				// enters a special tile, the path ends and the character stops.
				if(this.walking && this.action == -5 && GameMidlet.player.tryEnterTile(this.posX + i, this.posY + super.cooldown + j))
				{
					this.resetPath();
					super.velY = 0;
					super.velX = 0;
				} else
				{
					super.velX = i;
					super.velY = j;
					this.dirX = 0;
					super.dirY = 0;
					this.verticalOffset = 0;
					// interactTile runs for each axis still off target, which gets the character
					// up from states 2 and 13 or out of a seat before walking.
					faceDirection(i + this.posX);
					if(this.posX != this.homeX)
						interactTile();
					if(this.posY + super.cooldown != super.homeY)
						interactTile();
					this.state = 1;
				}
			}
		}
		// While hidden, vertical motion changes cooldown instead of posY. For the player, cooldown
		// is clamped at -fallLimit, so with a fallLimit of 30, -33 becomes -30.
		if(this.hidden)
		{
			this.posX += super.velX;
			super.cooldown += super.velY;
			if(super.ticks == GameMidlet.player.ticks && super.cooldown < -this.fallLimit)
				super.cooldown = (short) -this.fallLimit;
		} else
		{
			this.posX += super.velX;
			this.posY += super.velY;
		}
		// Jump: dirY gains dirX each tick, and dirX starts at -speed and rises by 1. With speed 4,
		// dirY runs -4, -7, -9, -10, -10, -9, -7, -4, and the jump ends when |dirX| reaches 4. A
		// dirY beyond 28 also ends it.
		super.dirY += this.dirX;
		if(this.state == 10)
			this.dirX++;
		if(Math.abs(this.dirX) >= super.speed || Math.abs(super.dirY) > 28)
		{
			this.state = 0;
			this.dirX = 0;
			super.dirY = 0;
		}
		// Idle hopping: while standing, animCounter counts up and a jump starts every 6 ticks
		// until it passes idleDuration. Pressing a direction sets it back to -1.
		if(this.animCounter != -1 && this.state == 0)
			if(++this.animCounter > idleDuration)
			{
				this.animCounter = -1;
			} else
			if(this.animCounter % 6 == 0)
				startJump();
		if(this.state == 0)
			this.verticalOffset = 0;
		if(this.state == 1 && super.velX == 0 && super.velY == 0){
			this.state = 0;
		}
		// Velocity applies for one tick only, so movement keys must set it again on every tick.
		super.velX = 0;
		super.velY = 0;
		// When the flash ends, SMACKING sends both characters to state 4 with animation 20 and
		// KISSING gives both animation 12. The partner link and particles are then dropped.
		// hitFlash is only started while partner is set.
		if(this.hitFlash > 0)
		{
			this.hitFlash--;
			if(this.hitFlash == 0)
			{
				if(this.action == PlayerMenu.SMACKING)
				{
					this.partner.state = 4;
					this.partner.animId = 20;
					this.state = 4;
					this.animId = 20;
				} else
				if(this.action == PlayerMenu.KISSING)
				{
					this.animId = 12;
					this.partner.animId = 12;
				}
				this.action = 0;
				this.partner.action = 0;
				this.partner = null;
				this.attackEffect = null;
			}
		}
		// A new bubble is built every tick from line dialogIndex/40, so 3 lines last 120 ticks.
		// The bubble uses style 1 when ownerId is at least 2000000000. Characters whose ticks are
		// at least 2000000000 loop their lines; all others clear them.
		if(this.dialogLines != null)
		{
			String s = this.dialogLines[this.dialogIndex / 40];
			int j1 = 0;
			if(this.ownerId >= 2000000000)
				j1 = 1;
			super.currentBubble = new Tooltip(100, s, (byte)j1);
			this.dialogIndex++;
			if(this.dialogIndex >= this.dialogLines.length * 40)
				if(super.ticks >= 2000000000)
				{
					this.dialogIndex = 0;
				} else
				{
					this.dialogLines = null;
					this.dialogIndex = 0;
				}
		}
		super.updateBubble();
	}

	/**
	 * Subtracts 100, 200, 300 and so on while the rest stays non-negative, and reports the
	 * remainder as a percent of the next step. For 350, 100 and 200 come off, leaving 50 with tier
	 * 3, and percent is 50*100/300 = 16. For 0, the tier is 1 and the percent 0.
	 */
	public final void setTotalValue(int value){
		totalValue = value;
		int k = value;
		int j = 1;
		while(true)
		{
			int n = k - j * 100;
			if(n < 0)
				break;
			j++;
			k = n;
		}

		tier = (byte) j;
		percent = (byte) (k * 100 / (j * 100));
	}

	/**
	 * Player keyboard step. It does nothing in state -1, while busy, during an action or while the
	 * session is locked. Key 2 moves up and key 8 moves down, and they exclude each other. Keys 4
	 * and 6 turn and move left and right, and can combine with up or down. Any direction key
	 * cancels idle hopping and resets the tracker's idle time.
	 */
	public final void handleInput()
	{
		if(state == -1 || busy || this.action != 0 || Session.locked)
			return;
		super.velX = 0;
		super.velY = 0;
		if(Display3.keyHeld[2])
		{
			Tracker.getInstance().idleTime = 0L;
			this.animCounter = -1;
			this.leaveSeat();
			// A hidden character moves up freely. Otherwise a successful moveOrSlide that is not
			// blocked then tries to enter a special tile at the step target.
			if(this.hidden)
			{
				super.velY = -super.moveSpeed;
			} else
			if(moveOrSlide(super.velX, -(super.moveSpeed - 1)))
			{
				if(!isMoveBlocked(super.velX, -(super.moveSpeed - 1)))
				{
					tryEnterTile(this.posX + super.velX, this.posY - (super.moveSpeed - 1));
				} else {
					super.velX = 0;
					super.velY = 0;
				}
			}
		} else
		if(Display3.keyHeld[8])
		{
			Tracker.getInstance().idleTime = 0L;
			this.animCounter = -1;
			interactTile();
			leaveBed(0, 1);
			// A hidden character descends until cooldown would reach 0. It then lands only if the
			// tile half a tile below is FLOOR; otherwise it stops.
			if(this.hidden)
			{
				super.velY = super.moveSpeed;
				if(super.cooldown + super.moveSpeed >= 0)
				{
					super.cooldown = 0;
					if(WorldMap.tileAt(this.posX, this.posY + WorldMap.tileSize / 2) == WorldMap.FLOOR)
						this.hidden = false;
					else
						super.velY = 0;
				}
			} else
				if(!isMoveBlocked(super.velX, super.moveSpeed - 1)) {
					// move down because the character is not blocked
					moveOrSlide(super.velX, super.moveSpeed - 1);
				} else{
					super.velX = 0;
					super.velY = 0;
				}
		}
		if(Display3.keyHeld[4])
		{
			Tracker.getInstance().idleTime = 0L;
			this.animCounter = -1;
			if(this.idleCounter == 0 && this.facing == Actor.FACING_LEFT)
				this.idleCounter = 3;
			this.facing = Actor.FACING_LEFT;
			// Left steps use moveSpeed + 8 and right steps use moveSpeed + 6. leaveBed runs after
			// the move and probes the tile on that side.
			if(this.idleCounter > 2)
			{
				if(this.hidden){
					super.velX = -super.moveSpeed;
				}
				else if(!isMoveBlocked(-(super.moveSpeed + 8), super.velY)){
                    moveOrSlide(-(super.moveSpeed + 8), super.velY);
					leaveBed(-1, 0);
				 }
				else{
					 super.velX = 0;
					 super.velY = 0;
				 }
			}
			this.idleCounter++;
		} else
		if(Display3.keyHeld[6])
		{
			Tracker.getInstance().idleTime = 0L;
			this.animCounter = -1;
			if(this.idleCounter == 0 && this.facing == 0)
				this.idleCounter = 3;
			this.facing = 0;
			if(this.idleCounter > 2)
			{
				if(this.hidden){
					super.velX = super.moveSpeed;
				}
				else if(!isMoveBlocked(super.moveSpeed + 6, super.velY)){
                    moveOrSlide(super.moveSpeed + 6, super.velY);
					leaveBed(1, 0);
                }
				else{
					 super.velX = 0;
					 super.velY = 0;
				}
			}
			this.idleCounter++;
		} else
		{
			this.idleCounter = 0;
		}
		// A move is reported to the session when a new direction press joins keys already held, or
		// after any tap. It is not reported in states 2, 13 or 4.
		boolean flag = false;
		if(Display3.keyPressed[2])
		{
			if(Display3.keyHeld[4] || Display3.keyHeld[6] || Display3.keyHeld[8])
				flag = true;
		} else
		if(Display3.keyPressed[4])
		{
			if(Display3.keyHeld[2] || Display3.keyHeld[6] || Display3.keyHeld[8])
				flag = true;
		} else
		if(Display3.keyPressed[6])
		{
			if(Display3.keyHeld[4] || Display3.keyHeld[2] || Display3.keyHeld[8])
				flag = true;
		} else
		if(Display3.keyPressed[8])
		{
			if(Display3.keyHeld[4] || Display3.keyHeld[6] || Display3.keyHeld[2])
				flag = true;
		}
		if(Display3.keyTapped[2] || Display3.keyTapped[4] || Display3.keyTapped[6] || Display3.keyTapped[8])
		{
			flag = true;
			Display3.clearTapped();
		}
		if(flag && this.state != 2 && this.state != 13 && this.state != 4 && !Display3.keyTapped[2])
		{
			Session.getInstance();
			Session.sendMove(this.posX, this.posY, this.facing, super.cooldown);
		}
		if(super.velX == 0 && super.velY == 0 && this.state == 1)
			this.state = 0;
		if((this.hidden) && (super.velX != 0 || super.velY != 0))
			this.state = 1;
		// Press flags are consumed here so each press counts for one tick only.
		Display3.keyPressed[8] = Display3.keyPressed[6] = Display3.keyPressed[4] = Display3.keyPressed[2] = false;
	}

	/**
	 * animLevel must be below 15, the row count of frameTable; negative values use row 0.
	 */
	public final void setAnimFrame(int animLevel){
		if(animLevel < 0)
			super.frame = frameTable[0][frameIndex];
		else
			super.frame = frameTable[animLevel][frameIndex];
	}

	public final void setTarget(int x, int y){
		this.homeX = x;
		super.homeY = y;
		this.faceDirection(x);
	}
	
	/**
	 * Works only while standing or walking and outside any action other than path walking. Tiles
	 * 79, 81, 54 and 92 seat the character (state 2), and tile 67 gives state 4. The character
	 * snaps to the tile's centre column; for state 2 it also snaps to the tile's bottom row. With
	 * a tile size of 16, x 37 becomes 40 and y 50 becomes 63. The new position and state are sent
	 * to the session, and the method returns true.
	 */
	public final boolean tryEnterTile(int x, int y)
	{
		if((this.state != 0 && this.state != 1) || (this.action != 0 && this.action != -5))
			return false;
		short tile = WorldMap.tiles[(y / WorldMap.tileSize) * WorldMap.columns + x / WorldMap.tileSize];
		if(tile == 79 || tile == 81 || tile == 54)
		{
			this.state = 2;
			this.verticalOffset = -6;
			this.posX = (x / WorldMap.tileSize) * WorldMap.tileSize + WorldMap.tileSize / 2;
			this.posY = (y / WorldMap.tileSize) * WorldMap.tileSize + (WorldMap.tileSize - 1);
			Session.getInstance();
			Session.sendMove(this.posX, this.posY, this.facing, super.cooldown);
			Session.getInstance();
			Session.sendState(this.state);
		} else
		if(tile == 92)
		{
			this.state = 2;
			this.verticalOffset = -10;
			this.posX = (x / WorldMap.tileSize) * WorldMap.tileSize + WorldMap.tileSize / 2;
			this.posY = (y / WorldMap.tileSize) * WorldMap.tileSize + (WorldMap.tileSize - 1);
			Session.getInstance();
			// The server gets the unsnapped y here, while posY holds the snapped value.
			Session.sendMove(this.posX, y, this.facing, super.cooldown);
			Session.getInstance();
			Session.sendState((byte) 2);
		} else
		if(tile == 67)
		{
			this.state = 4;
			this.verticalOffset = -10;
			this.posX = (x / WorldMap.tileSize) * WorldMap.tileSize + WorldMap.tileSize / 2;
			Session.getInstance();
			Session.sendMove(this.posX, y, this.facing, super.cooldown);
			Session.getInstance();
			Session.sendState((byte) 4);
		} else
		{
			return false;
		}
		return true;
	}

	public final int getMoney()
	{
		if(Session.altCurrency)
			return this.money[3];
		else
			return this.money[0];
	}

	/**
	 * Outside states 2 and 13 this only gets the character out of a seat. Otherwise it stands up
	 * and, if the tile 18 units above was marked 90, restores it from groundTiles: FLOOR gives 92,
	 * 97 gives 54 and anything else gives 79.
	 */
	public final void interactTile(){
		if(state != 2 && state != 13)
			leaveSeat();
		else{
			int offsetY = WorldMap.tileIndexAt(posX, posY - 18);
			if(offsetY == -1)
				return;
			state = 0;
			verticalOffset = 0;
			if(WorldMap.tiles[offsetY] == 90)
				if(WorldMap.groundTiles[offsetY] == WorldMap.FLOOR)
					WorldMap.tiles[offsetY] = 92;
				else
				if(WorldMap.groundTiles[offsetY] == 97)
					WorldMap.tiles[offsetY] = 54;
				else
					WorldMap.tiles[offsetY] = 79;
		}
	}

	/**
	 * Only starts from standing or walking. The upward speed is -speed, and a first hop switches
	 * idle hopping on by setting animCounter to 0.
	 */
	public final void startJump(){
		if(this.state == 0 || this.state == 1)
		{
			this.state = 10;
			if(this.animCounter == -1)
				this.animCounter = 0;
			this.dirX = (byte) -super.speed;
		}
	}

	/**
	 * Orders items by ascending sprite layer so that higher layers draw later. Each slot i is
	 * compared with every later item and swapped whenever its layer is greater, after which the
	 * swapped item is carried on. For layers [40, 30, 50] the result is [30, 40, 50]. An item with
	 * no sprite at i stays in place. A missing sprite at j throws, and the catch sets sortFailed.
	 */
	public final void sortItems() {
		sortFailed = false;
		try{
			for(int i = 0; i < effects.size() - 1; i++) {
				ItemEntry inventoryslot = (ItemEntry)effects.elementAt(i);
	
				if(IconLoader.getSprite(inventoryslot.itemId) != null)
					for(int j = i + 1; j < effects.size(); j++) {
						ItemEntry inventoryslot1 = (ItemEntry)effects.elementAt(j);
						if(IconLoader.getSprite(inventoryslot1.itemId).imageId == -1)
							sortFailed = true;
						if(IconLoader.getSprite(inventoryslot1.itemId) != null && IconLoader.getSprite(inventoryslot.itemId).layer > IconLoader.getSprite(inventoryslot1.itemId).layer)
						{
							effects.setElementAt(inventoryslot, j);
							effects.setElementAt(inventoryslot1, i);
							inventoryslot = inventoryslot1;
						}
					}
			}
		}
		catch(Exception exception)
		{
			sortFailed = true;
		}
	}

	/**
	 * Items whose sprite layer is -1 are removed, and i-- rechecks the item that slid into the
	 * slot. pendingItem ends up holding the last removed id.
	 */
	public final void removeEmptyItems() {
		for(int i = 0; i < effects.size(); i++) {
			ItemEntry invSlot = (ItemEntry)effects.elementAt(i);
			if(IconLoader.getSprite(invSlot.itemId).layer != -1)
				continue;
			effects.removeElementAt(i--);
			pendingItem = invSlot.itemId;
		}
	}

	public final void setAnim(int id) {
		animId = (short) id;
	}
	/**
	 * Remove empty items and reload.
	 */
	public final void refresh() {
		removeEmptyItems();
		WorldMap.reloadCharacter(this);
	}
	
	public final void stopMoving() {
		this.dirX = 0;
		super.dirY = 0;
		state = 0;
	}

	/**
	 * target holds screen pixels, so tile coordinates divide by tileSize*scale. Index 0 and
	 * out-of-range indices keep the default code 88. Other characters always start. The player
	 * starts only toward floor, passable or door tiles, or on map 24. A new path starts only when
	 * no action is active or path walking is already under way.
	 */
	public final void startMove() {
		if(visited == null)
			allocatePathBuffers();
		int i = WorldMap.tileSize * Dimens.scale;
		short tile = 88;
        if(this.target.y / i * WorldMap.columns + this.target.x / i > 0 && this.target.y / i * WorldMap.columns + this.target.x / i < WorldMap.tiles.length)
            tile = WorldMap.tiles[this.target.y / i * WorldMap.columns + this.target.x / i];
		if(this != GameMidlet.player || (tile == WorldMap.FLOOR || WorldMap.mapId == 24 || WorldMap.isPassable(tile) || WorldMap.isDoor(tile)))
		{
			this.target.code = 0;
			if(this.action == 0 || this.action == -5)
			{
				this.action = -5;
				this.animCounter = -1;
				this.homeX = this.posX;
				super.homeY = this.posY;
				if(this == GameMidlet.player)
				{
					if(this.posX > this.target.x / Dimens.scale)
						WorldMap.markerFacing = Actor.FACING_LEFT;
					else
						WorldMap.markerFacing = 0;
				}
				findPath();
				return;
			}
		}
	}

	/**
	 * When the target lies in the current cell, the character walks straight to it. The in-cell
	 * offset is halved: with tile size 16 and scale 2, target x 75 gives cell 2 and offset 11, so
	 * x becomes 32 + 5 = 37.
	 */
	public final void findPath() {
		int i = WorldMap.tileSize * Dimens.scale;
		if(this.posX / WorldMap.tileSize == this.target.x / i && this.posY / WorldMap.tileSize == this.target.y / i)
		{
			setTarget(this.target.x / i * WorldMap.tileSize + this.target.x % i / 2, this.target.y / i * WorldMap.tileSize + this.target.y % i / 2);
			return;
		}
		int j = this.posX / WorldMap.tileSize;
		int k = this.posY / WorldMap.tileSize;
		int l = this.target.x / i;
		int i1 = this.target.y / i;
		int j1 = 1;
        int ai[] = new int[4];
        ai[0] = 0;
        ai[1] = -1;
        ai[2] = 1;
        ai[3] = 0;
        int ai1[] = new int[4];
        ai1[0] = -1;
        ai1[1] = 0;
        ai1[2] = 0;
        ai1[3] = 1;
        // Every non-floor, impassable tile is pre-marked visited so the search skips it; a door at
        // the target is opened again.
        for(int l1 = 0; l1 < visited.length * visited[0].length; l1++)
        {
            openList[l1] = 0;
            parentList[l1] = 0;
            closedList[l1] = 0;
            if(WorldMap.tiles[l1] == WorldMap.FLOOR || WorldMap.isPassable(WorldMap.tiles[l1]))
                visited[l1 % WorldMap.columns][l1 / WorldMap.columns] = false;
            else
                visited[l1 % WorldMap.columns][l1 / WorldMap.columns] = true;
        }
        if(WorldMap.isDoor(WorldMap.tileAt(l * WorldMap.tileSize, i1 * WorldMap.tileSize)))
            visited[l][i1] = false;
        boolean flag1 = false;
        // breadth-first search; cells are packed as x + (y << 8)
        openList[0] = (short)(j + (k << 8));
        for(int i2 = 0; !flag1 && i2 < j1; i2++)
        {
            for(int k2 = 0; k2 < 4 && !flag1; k2++)
            {
                int j3 = (openList[i2] & 0xff) + ai[k2];
                int i4 = (openList[i2] >> 8) + ai1[k2];
                if(j3 >= 0 && j3 < visited.length && i4 >= 0 && i4 < visited[0].length && !visited[j3][i4])
                {
                    parentList[j1] = openList[i2];
                    openList[j1++] = (short)(j3 + (i4 << 8));
                    visited[j3][i4] = true;
                    if(l == j3 && i1 == i4)
                        flag1 = true;
                }
                if(j1 >= visited.length * visited[0].length)
                {
                    flag1 = true;
                    break;
                }
            }

        }
        this.pathLength = 0;
        if(flag1)
        {
            // Cancels the player's jump, whichever character ran the search.
            GameMidlet.player.stopMoving();
            // Walks parent links back from the last entry by linear search, writing target-first.
            // pathLength then ends as the index of the start cell, so the first decrement in
            // updateBubble points at the first real step.
            int k3 = j1 - 1;
            closedList[this.pathLength++] = openList[k3];
            while(k3 > 0) 
            {
                for(int l2 = 0; l2 < j1; l2++)
                    if(openList[l2] == parentList[k3])
                    {
                        closedList[this.pathLength++] = openList[l2];
                        k3 = l2;
                        break;
                    }

            }
        }
        this.pathLength--;
        // With no route, pathLength is 0, and the next updateBubble drops it to -1 and ends path
        // walking.
        if(!flag1)
        {
            this.pathLength = 0;
            if(this == GameMidlet.player)
                WorldMap.markerFacing = -1;
        }
	}

	/**
	 * Sized to the current map; startMove only calls this when visited is null.
	 */
	public final void allocatePathBuffers() {
        visited = new boolean[WorldMap.columns][WorldMap.rows];
        openList = new short[WorldMap.columns * WorldMap.rows];
        parentList = new short[WorldMap.columns * WorldMap.rows];
        closedList = new short[WorldMap.columns * WorldMap.rows];
	}

	@Override
	public final void updateBubble()
	{
		if(this.attackEffect != null)
		{
			AttackEffect attackeffect = this.attackEffect;
			for(int i = 0; i < 3; i++)
			{
				// Each particle rises until its timer passes -60, then restarts at 0. It swings 2
				// units per tick between plus and minus (10 - |timer/10|), so the swing narrows as
				// it rises; at timer -30 the limit is 7.
				attackeffect.timers[i]--;
				if(attackeffect.timers[i] < -60)
				{
					attackeffect.timers[i] = 0;
					attackeffect.counters[i] = 6;
				}
				attackeffect.frames[i]++;
				if(attackeffect.frames[i] == 6)
					attackeffect.frames[i] = 0;
				attackeffect.offsets[i] += attackeffect.directions[i] << 1;
				if(attackeffect.directions[i] == 1)
				{
					if(attackeffect.offsets[i] > 10 - MathUtil.abs(attackeffect.timers[i] / 10))
					{
						attackeffect.directions[i] = -1;
						if(attackeffect.counters[i] > 0)
							attackeffect.counters[i]--;
					}
				} else
				{
					if(attackeffect.offsets[i] < -(10 - MathUtil.abs(attackeffect.timers[i] / 10)))
						attackeffect.directions[i] = 1;
					if(attackeffect.counters[i] > 0)
						attackeffect.counters[i]--;
				}
			}
		}
		if(this.sortFailed && Display3.frameCounter % 20 == 10)
			sortItems();
		// Once the character has reached its target with an empty queue, it is removed from the
		// map, and the selection is cleared if it was selected. While the session is locked, the
		// two session ids are kept.
		if(this.autoReturn && (!Session.locked || (super.ticks != Session.firstId && super.ticks != Session.secondId)))
        {
            if(this.moveQueue.size() == 0 && this.posX == this.homeX && this.posY == super.homeY)
            {
                WorldMap.removeCharacter(this);
                if(Session.selected != null && Session.selected.ticks == super.ticks)
                {
                    Session.selected = null;
                    WorldMap.focusedCharacter = null;
                }
            }
        }
		// Each time the current waypoint is reached, pathLength drops by one; below 0 path walking
		// ends. Waypoints are cell centres. At step 1 the exact target, converted from screen
		// pixels, is used instead and the player's walking flag is set, which enables the
		// special-tile check in updateState.
		if(this.homeX == this.posX && super.homeY == this.posY && this.pathLength >= 0)
		{
			this.pathLength--;
			if(this.pathLength < 0)
			{
				this.pathLength = -1;
				this.walking = false;
				this.action = 0;
				if(this == GameMidlet.player)
					WorldMap.markerFacing = -1;
			} else
			{
				int j = (closedList[this.pathLength] & 0xff) * WorldMap.tileSize + WorldMap.tileSize / 2;
				int k = (closedList[this.pathLength] >> 8) * WorldMap.tileSize + WorldMap.tileSize / 2;
				if(this.pathLength == 1)
				{
					GameMidlet.player.walking = true;
					j = this.target.x / Dimens.scale;
					k = this.target.y / Dimens.scale;
					this.pathLength = 0;
				}
				if(this != GameMidlet.player)
				{
					this.state = 1;
					this.setTarget(j, k);
				} else
				if(isMoveBlocked(j - this.posX, k - this.posY) || moveOrSlide(j - this.posX, k - this.posY))
				{
					this.pathLength = 0;
					this.resetPath();
					this.walking = false;
				} else
				if(!WorldMap.isBlocking(WorldMap.tileAt(j, k)))
				{
					this.state = 1;
					this.setTarget(j, k);
				}
			}
		}
		this.updateState();
		// turnCounter counts ticks since the last applied order. An order whose turn matches takes
		// effect, is removed and resets the counter; at most one order applies per tick.
		if(this.followers != null)
		{
			for(int l = 0; l < this.followers.size(); l++)
			{
				Order order = (Order)this.followers.elementAt(l);
				if(order.turn == this.turnCounter)
				{
					this.turnCounter = 0;
					this.animId = order.animId;
					this.followers.removeElement(order);
					break;
				}
			}
			this.turnCounter++;
		}
	}

}
