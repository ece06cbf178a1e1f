package unnamed;

/**
 * The music's offer answered "no": the player is not asked again and nothing plays (state 0).
 */
final class DeclineCommand implements Screen {
    private final MidiPlayer midi;

    DeclineCommand(MidiPlayer midi) {
        this.midi = midi;
    }

    public final void execute() {
        // Zero is the state in which nothing plays and the offer is not made again.
        midi.state = 0;
    }
}
