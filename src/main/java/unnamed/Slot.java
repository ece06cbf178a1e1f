package unnamed;

/**
 * A place in the hand of the card room. value is the card (rank value / 4, suit value % 4, -1
 * none), type the meld it is laid down in (0 none) and state how it shows: 0 plain, 1 hinted,
 * 3 played and waiting for the server, -1 an empty place.
 */
public final class Slot {
    public int value;
    public byte type;
    public byte state;

    /**
     * state starts at 0, plain, and type at 0, no meld.
     */
    public Slot(byte value) {
        this.value = value;
    }

    /**
     * Only the state marks an empty place; the value is kept as given.
     */
    public Slot(byte value, boolean empty) {
        this(value);
        if (empty) {
            state = -1;
        }
    }
}
