package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A contest of six lanes, watched from the world. Its result, 99 [UTF contest, UTF winner, winner's
 * lane, stock, food allowance, tax, money received (ints), n, n x short image of the contestant of
 * each lane], opens a ResultPanel over the world; the figures are the player's own.
 */
public final class ContestManager {
    public static final byte RESULT = 99;
    /** The frame of its strip of five that a contestant is shown in. */
    public static int[][] animationFrames = {{0}};
    private static ContestManager instance;

    public String contestName;
    /** The contestant of each lane: its lane in ticks, its strip in imageId (-1 when the lane is empty). */
    public Actor[] contestants = new Actor[6];
    /** The screen the contest is watched from, which its result closes back to. */
    public BaseScreen screen;

    public static ContestManager getInstance() {
        if (instance == null) {
            instance = new ContestManager();
        }
        return instance;
    }

    private ContestManager() {
        for (int i = 0; i < contestants.length; i++) {
            contestants[i] = new Actor();
            // Each lane keeps its own number, 0 to 5, in ticks.
            contestants[i].ticks = i;
        }
    }

    public static void handle(Packet packet) throws IOException {
        DataInputStream in = packet.data;
        ContestManager contest = getInstance();
        // Fields are read in the packet's order; reading one out of place shifts every later
        // field.
        contest.contestName = in.readUTF();
        contest.screen = Network.getMainScreen();
        ResultPanel panel = new ResultPanel();
        panel.title = in.readUTF();
        panel.type = in.readByte();
        panel.stock = in.readInt();
        panel.foodAllowance = in.readInt();
        panel.tax = in.readInt();
        panel.received = in.readInt();
        int n = in.readByte();
        // Lanes from n on get -1 and show empty; a count above six leaves the extra images unread.
        for (int i = 0; i < contest.contestants.length; i++) {
            contest.contestants[i].imageId = i < n ? in.readShort() : -1;
        }
        // The panel replaces any menu or dialog already open over the world.
        Display3.overlay = panel;
    }
}
