/*
 * A screen action whose execute only calls Network.cancel.
 */
package unnamed;

final class MenuCloseAction
implements Screen {
    public final void execute() {
        Network.cancel();
    }
}
