package unnamed;

/**
 * Command that dispatches an action with a mode byte and then closes the screen.
 */
final class ActionDispatchCommand implements Screen {
    /** Action to execute. */
    private final int actionId;
    /** Mode passed along with the action. */
    private final byte mode;

    ActionDispatchCommand(int actionId, byte mode) {
        this.actionId = actionId;
        this.mode = mode;
    }

    public final void execute() {
        Navigator.getInstance().dispatch(this.actionId, this.mode, Display3.scrollState.index);
        Display3.closeScreen();
    }
}
