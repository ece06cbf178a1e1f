package unnamed;

/**
 * Command that opens a dialog screen with a given caption.
 */
final class OpenDialogCommand implements Screen {
    private String dialogTitle;

    public OpenDialogCommand(String caption) {
        dialogTitle = caption;
    }

    public final void execute() {
        Display3.openScreen(dialogTitle, new DialogContent());
    }
}
