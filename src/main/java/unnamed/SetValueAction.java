/*
 * Screen action that stores its item's id as the selected id: in Stats when mode is 2, and in
 * Config for any other mode.
 */
package unnamed;

final class SetValueAction implements Screen {

    private final byte mode;
    private final ItemDef item;

    SetValueAction(final byte mode, final ItemDef item) {
        this.mode = mode;
        this.item = item;
    }

    public final void execute() {
        if (this.mode == 2) {
            Stats.selectedId = this.item.id;
            return;
        }
        Config.selectedId = this.item.id;
    }
}
