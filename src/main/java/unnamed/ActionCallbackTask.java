package unnamed;

/**
 * Deferred call that passes the stored farm and plot to ChatManager.performAction.
 */
final class ActionCallbackTask implements Screen {
   private ChatManager farm;
   private final GardenPlot plot;

   ActionCallbackTask(ChatManager farm, GardenPlot plot) {
      this.farm = farm;
      this.plot = plot;
   }

   public final void execute() {
      ChatManager.performAction(this.farm, this.plot);
   }
}
