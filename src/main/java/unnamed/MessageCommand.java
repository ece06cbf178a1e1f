package unnamed;

import main.GameMidlet;

/**
 * Command to show a message dialog.
 */
final class MessageCommand implements Screen {
    private final String title;
    private final String message;

    MessageCommand(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public final void execute() {
        GameMidlet.postMessage(this.title, new StringBuffer().append(this.message).toString());
    }
}
