package unnamed;

/**
 * A listening choice of the music's offer that runs its command at once, without a pause.
 */
final class ListenCommand implements Screen {
    private final Screen command;

    ListenCommand(Screen command) {
        this.command = command;
    }

    public final void execute() {
        command.execute();
    }
}
