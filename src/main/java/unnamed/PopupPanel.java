package unnamed;

/**
 * A panel drawn over the screen it was opened from (parentScreen); its Close key takes it off and
 * shows that screen again.
 */
public class PopupPanel extends Dimens {
    public BaseScreen parentScreen;

    public PopupPanel() {
        centerKey = new ActionItem(GameStrings.closeLabel, 0);
    }

    public void handleAction(int id, int param) {
        // parentScreen must be set before Close is pressed.
        stop();
        parentScreen.onShow();
    }
}
