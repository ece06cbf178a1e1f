/*
 * A deferred action that sends choice 1 with the stored partnerId through Controller, then closes
 * the current dialog.
 */
package unnamed;

final class SelectLevelAction
implements Screen {
    private final int partnerId;

    SelectLevelAction(int partnerId) {
        this.partnerId = partnerId;
    }

    public final void execute() {
        Controller.getInstance().sendChoice(1, this.partnerId);
        Display3.closeDialog();
    }
}
