/*
 * When executed, applies targetId through GameState if flag is non-zero or WorldMap.mapId is -1,
 * then always forwards action 0 to Messages.
 */
package unnamed;

final class ActionCallback implements Screen {
    private int flag;
    private short targetId;

    public ActionCallback(int flag, short targetId) {
        this.flag = flag;
        this.targetId = targetId;
    }

    public final void execute() {
        if (flag != 0 || WorldMap.mapId == -1) GameState.applyTarget(targetId);
        Messages.getInstance().handleAction(0, 0);
    }
}
