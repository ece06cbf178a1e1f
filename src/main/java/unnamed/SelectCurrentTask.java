package unnamed;

/**
 * Runs visitFarm for the stored character's ticks, then puts the current chat screen back.
 */
final class SelectCurrentTask implements Screen {
   private final Character friend;

   SelectCurrentTask(Character friend) {
      this.friend = friend;
   }

   public final void execute() {
      // Read the screen first because select can replace it, and setScreen restores it afterwards.
      ChatWindow previous = ProfileNavigator.getInstance().getItem(ProfileNavigator.getInstance().index);
      Controller.getInstance().visitFarm(this.friend.ticks, false);
      ProfileNavigator.getInstance().setScreen(previous);
   }
}
