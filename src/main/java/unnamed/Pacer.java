package unnamed;

/**
 * Spaces the steps of a command out in time: pause holds the calling thread for a while.
 */
public final class Pacer {
    private static Pacer instance;

    public static Pacer getInstance() {
        if (instance == null) {
            instance = new Pacer();
        }
        return instance;
    }

    /** Waits this many milliseconds. */
    public final void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
