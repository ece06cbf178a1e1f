package unnamed;

final class SelectLevelAction
implements Screen {
    private final int levelIndex;

    SelectLevelAction(int index) {
        this.levelIndex = index;
    }

    /**
     * The choice is sent before the dialog closes.
     */
    public final void execute() {
        Controller.getInstance().sendChoice(1, this.levelIndex);
        Display3.closeDialog();
    }
}
