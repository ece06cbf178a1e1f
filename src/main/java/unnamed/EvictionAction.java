package unnamed;

/**
 * OK on the notice of being sent out of a home: to the district of the city last chosen on the
 * city map, or to the first one when the housing (or none) was.
 */
final class EvictionAction implements Screen {
    /**
     * The city map's choice is kept unless it falls outside the districts.
     */
    public final void execute() {
        MapScreen map = MapScreen.getInstance();
        // Only indexes 1 to 6 are districts; any other choice, the housing or none, falls back to
        // 1.
        if (map.selectedIndex < 1 || map.selectedIndex > 6) {
            map.selectedIndex = 1;
        }
        Navigator.getInstance().travel(9);
    }
}
