package unnamed;

/**
 * The music's offer answered "now": the track plays this once, and the next offer is put to the
 * player again (the command itself leaves the player listening always).
 */
final class ListenCommand implements Screen {
    private final Screen command;

    ListenCommand(Screen command) {
        this.command = command;
    }

    public final void execute() {
        command.execute();
        // Set after the command runs, so -1 replaces whatever state the command left.
        MidiPlayer.instance.state = -1;
    }
}
