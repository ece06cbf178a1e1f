package unnamed;

/**
 * The fertiliser the farm's watering tool gives with the water.
 */
public final class Stats {
    /**
     * Kept statically, so the chosen fertiliser stays the same across screens.
     */
    public static short selectedId;
}
