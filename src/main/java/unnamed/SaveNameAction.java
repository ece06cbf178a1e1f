/*
 * Sends the input dialog's current text to RequestManager.saveName for the stored slot, with 1 as
 * the last argument, and then stops the dialog.
 */
package unnamed;

final class SaveNameAction implements Screen {

    private final int slot;

    SaveNameAction(int slot) {
        this.slot = slot;
    }

    public final void execute() {
        RequestManager.getInstance().saveName(Display3.inputDialog.input.text, this.slot, 1);
        Display3.inputDialog.stop();
    }
}
