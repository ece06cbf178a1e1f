package unnamed;

/**
 * Deferred call that passes the stored target and action to ChatManager.performAction.
 */
final class ActionCallbackTask implements Screen {
   private ChatManager target;
   private final GardenPlot action;

   ActionCallbackTask(ChatManager target, GardenPlot action) {
      this.target = target;
      this.action = action;
   }

   public final void execute() {
      ChatManager.performAction(this.target, this.action);
   }
}
