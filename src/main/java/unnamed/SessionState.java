package unnamed;

/**
 * Notes that the seats of the open table room changed (a player came or left, the room was
 * sent again), so the room takes the seats in once, on its next frame or refresh.
 */
public final class SessionState {
    private static SessionState instance;
    public boolean dirty;

    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    /**
     * Does nothing unless dirty is set and a room is open. While no room exists the flag stays
     * set, so the change is still taken in once a room opens.
     */
    public static void refresh() {
        GameScene2 room = GameScene2.instance;
        if (getInstance().dirty && room != null) {
            instance.dirty = false;
            room.refreshList();
            if (!GameScene2.inRound) {
                room.layoutPlayers();
            }
            Display3.refresh();
        }
    }
}
