package unnamed;

/**
 * Router of the table-game packets; GameMessageHandler.register() makes itself its handler.
 */
public final class Dispatcher {
    private static Dispatcher instance;
    public GameMessageHandler handler;

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }
}
