/*
 * A pet trails its owner, walking in straight legs toward points it picks or queues. Each frame,
 * updateBubble advances the animation, queues a new point when the owner strays more than 40
 * pixels from the last one, and alternates idle pauses with walking legs. moveTowardTarget steps
 * along a leg and calls stopMoving at its end, which starts the next queued leg or a pause. paint
 * draws a base image and the current frame of the owner's pending item, mirrored by facing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class FollowerPet extends Enemy {

    // Character this pet follows
    public Character owner;

    // Queue of recent targets to follow
    private Vector targets = new Vector();

    // Last known follow target position
    private int lastTargetX;
    private int lastTargetY;

    // Level read from the owner's item: affects speed
    private int speedLevel;

    // Up-down bobbing offset
    int swayOffset;
    /**
     * Set to +1 while swayOffset rises and -1 while it falls; set to 1 when floating starts.
     */
    private int swayDir;

    // Set once a tall sprite is drawn; the pet then floats
    boolean facingLeft;

    /**
     * Base images drawn under the pet, with index 0 used when floating and 1 otherwise.
     */
    public static Image[] frames = new Image[2];

    // Animation sequences, indexed by state and frame
    // Each array repeats frame indices per animation type
    static final byte[][] frameSequence = {
        {3,3,3,3,3,3,3,3,3,3,3,3},
        {0,0,0,1,1,1,0,0,0,1,1,1},
        {2,2,2,3,3,3,2,2,2,3,3,3}
    };

    // Create pet at a random offset around the player, with a speed level
    public FollowerPet(Character owner) {
        moveMode = 4;
        this.owner = owner;
        target = new HudButton();
        // Picks the spawn point in a box about 80 by 40 pixels around the owner.
        target.x = this.owner.posX - 40 + MathUtil.random(80);
        target.y = this.owner.posY - 20 + MathUtil.random(40);
        // Home and position both start at the spawn point, the origin of the first leg.
        homeX = posX = target.x;
        homeY = posY = target.y;
        // The layer of the owner's pending item sprite becomes speedLevel, which sets animation
        // rate, walking speed and idle choices.
        speedLevel = ((SpriteFrames)IconLoader.getSprite(this.owner.pendingItem)).layer;
    }

    /**
     * Takes the oldest queued point if there is one. Otherwise the pet drifts up to 10 pixels
     * sideways at its current height, and drops the drift when it would leave the pet 35 or more
     * pixels from the player.
     */
    public final void createTarget() {
        if (targets.size() > 0) {
            HudButton target = (HudButton)targets.elementAt(0);
            this.target.x = target.x;
            this.target.y = target.y;
            targets.removeElementAt(0);
        } else {
            int direction = MathUtil.random(20) - 10;
            if (MathUtil.abs(target.x + direction - GameMidlet.player.posX) >= 35) {
                direction = 0;
            }
            target.x += direction;
            target.y = posY;
        }
        // Clamps to the map in 24-pixel tiles: with 30 columns the limit is 720, and any x beyond
        // it becomes 715.
        if (target.x < 0) {
            target.x = 5;
        }
        if (target.x > WorldMap.columns * 24) {
            target.x = WorldMap.columns * 24 - 5;
        }
        if (target.y < 0) {
            target.y = 5;
            return;
        }
        // The bottom limit leaves one tile row plus 6 pixels free.
        if (target.y > WorldMap.rows * 24 - 24) {
            target.y = WorldMap.rows * 24 - 24 - 6;
        }
    }

    // Override Enemy.onMove: recalculate movement target
    public final void onMove() {
        createTarget();
    }

    public final void updateBubble() {
        // Animate walk frame every (3 - speedLevel) ticks
        int speed = 3 - speedLevel;
        int direction;
        // With speedLevel 1 the frame advances every second tick, and with speedLevel 0 every
        // third tick.
        if (Display3.frameCounter % speed == 0) {
            frame++;
        }
        direction = Display3.frameCounter;

        // Sway up-down while walking and floating
        if (state == 1 && posY == homeY) {
            if (facingLeft) {
                if (swayDir == 1) {
                    swayOffset++;
                    if (swayOffset > 3) {
                        swayDir = -1;
                    }
                } else {
                    swayOffset--;
                    if (swayOffset < -3) {
                        swayDir = 1;
                    }
                }
            }
        }

        // Wrap animation frame
        if (frame >= 12) {
            frame = 0;
        }

        // Push a new follow target once the owner has moved far enough
        if (lastTargetX != owner.posX || lastTargetY != owner.posY) {
            int dist = MathUtil.distance(lastTargetX, lastTargetY, owner.posX, owner.posY);
            if (dist > 40) {
                // The queued point sits 10 or more pixels to one side of the owner, on the
                // negative side when owner.facing is 0. It falls back to the owner's own spot when
                // that side is not floor.
                direction = 10 + MathUtil.random(20);
                if (owner.facing == 0) {
                    direction = -(10 + MathUtil.random(20));
                }
                if (WorldMap.tileAt(owner.posX + direction, owner.posY) != WorldMap.FLOOR) {
                    direction = 0;
                }
                targets.addElement(new HudButton(owner.posX + direction, owner.posY));
                lastTargetX = owner.posX + direction;
                lastTargetY = owner.posY;
            }
        }

        // Behavior logic based on current state and idle timer
        if (state != 1) {
            if (pauseTicks > 0) {
                if (frame == 0) {
                    // At each animation wrap an idle pet rolls among 3 + 2*speedLevel values. Only
                    // 2 keeps state 2, with a random facing; any other roll idles as 0. A floating
                    // pet always takes state 2.
                    direction = 3 + (speedLevel << 1);
                    state = (byte)MathUtil.random(direction);
                    if (state != 2) {
                        state = 0;
                    } else {
                        facing = (byte)MathUtil.either(0, Actor.defaultFacing);
                    }
                    if (facingLeft) {
                        state = 2;
                    }
                }
                pauseTicks--;
                // A pet more than 35 pixels from its owner cuts the pause short and resets its
                // speed to 4.
                if (MathUtil.distance(posX, posY, owner.posX, owner.posY) > 35) {
                    super.stopMoving();
                    pauseTicks = 0;
                    moveSpeed = 4;
                }
            } else {
                // When the pause is over, the pet picks the next point, faces toward it and starts
                // a leg.
                createTarget();
                if (target.x > posX) {
                    facing = 0;
                } else {
                    facing = Actor.defaultFacing;
                }
                computeTargetAngle();
                state = 1;
            }
        } else {
            moveTowardTarget();
        }
    }

    // Called when movement stops: go idle for a while
    public final void stopMoving() {
        super.stopMoving();
        // The pause lasts 50 ticks plus a random amount.
        pauseTicks = 50 + MathUtil.random(100);
        // If points are still queued, the pause is cancelled and the next leg starts at once at
        // speed 2 + speedLevel, with moveSteps back at 1. Otherwise the next leg gets a random
        // speed from 1 upward.
        if (targets.size() > 0) {
            createTarget();
            if (target.x > posX) {
                facing = 0;
            } else {
                facing = Actor.defaultFacing;
            }
            computeTargetAngle();
            state = 1;
            pauseTicks = 0;
            moveSteps = 1;
            moveSpeed = 2 + speedLevel;
        } else {
            moveSpeed = 1 + MathUtil.random(speedLevel);
        }
    }

    // Render the pet's current animation frame, with sway and flipping
    public final void paint(Graphics g) {
        // Skips drawing when the pet is more than 15 pixels outside the camera's horizontal span,
        // when the owner is busy, or during a transition on the main menu screen.
        if ((posX + 15) * Dimens.scale < Tracker.getInstance().cameraX
            || (posX - 15) * Dimens.scale > Tracker.getInstance().cameraX + Display3.screenWidth
            || owner.busy
            || (Display3.transitionTicks > 0 && Display3.currentScreen == MainMenuScreen.getInstance()))
            return;

        SpriteFrames frames = (SpriteFrames)IconLoader.getSprite(owner.pendingItem);
        if (frames.typeId == -1) return;

        // Type ids of 2000 and above use a loaded tile image; lower ids cut a region from a shared
        // sheet described by IconLoader.tiles.
        if (frames.typeId >= 2000) {
            TileImage img = IconLoader.loadTile(frames.regionIds[frameSequence[state][frame]]);
            if (img.atlasIndex == -1) return;

            // A sprite drawn high above its base makes the pet float
            if (!facingLeft && frames.yOffsets[0] + img.height < -10 && img.height > 0) {
                facingLeft = true;
                swayDir = 1;
            }

            // Draw the base image under the pet
            g.drawImage(FollowerPet.frames[facingLeft ? 0 : 1], posX * Dimens.scale, (posY - 1) * Dimens.scale, 3);

            // Draw sprite at flipped or normal position
            g.drawRegion(
                img.image, 0, 0,
                img.width, img.height,
                facing,
                posX * Dimens.scale + frames.xOffsets[frameSequence[state][frame]] * Dimens.scale
                    - ((facing == Actor.defaultFacing)
                        ? (((frames.xOffsets[frameSequence[state][frame]] * Dimens.scale) << 1)
                            + img.width * Dimens.scale)
                        : 0),
                (posY + swayOffset) * Dimens.scale + frames.yOffsets[frameSequence[state][frame]] * Dimens.scale,
                0
            );
        } else {
            // Sizes in the tile table are unscaled, so the source rectangle is multiplied by
            // Dimens.scale.
            TileDef def = IconLoader.tiles[frames.regionIds[frameSequence[state][frame]]];
            if (!facingLeft && frames.yOffsets[0] + def.height < -10 && def.height > 0) {
                facingLeft = true;
                swayDir = 1;
            }
            // Draw the base image under the pet
            g.drawImage(FollowerPet.frames[facingLeft ? 0 : 1], posX * Dimens.scale, (posY - 1) * Dimens.scale, 3);

            // When facing equals defaultFacing, x is pulled back by twice the offset plus the
            // width, which mirrors the sprite around posX. Example: at scale 1 with posX 100,
            // offset -5 and width 20, it draws at 95 normally and at 85 when mirrored.
            g.drawRegion(
                IconLoader.getSheet(def.sheet).image,
                def.srcX * Dimens.scale,
                def.srcY * Dimens.scale,
                def.width * Dimens.scale,
                def.height * Dimens.scale,
                facing,
                posX * Dimens.scale + frames.xOffsets[frameSequence[state][frame]] * Dimens.scale
                    - ((facing == Actor.defaultFacing)
                        ? (((frames.xOffsets[frameSequence[state][frame]] * Dimens.scale) << 1)
                            + def.width * Dimens.scale)
                        : 0),
                (posY + swayOffset) * Dimens.scale + frames.yOffsets[frameSequence[state][frame]] * Dimens.scale,
                0
            );
        }
    }

    // Move toward target as vector step
    public final void moveTowardTarget() {
        int stepSize = moveSpeed;
        // Below 70 power the step shrinks in proportion: moveSpeed 4 at power 50 gives 2, and at
        // power 20 gives 0, which is raised to 1.
        if (owner.power < 70) {
            stepSize = moveSpeed * owner.power / 100;
        }
        if (stepSize <= 0) {
            stepSize = 1;
        }
        // Position is recomputed from the leg's start on every step rather than accumulated, using
        // sin and cos in fixed point with 10 fractional bits; dx is shifted before the multiply by
        // stepSize, dy after it.
        int dx = stepSize * (moveSteps * MathUtil.cos(MathUtil.normalize(angle)) >> 10);
        int dy = -stepSize * (moveSteps * MathUtil.sin(MathUtil.normalize(angle))) >> 10;
        posX = homeX + dx;
        posY = homeY + dy;
        int distMoved = MathUtil.distance(homeX, homeY, posX, posY);
        moveSteps++;
        // The leg ends once the distance from its start passes targetDistance, and stopMoving then
        // begins a pause or the next queued leg.
        if (distMoved > super.targetDistance) {
            stopMoving();
        }
    }
}
