/*
 * Action that re-runs TransferScreen's layout initialization when executed.
 */
package unnamed;

final class ReturnToMenuAction implements Screen {
	
    public final void execute() {
        TransferScreen.getInstance().initLayout();
    }

}
