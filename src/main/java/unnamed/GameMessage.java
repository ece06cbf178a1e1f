package unnamed;

/**
 * A message waiting in Display3.messages: its kind and value.
 */
public final class GameMessage {
    /**
     * A message's kind tells how its value is read.
     */
    public final int kind;
    public final int value;

    public GameMessage(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }
}
