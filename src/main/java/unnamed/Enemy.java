/*
 * Actor whose look and timers come from the catalog unit at typeId. updateBubble advances a
 * 12-frame animation. While not walking, it picks a random map point, turns toward it and walks
 * there in a straight line along a stored angle. Each walk is measured from a home point that
 * stopMoving resets to the current position. paint and paintAt draw the current frame from the
 * unit's sprite strip and, for the focused actor, a bar, a countdown and status bubbles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Enemy extends Actor {

    public Enemy() {
        mode = 2;
    }

    public void onUpdate() {}

    /**
     * kind is the catalog unit index; velY copies the speed of 4 set just above. The starting frame
     * is random, so separate enemies do not animate in step.
     */
    public Enemy(final int ticks, final byte kind) {
        playerName = Catalog.unitAt(kind).name;
        mode = 2;
        setHome(0, 0);
        this.facing = 0;
        this.state = 0;
        this.ticks = ticks;
        this.level = 0;
        speed = 4;
        velY = super.speed;
        value = 1;
        this.typeId = kind;
        frame = MathUtil.random(12);
    }

    public void paint(final Graphics g) {
        // Nothing is drawn when the actor lies more than 30 pixels outside the camera's horizontal
        // view, or while the main menu is the current screen.
        if (posX * Dimens.scale + 30 < Tracker.getInstance().cameraX || posX * Dimens.scale - 30 > Tracker.getInstance().cameraX + Display3.viewWidth || Display3.currentScreen == MainMenuScreen.getInstance()) {
            return;
        }
        final UnitData unitData = Catalog.unitAt(this.typeId);
        final TileImage tileImage = IconLoader.loadTile(unitData.equipment[this.level]);
        // An atlas index of -1 means the tile has no image to draw yet.
        if (tileImage.atlasIndex == -1) {
            return;
        }
        // frameSize is computed once as strip height divided by the unit's level field, e.g. a
        // 240-pixel strip with level 6 gives 40-pixel frames.
        if (frameSize == 0) {
            frameSize = (short) (tileImage.height / unitData.level);
        }
        // In mode 7 frame2 keeps whatever was set elsewhere; otherwise it is read from the skills
        // table by state and animation frame.
        if (mode != 7) {
            this.frame2 = unitData.skills[this.state][this.frame];
        }
        // Rank 4 units use anchor 17 (HCENTER|TOP) and are lifted by two thirds of a frame; all
        // others use 33 (HCENTER|BOTTOM), standing on their position.
        g.drawRegion(tileImage.image, 0, this.frame2 * frameSize, tileImage.width, (int) this.frameSize, (int) this.facing, posX * Dimens.scale, posY * Dimens.scale + this.yOffset - ((unitData.rank == 4) ? ((frameSize / 3) << 1) : 0), (unitData.rank != 4) ? 33 : 17);
        super.paint(g);
        this.drawStatus(g, this.frameSize + 2, posX * Dimens.scale, posY * Dimens.scale, WorldMap.focusedCharacter);
    }

    /**
     * Status is drawn only when focus is this actor. The black backing bar is level*5+22 wide and
     * the green fill is healthPercent percent of level*5+20, both times Dimens.scale.
     */
    private void drawStatus(final Graphics g, int offset, final int x, final int y, final TileBase focus) {
        if (focus == this) {
            // The timer runs 60 ticks per catalog count unit. For example, count 5 and elapsed 130
            // leave 170, shown as 2:50. Seconds are not zero-padded, so 125 shows as 2:5.
            final int remaining = Catalog.unitAt(this.typeId).count * 60 - this.elapsed;
            final int barWidth = this.level * 5;
            // Once elapsed passes the full count, the countdown text is dropped and only the bars
            // remain.
            if (this.elapsed > Catalog.unitAt(this.typeId).count * 60) {
                Display2.drawBar(x - (barWidth + 22) * Dimens.scale / 2, y - (18 + this.yOffset) * Dimens.scale - offset, (barWidth + 22) * Dimens.scale, 4 * Dimens.scale, 1, g);
                Display2.drawBar(x - (barWidth + 20) * Dimens.scale / 2, y - (17 + this.yOffset) * Dimens.scale - offset, this.healthPercent * (barWidth + 20) / 100 * Dimens.scale, 2 * Dimens.scale, 65280, g);
            }
            else {
                Display2.drawBar(x - (barWidth + 22) * Dimens.scale / 2, y - (18 + this.yOffset) * Dimens.scale - offset, (barWidth + 22) * Dimens.scale, 4 * Dimens.scale, 1, g);
                Display2.drawBar(x - (barWidth + 20) * Dimens.scale / 2, y - (17 + this.yOffset) * Dimens.scale - offset, this.healthPercent * (barWidth + 20) / 100 * Dimens.scale, 2 * Dimens.scale, 65280, g);
                Display3.textRenderer.drawText(g, new StringBuffer(String.valueOf(remaining / 60)).append(":").append(remaining - remaining / 60 * 60).toString(), x, y - (13 + this.yOffset) * Dimens.scale - offset, 2);
            }
            // In mode 7 the bubbles sit at a fixed offset of 10 instead of just above the frame.
            if (mode == 7) {
                offset = 10;
            }
            if (this.statusFlags[0]) {
                ChatManager.bubbleIcons.draw(0, x - 10 * Dimens.scale, y - (22 + this.yOffset) * Dimens.scale - offset, 0, 3, g);
            }
            if (this.statusFlags[1]) {
                ChatManager.bubbleIcons.draw(1, x + 10 * Dimens.scale, y - (22 + this.yOffset) * Dimens.scale - offset, 0, 3, g);
            }
        }
    }

    /**
     * While stunned, the actor does nothing until more than 10 time units have passed since
     * stunStart. While walking (state 1), it keeps moving. Otherwise, when the frame wraps, it
     * rolls a new state. It then waits out pauseTicks and, once they reach 0, picks a target,
     * faces it and starts walking.
     */
    public void updateBubble() {
        if (this.stunned) {
            if (Display3.currentTime() - this.stunStart > 10) {
                this.stunned = false;
            }
            return;
        }
        // The frame wraps within 0 to 11, the same range the constructor's random start uses.
        if (++frame >= 12) {
            frame = 0;
        }
        this.onIdle();
        if (this.state == 1) {
            this.moveTowardTarget();
        }
        else {
            if (frame == 0) {
                // The roll's range grows by 5 for each typeId step above 50, e.g. 10 for typeId
                // 51. Any result but 2 becomes 0, and state 2 turns the actor to a random side.
                this.state = (byte) MathUtil.random(5 + (this.typeId - 50) * 5);
                if (this.state != 2) {
                    this.state = 0;
                }
                else {
                    this.facing = (byte) MathUtil.either(0, Actor.defaultFacing);
                }
            }
            if (this.pauseTicks > 0) {
                --this.pauseTicks;
                return;
            }
            this.onMove();
            // Faces 0 when the target lies to the right and defaultFacing otherwise.
            if (this.target.x > posX) {
                this.facing = 0;
            }
            else {
                this.facing = Actor.defaultFacing;
            }
            this.computeTargetAngle();
            this.state = 1;
        }
        super.updateBubble();
    }

    public void onMove() {
        createTarget();
    }

    public void onIdle() {
    }

    /**
     * Position is recomputed each step from home plus moveSteps along the angle, in fixed point
     * with trig values scaled by 1024 (hence >>10). When tryMove returns true, tryWallSlide is
     * tried and, if it also returns true, the velocity is added; the walk then stops either way.
     */
    public void moveTowardTarget() {
        final int dx = value * (this.moveSteps * MathUtil.cos(MathUtil.normalize(this.angle)) >> 10);
        final int dy = -value * (this.moveSteps * MathUtil.sin(MathUtil.normalize(this.angle))) >> 10;
        if (this.tryMove(dx, dy)) {
            if (this.tryWallSlide(dx, dy)) {
                posX += super.velX;
                posY += super.velY;
            }
            this.stopMoving();
            return;
        }
        posX = super.homeX + dx;
        posY = super.homeY + dy;
        // Distance is measured from home, so the walk ends on the first step that goes past
        // targetDistance.
        final int distance = MathUtil.distance(super.homeX, super.homeY, posX, posY);
        ++this.moveSteps;
        if (distance > this.targetDistance) {
            this.stopMoving();
        }
    }

    /**
     * The y difference is negated for the angle, matching the negated sine used for dy in
     * moveTowardTarget.
     */
    public void computeTargetAngle() {
        this.targetDistance = MathUtil.distance(posX, posY, this.target.x, this.target.y);
        this.angle = MathUtil.angle(this.target.x - posX, -(this.target.y - posY));
    }

    public void createTarget() {
        // Both coordinates are random values times 4, taken from ranges of columns*6 and rows*6.
        this.target = new HudButton(MathUtil.random(WorldMap.columns * 6) << 2, MathUtil.random(WorldMap.rows * 6) << 2);
    }

    /**
     * Making the current position the new home lets the next walk start counting from here with
     * moveSteps 0.
     */
    public void stopMoving() {
        this.state = 0;
        super.homeX = posX;
        super.homeY = posY;
        velX = 0;
        super.velY = 0;
        this.moveSteps = 0;
    }

    /**
     * Draws like paint but at the given screen point, with no camera cull and no rank 4 lift;
     * status is always drawn because it passes itself as focus.
     */
    public final void paintAt(final Graphics g, final int x, final int y, final boolean flag) {
        final UnitData unitData = Catalog.unitAt(this.typeId);
        final TileImage tileImage = IconLoader.loadTile(unitData.equipment[this.level]);
        if (tileImage.atlasIndex == -1) {
            return;
        }
        if (frameSize == 0) {
            frameSize = (short) (tileImage.height / unitData.level);
        }
        if (mode != 7) {
            this.frame2 = unitData.skills[this.state][this.frame];
        }
        g.drawRegion(tileImage.image, 0, this.frame2 * frameSize, tileImage.width, (int) this.frameSize, (int) this.facing, x, y + this.yOffset, (unitData.rank != 4) ? 33 : 17);
        this.drawStatus(g, this.frameSize + 2, x, y, this);
    }

    /**
     * Steps taken in the current walk, used as the distance along the angle from home.
     */
    public int moveSteps;
    public int angle;
    public int targetDistance;
    public int level = 0;
    public int pauseTicks;
    /**
     * Ticks compared against the catalog count times 60 for the status timer.
     */
    public int elapsed;
    /**
     * Percent from 0 to 100 that sets the green bar's length.
     */
    public int healthPercent;
    public boolean alive = false;
    public boolean visible;
    /**
     * Index 0 draws bubble icon 0 to the left, index 1 draws icon 1 to the right.
     */
    public boolean[] statusFlags = new boolean[2];
    /** On the farm: 1 diarrhoea, 2 flu. */
    public byte illness;
    public byte typeId;
    public byte yOffset;
    public byte frame2;
    public HudButton target;
    public int idleTicks = 0;
    public boolean stunned = false;
    /**
     * Time at which the stun began, compared with Display3.currentTime to end it.
     */
    public int stunStart = 0;
}
