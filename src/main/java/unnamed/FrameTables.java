package unnamed;

/**
 * Seat layouts of the table rooms, in percent of the screen. frameTable is the card room's four
 * seats (top, left, bottom, right); frameOffsets is the one LayoutManager uses, none meaning an
 * even ring.
 */
public final class FrameTables {
    /**
     * Each pair is x, y in percent. Index 2, the bottom, is where layoutPlayers puts the local
     * seat of a four-seat table.
     */
    public static int[][] frameTable = {{50, 14}, {10, 42}, {50, 72}, {90, 42}};
    public static int[][] frameOffsets;
}
