package unnamed;

/**
 * Where a character stands when it gets up from the seat of a building: the map's entry point.
 */
public final class SeatManager {
    private static SeatManager instance;
    public int standX;
    public int standY;

    /**
     * Made on first use; the stand point stays 0, 0 until it is set.
     */
    public static SeatManager getInstance() {
        if (instance == null) {
            instance = new SeatManager();
        }
        return instance;
    }
}
