package unnamed;

/**
 * Command that opens a dialog screen with a given caption.
 */
final class OpenDialogCommand implements ActionListener {
    private String dialogTitle;

    public OpenDialogCommand(String caption) {
        dialogTitle = caption;
    }

    public final void execute() {
        GameScreen.openScreen(dialogTitle, new DialogContent());
    }
}
