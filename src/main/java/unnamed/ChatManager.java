package unnamed;

import java.util.Vector;

/**
 * The kitchen's timer (the item being cooked and the seconds left, with where its label is) and
 * the opening of chats with friends.
 */
public final class ChatManager {
    private static ChatManager instance;
    public static int activeTimer;
    public static int remainingSeconds;
    public static int labelX;
    public static int labelY;
    public static SpriteLoader bubbleIcons;
    public static Vector timers = new Vector();

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
            Audio.load(GameStrings.farmResource);
            bubbleIcons = SpriteLoader.loadSprite("bi", 12 * Dimens.scale, 12 * Dimens.scale);
            Audio.release();
        }
        return instance;
    }

    public static TimerEntry findTimer(int itemId) {
        for (int i = 0; i < timers.size(); i++) {
            TimerEntry timer = (TimerEntry) timers.elementAt(i);
            if (timer.itemId == itemId) {
                return timer;
            }
        }
        return null;
    }

    /** Opens the chat with a friend of the list. */
    public final void openChat(int ticks, boolean fromList) {
        Character friend = FriendListScreen.findItemById(ticks);
        ProfileNavigator.getInstance().open(ticks, friend != null ? friend.playerName : "");
    }
}
