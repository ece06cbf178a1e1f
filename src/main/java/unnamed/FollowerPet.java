package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class FollowerPet extends Enemy {

    // Character this pet follows
    public Character game;

    // Queue of recent targets to follow
    private Vector targets = new Vector();

    // Last known follow target position
    private int lastTargetX;
    private int lastTargetY;

    // Level read from the owner's item: affects speed
    private int speedLevel;

    // Up-down bobbing offset
    int swayOffset;
    private int swayDir;

    // Set once a tall sprite is drawn; the pet then floats
    boolean facingLeft;

    public static Image[] frames = new Image[2];

    // Animation sequences, indexed by state and frame
    // Each array repeats frame indices per animation type
    static final byte[][] frameSequence = {
        {3,3,3,3,3,3,3,3,3,3,3,3},
        {0,0,0,1,1,1,0,0,0,1,1,1},
        {2,2,2,3,3,3,2,2,2,3,3,3}
    };

    // Create pet at a random offset around the player, with a speed level
    public FollowerPet(Character game) {
        moveMode = 4;
        this.game = game;
        position = new HudButton();
        position.x = this.game.x - 40 + MathUtil.random(80);
        position.y = this.game.y - 20 + MathUtil.random(40);
        homeX = x = position.x;
        homeY = y = position.y;
        speedLevel = ((SpriteFrames)IconLoader.getItem(this.game.pendingItem)).layer;
    }

    public final void createTarget() {
        if (targets.size() > 0) {
            HudButton target = (HudButton)targets.elementAt(0);
            position.x = target.x;
            position.y = target.y;
            targets.removeElementAt(0);
        } else {
            int direction = MathUtil.random(20) - 10;
            if (MathUtil.abs(position.x + direction - GameMidlet.player.x) >= 35) {
                direction = 0;
            }
            position.x += direction;
            position.y = y;
        }
        if (position.x < 0) {
            position.x = 5;
            return;
        }
        if (position.x > Positioner.columns * 24) {
            position.x = Positioner.columns * 24 - 5;
            return;
        }
        if (position.y < 0) {
            position.y = 5;
            return;
        }
        if (position.y > Positioner.rows * 24 - 24) {
            position.y = Positioner.rows * 24 - 24 - 6;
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
        if (Display3.tickCount % speed == 0) {
            frame++;
        }
        direction = Display3.tickCount;

        // Sway up-down while walking and floating
        if (state == 1 && y == homeY) {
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
        if (lastTargetX != game.x || lastTargetY != game.y) {
            int dist = MathUtil.distance(lastTargetX, lastTargetY, game.x, game.y);
            if (dist > 40) {
                direction = 10 + MathUtil.random(20);
                if (((Actor)game).facing == 0) {
                    direction = -(10 + MathUtil.random(20));
                }
                if (Positioner.tileAt(game.x + direction, game.y) != 80) {
                    direction = 0;
                }
                targets.addElement(new HudButton(game.x + direction, game.y));
                lastTargetX = game.x + direction;
                lastTargetY = game.y;
            }
        }

        // Behavior logic based on current state and idle timer
        if (state != 1) {
            if (pauseTicks > 0) {
                if (frame == 0) {
                    direction = 3 + (speedLevel << 1);
                    state = (byte)MathUtil.random(direction);
                    if (state != 2) {
                        state = 0;
                    } else {
                        facing = (byte)MathUtil.randomRange(0, Actor.defaultFacing);
                    }
                    if (facingLeft) {
                        state = 2;
                    }
                }
                pauseTicks--;
                if (MathUtil.distance(x, y, game.x, game.y) > 35) {
                    super.stopMoving();
                    pauseTicks = 0;
                    moveSpeed = 4;
                }
            } else {
                createTarget();
                if (position.x > x) {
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
        pauseTicks = 50 + MathUtil.random(100);
        if (targets.size() > 0) {
            createTarget();
            if (position.x > x) {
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
        if ((x + 15) * TileBase.zoom < Tracker.getInstance().viewX
            || (x - 15) * TileBase.zoom > Tracker.getInstance().viewX + Display3.screenWidth
            || ((Actor)game).busy
            || (Display3.transitionTicks > 0 && Display3.currentScreen == MainMenuScreen.getInstance()))
            return;

        SpriteFrames frames = (SpriteFrames)IconLoader.getItem(game.pendingItem);
        if (((Sprite)frames).iconId == -1) return;

        if (((Sprite)frames).iconId >= 2000) {
            TileImage img = IconLoader.getImage(frames.regionIds[frameSequence[state][frame]]);
            if (img.atlasIndex == -1) return;

            // A sprite drawn high above its base makes the pet float
            if (!facingLeft && frames.yOffsets[0] + img.height < -10 && img.height > 0) {
                facingLeft = true;
                swayDir = 1;
            }

            // Draw the base image under the pet
            g.drawImage(FollowerPet.frames[facingLeft ? 0 : 1], x * TileBase.zoom, (y - 1) * TileBase.zoom, 3);

            // Draw sprite at flipped or normal position
            g.drawRegion(
                img.image, 0, 0,
                img.width, img.height,
                facing,
                x * TileBase.zoom + frames.xOffsets[frameSequence[state][frame]] * TileBase.zoom
                    - ((facing == Actor.defaultFacing)
                        ? (((frames.xOffsets[frameSequence[state][frame]] * Dimens.scale) << 1)
                            + img.width * Dimens.scale)
                        : 0),
                (y + swayOffset) * TileBase.zoom + frames.yOffsets[frameSequence[state][frame]] * TileBase.zoom,
                0
            );
        } else {
            TileDef def = IconLoader.regions[frames.regionIds[frameSequence[state][frame]]];
            if (!facingLeft && frames.yOffsets[0] + def.height < -10 && def.height > 0) {
                facingLeft = true;
                swayDir = 1;
            }
            // Draw the base image under the pet
            g.drawImage(FollowerPet.frames[facingLeft ? 0 : 1], x * TileBase.zoom, (y - 1) * TileBase.zoom, 3);

            g.drawRegion(
                IconLoader.getSheet((int)def.sheetId).image,
                def.srcX * TileBase.zoom,
                def.srcY * TileBase.zoom,
                def.width * TileBase.zoom,
                def.height * TileBase.zoom,
                facing,
                x * TileBase.zoom + frames.xOffsets[frameSequence[state][frame]] * TileBase.zoom
                    - ((facing == Actor.defaultFacing)
                        ? (((frames.xOffsets[frameSequence[state][frame]] * Dimens.scale) << 1)
                            + def.width * Dimens.scale)
                        : 0),
                (y + swayOffset) * TileBase.zoom + frames.yOffsets[frameSequence[state][frame]] * TileBase.zoom,
                0
            );
        }
    }

    // Move toward target as vector step
    public final void moveTowardTarget() {
        int stepSize = moveSpeed;
        if (game.power < 70) {
            stepSize = moveSpeed * game.power / 100;
        }
        if (stepSize <= 0) {
            stepSize = 1;
        }
        int dx = stepSize * (moveSteps * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10);
        int dy = -stepSize * (moveSteps * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
        x = homeX + dx;
        y = homeY + dy;
        int distMoved = MathUtil.distance(homeX, homeY, x, y);
        moveSteps++;
        if (distMoved > super.targetDistance) {
            stopMoving();
        }
    }
}
