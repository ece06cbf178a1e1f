package unnamed;

/**
 * Graphics settings: qualityLevel 0, 1 or 2 picks the image folder /normal, /medium or /hd.
 */
public final class GameSettings {
    public static int qualityLevel;
    /** The board mode a room asked for, kept until its board opens. */
    public static int pendingMode;
    private static GameSettings instance;
    /** The level kept with the settings. */
    public int level;

    /**
     * Created on first call and never replaced, so every caller shares the one level.
     */
    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
