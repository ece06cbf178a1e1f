package unnamed;

/**
 * Requests that take the player somewhere: 5 makes the character, 10 travels to a view (9 a
 * district of the city, 10 the plantation, 11 the housing), 12 opens a player's achievements and
 * 14 picks an option of a server list.
 */
public final class Navigator extends PacketWriter {
    public static final byte CREATE = 5, TRAVEL = 10, ACHIEVEMENTS = 12, OPTION = 14;
    private static Navigator instance;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /** Sends the character being made: its gender and the items it wears. */
    public final synchronized void refresh() {
        Character player = main.GameMidlet.player;
        open(CREATE);
        writeByte(player.mode);
        writeByte(player.effects.size());
        for (int i = 0; i < player.effects.size(); i++) {
            writeShort(((ItemEntry) player.effects.elementAt(i)).itemId);
        }
        close();
    }

    /** Travels to a view, in the district chosen on the city map. */
    public final synchronized void open(int view) {
        open(TRAVEL);
        writeByte(view);
        writeByte(MapScreen.getInstance().selectedIndex);
        close();
    }

    public final synchronized void navigateTo(int ticks) {
        open(ACHIEVEMENTS);
        writeInt(ticks);
        close();
    }

    public final synchronized void setOption(int listId, byte flag, int row, byte option) {
        open(OPTION);
        writeInt(listId);
        writeByte(flag);
        writeShort(row);
        writeByte(option);
        close();
    }
}
