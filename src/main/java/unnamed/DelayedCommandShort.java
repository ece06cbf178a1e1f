package unnamed;

/**
 * Command that pauses before executing another command.
 */
final class DelayedCommandShort implements ActionListener {
    private final ActionListener command;

    DelayedCommandShort(ActionListener command) {
        this.command = command;
    }

    public final void execute() {
        // Pause before executing target command
        Pacer.getInstance().pause(50);
        command.execute();
    }
}
