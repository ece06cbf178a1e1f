package unnamed;

/**
 * Command that pauses before executing another command.
 */
final class DelayedCommandShort implements Screen {
    private final Screen command;

    DelayedCommandShort(Screen command) {
        this.command = command;
    }

    public final void execute() {
        // Pause before executing target command
        Pacer.getInstance().pause(50);
        command.execute();
    }
}
