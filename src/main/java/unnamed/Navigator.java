package unnamed;

/**
 * Requests that take the player somewhere: 5 makes the character, 10 travels to a view (9 a
 * district of the city, 10 the plantation, 11 the housing), 12 opens a player's achievements,
 * 14 picks an option of a server list and 61 asks for the tables of a game.
 */
public final class Navigator extends PacketWriter {
    public static final byte CREATE = 5, TRAVEL = 10, ACHIEVEMENTS = 12, OPTION = 14, GAME = 61;
    /** The table games in the order of GameStrings.gameMenuNames, by the code packet 61 answers with. */
    public static final byte[] GAMES = {3, 7, 21, 22};
    /** 120 [form, serial, number] a scratch card's top-up; 123 [action, mode, row] an action of a list's row. */
    public static final byte TOP_UP = 120, DISPATCH = 123;
    private static Navigator instance;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /** Sends the character being made: its gender and the items it wears. */
    public final synchronized void sendCharacter() {
        Character player = main.GameMidlet.player;
        open(CREATE);
        writeByte(player.mode);
        // The item count goes before the ids, and each id is a short.
        writeByte(player.effects.size());
        for (int i = 0; i < player.effects.size(); i++) {
            writeShort(((ItemEntry) player.effects.elementAt(i)).itemId);
        }
        close();
    }

    /** Travels to a view, in the district chosen on the city map. */
    public final synchronized void travel(int view) {
        // Each writer is synchronized, so the open-to-close of one packet is not interleaved with
        // another on this instance.
        open(TRAVEL);
        writeByte(view);
        // The district is whatever the city map has selected at call time. It is sent for every
        // view, not only 9.
        writeByte(MapScreen.getInstance().selectedIndex);
        close();
    }

    /** Opens a view the server sends the player to by travelling there; in 11 it picks the home. */
    public final void openScreen(int view) {
        // This is the same packet as travel, so the city map's district goes with it.
        travel(view);
    }

    /** Spins the lucky wheel with the bet and the power the player gave it (3 to 180). */
    public final synchronized void submitSpin(short bet, int power) {
        // 48 carries the bet as a short, then the power as an int.
        open((byte) 48);
        writeShort(bet);
        writeInt(power);
        close();
    }

    /** Asks for the music track with this id; the answer 97 keeps and plays it. */
    public final synchronized void requestTrack(byte track) {
        open((byte) 97);
        writeByte(track);
        close();
    }

    /** Goes for a person of the map (the bot's Kill NPC). */
    public final synchronized void setTarget(int ticks) {
        // The person is named by its ticks, the value the map finds characters by.
        open((byte) 41);
        writeInt(ticks);
        close();
    }

    /** Asks for a table game; the answer 61 sets its tables up. */
    public final synchronized void playGame(int game) {
        open(GAME);
        // game is one of GAMES, sent as a single byte.
        writeByte(game);
        close();
    }

    public final synchronized void requestAchievements(int ticks) {
        open(ACHIEVEMENTS);
        writeInt(ticks);
        close();
    }

    public final synchronized void dispatch(int action, byte mode, int row) {
        open(DISPATCH);
        writeInt(action);
        writeByte(mode);
        writeInt(row);
        close();
    }

    /** A scratch card for the top-up form of this name: its serial and its number. */
    public final synchronized void submitForm(String form, String serial, String number) {
        open(TOP_UP);
        writeString(form);
        writeString(serial);
        writeString(number);
        close();
    }

    /**
     * 14 carries the list as an int, the flag as a byte, the row as a short and the option as a
     * byte. The row must fit in 16 bits.
     */
    public final synchronized void setOption(int listId, byte flag, int row, byte option) {
        open(OPTION);
        writeInt(listId);
        writeByte(flag);
        writeShort(row);
        writeByte(option);
        close();
    }

    /** The farm's kitchen: 107 [recipe] starts cooking it. */
    public final synchronized void cook(short recipe) {
        open((byte) 107);
        writeShort(recipe);
        close();
    }

    /** Lets a bought animal of the kind out onto the farm (how 2), as ItemService.sendUnit does. */
    public final void releaseUnit(UnitData unit, int how) {
        // This sends no packet of its own.
        ItemService.getInstance().sendUnit(unit, how);
    }

    /** 109 [kind, animal]: takes the eggs or milk of an animal of the farm, or of all of the kind (-1). */
    public final synchronized void collect(byte kind, int ticks) {
        open((byte) 109);
        writeByte(kind);
        writeInt(ticks);
        close();
    }
}
