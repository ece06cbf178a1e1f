package unnamed;

/**
 * Command that pauses before executing another command.
 */
final class DelayedCommandLong implements Screen {
    private final Screen command;

    DelayedCommandLong(Screen command) {
        this.command = command;
    }

    public final void execute() {
        // Pause before executing target command
        Pacer.getInstance().pause(100);
        command.execute();
    }
}
