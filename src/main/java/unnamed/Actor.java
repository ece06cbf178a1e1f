/*
 * Adds to the tile base the per-actor state for walking, facing and speech bubbles. tryMove and
 * tryWallSlide read the state byte and the world map to set velX and velY, using the home point as
 * the reference in some move modes, and tryWallSlide sends its changes over the network. Bubbles
 * are queued by addBubble and shown one at a time. Each frame, updateBubble repositions and
 * expires the current bubble and paint draws it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Actor extends TileBase {

    public int ticks;
    public String playerName = "";
    public int frame;
    public byte speed = 7;

    public byte dirX;
    public byte dirY;

    public int homeX;
    public int homeY;

    public int velX = 0;
    public int velY = 0;
    public int moveSpeed = 4;

    /**
     * Movement state: tryMove freezes the actor in -1 and 14, keeps 2, 4 and 10, and otherwise
     * sets 1 while walking.
     */
    public byte state = 0;

    public static byte defaultFacing = FACING_LEFT;
    public byte facing = Actor.defaultFacing;

    public boolean busy = false;
    public boolean hidden = false;

    public short cooldown = 0;
    public Tooltip currentBubble;

    /**
     * Tooltips waiting behind currentBubble, taken front first.
     */
    public Vector bubbleQueue = new Vector();

    public void paint(Graphics graphics) {
        if (this.currentBubble != null && Display3.currentScreen != MainMenuScreen.getInstance()) {
            this.currentBubble.paint(graphics);
        }
    }

    /**
     * Moves the actor and its home point together, so later home-relative checks start from the
     * new spot.
     */
    public final void setHome(int x, int y) {
        homeX = x;
        this.posX = x;
        homeY = y;
        this.posY = y;
    }

    public void updateBubble() {
        if (this.currentBubble != null) {
            // Keeps the bubble 12 pixels above the sprite's top, so it follows the actor before
            // the tick that may expire it.
            this.currentBubble.setPosition(this.posX, this.posY - this.spriteHeight - 12);

            // When tick returns true the bubble ends, and the next queued one takes its place
            // within the same call.
            if (this.currentBubble.tick()) {
                this.currentBubble = null;
                nextBubble();
            }
        }
    }

    private void nextBubble() {
        // Promotes only when nothing is showing, so a new bubble never replaces one already on
        // screen.
        if (this.currentBubble == null && this.bubbleQueue.size() > 0) {
            this.currentBubble = (Tooltip) this.bubbleQueue.elementAt(0);
            this.bubbleQueue.removeElementAt(0);
        }
    }

    /**
     * Returns true when the actor ends up stopped and false when a velocity was set. Example:
     * state 0, dx 1, dy 0 on a walkable cell sets state 1 and velX to moveSpeed, leaves velY as it
     * was, and returns false.
     */
    public boolean tryMove(int dx, int dy) {
        if (this.state == -1 || this.state == 14) {
            this.velX = 0;
            this.velY = 0;
            return true;
        }

        // Any state other than 2, 4 and 10 is reset here, so only those three reach the stop
        // branch at the end.
        if (this.state != 10 && this.state != 2 && this.state != 4) {
            this.state = 0;
        }

        if (this.state == 0 || this.state == 1) {
            this.state = 1;

            int checkX = this.posX;
            int checkY = this.posY;
            // Move mode 2 tests walkability from the home point rather than the drawn position.
            if (this.moveMode == 2) {
                checkX = this.homeX;
                checkY = this.homeY;
            }

            if (WorldMap.isWalkable(checkX + dx, checkY + dy)) {
                if (dx != 0) {
                    if (dx > 0) {
                        this.velX = this.moveSpeed;
                    } else {
                        this.velX = -this.moveSpeed;
                    }
                }

                if (dy != 0) {
                    if (dy > 0) {
                        this.velY = this.moveSpeed;
                    } else {
                        this.velY = -this.moveSpeed;
                    }
                }

                return false;
            }

            this.velX = 0;
            this.velY = 0;
            return true;
        }

        this.velX = 0;
        this.velY = 0;
        return true;
    }

    /**
     * Tries to start a sideways step around a blocked move and returns true once it has set a
     * velocity and synced. It acts only in states 0 and 1, and never when the tile ahead has id
     * 90.
     */
    public final boolean tryWallSlide(int dx, int dy) {
        if (this.state != 0 && this.state != 1) {
            return false;
        }

        if (WorldMap.tileAt(this.posX + dx, this.posY + dy) == 90) {
            return false;
        }

        int checkX = this.posX;
        // In move mode 0 the probe column sits 7 pixels toward the push, or to the right when dx
        // is 0.
        if (this.moveMode == 0) {
            if (dx < 0) {
                checkX += -7;
            } else {
                checkX += 7;
            }
        }

        if (dx != 0) {
            // Checks the row 24 pixels above, both ahead and at the probe column. Both must be
            // floor for an upward slide; otherwise the row below is tried.
            int t1 = WorldMap.tileAt(checkX + dx, this.posY - 24);
            int t2 = WorldMap.tileAt(checkX, this.posY - 24);

            if (t1 == WorldMap.FLOOR && t2 == WorldMap.FLOOR) {
                this.velY = -this.moveSpeed;
                this.homeX = checkX;
                Network.syncPosition();
                Network.syncState();
                return true;
            }

            t1 = WorldMap.tileAt(checkX + dx, this.posY + 24);
            t2 = WorldMap.tileAt(checkX, this.posY + 24);

            if (t1 == WorldMap.FLOOR && t2 == WorldMap.FLOOR) {
                this.velY = this.moveSpeed;
                this.homeX = checkX;
                Network.syncPosition();
                Network.syncState();
                return true;
            }
        } else if (dy != 0) {
            // For vertical pushes the column 24 pixels to the left is checked first, then the one
            // to the right.
            int t1 = WorldMap.tileAt(checkX - 24, this.posY + dy);
            int t2 = WorldMap.tileAt(checkX - 24, this.posY);

            if (t1 == WorldMap.FLOOR && t2 == WorldMap.FLOOR) {
                this.velX = -this.moveSpeed;
                this.homeY = this.posY;
                Network.syncPosition();
                Network.syncState();
                return true;
            }

            t1 = WorldMap.tileAt(checkX + 24, this.posY + dy);
            t2 = WorldMap.tileAt(checkX + 24, this.posY);

            if (t1 == WorldMap.FLOOR && t2 == WorldMap.FLOOR) {
                this.velX = this.moveSpeed;
                this.homeY = this.posY;
                Network.syncPosition();
                Network.syncState();
                return true;
            }
        }

        return false;
    }

    public void paintAt(Graphics graphics, int x, int y, boolean withLabel) {
    }

    /**
     * Queues the bubble first, then shows it at once only if no bubble is current.
     */
    public final void addBubble(int duration, String text, byte style) {
        this.bubbleQueue.addElement(new Tooltip(duration, text, style));
        nextBubble();
    }
}
