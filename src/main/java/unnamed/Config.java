package unnamed;

/**
 * The seed the farm's sowing tool sows.
 */
public final class Config {
    /**
     * One value for the whole game, shared by every screen since it is static.
     */
    public static short selectedId;
}
