package unnamed;

/**
 * A building of the farm: its kind (1 the crate, 2 the warehouse, 4 the pen), its id and the
 * figure that shows it on the map, whose level is the building's.
 */
public final class Building {
    public int kind;
    public short id;
    /**
     * The building's level is read from this figure; Building has no level of its own.
     */
    public Enemy actor;
}
