package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * What the fishing scene runs under it: the world the player stands in.
 */
public final class GameState {
    /** The text over the notice board object of a home (id 846). */
    public static String homeName = "";

    public static String getDescription() {
        return homeName;
    }

    public static WorldMap getCurrentState() {
        return WorldMap.getInstance();
    }

    /** 124 [target]: the target of the action chosen in the message panel. */
    public static void applyTarget(short target) {
        // Locked on Session's class so this packet's open, write and close don't interleave with
        // another packet being written.
        synchronized (Session.class) {
            Session session = Session.getInstance();
            session.open((byte) 124);
            session.writeShort(target);
            session.close();
        }
    }

    /** Stops the local player where it stands. */
    public static void reset() {
        GameMidlet.player.stopMoving();
        // The queue is emptied as well, so a queued move cannot start the player walking again.
        GameMidlet.player.moveQueue.removeAllElements();
    }
}
