package unnamed;

/**
 * Build options: whether the coin is named in lower case ("koin") instead of the coin label.
 */
public final class GameConfig {
    /**
     * False, the default, keeps the coin label.
     */
    public static boolean useLowercaseCoin;
}
