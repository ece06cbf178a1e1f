package unnamed;

import java.util.Vector;

/**
 * The kitchen's timer (the item being cooked and the seconds left, with where its label is), the
 * chat (packets 30 to 33: what is said on the map, private messages, friend requests and their
 * answers) and the opening of chats with friends.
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

    /** A letter typed on a screen that takes chat opens the chat line with that screen's receiver. */
    public static void type(int keyCode, MessageSink sink) {
        if (keyCode >= 'a' && keyCode <= 'z' || keyCode >= 'A' && keyCode <= 'Z') {
            InputScreen.getInstance().open(keyCode, sink);
        }
    }

    /**
     * 30 [id, text]: a player says something on the map; 31: a private message; 32 [id, name]: a
     * player asks to be friends; 33 [id, name, yes]: the answer to the player's own request.
     */
    public final void handle(Packet packet) {
        try {
            if (packet.type == 31) {
                ProfileNavigator.getInstance().handleEvent(packet);
                return;
            }
            int id = packet.data.readInt();
            if (packet.type == 30) {
                Character speaker = WorldMap.findCharacter(id);
                if (speaker != null) {
                    speaker.addBubble(100, packet.data.readUTF(), (byte) 0);
                }
            } else if (packet.type == 32) {
                Display3.showConfirm(packet.data.readUTF() + ": " + GameStrings.addFriendLabel + "?", new FriendAnswer(id));
            } else {
                String name = packet.data.readUTF();
                if (packet.data.readBoolean()) {
                    FriendListScreen.clearCache();
                    Display3.showAlert(GameStrings.addFriendLabel + ": " + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the chat with a friend of the list. */
    public final void openChat(int ticks, boolean fromList) {
        Character friend = FriendListScreen.findItemById(ticks);
        ProfileNavigator.getInstance().open(ticks, friend != null ? friend.playerName : "");
    }

    /** Yes to a friend request. */
    private static final class FriendAnswer implements Screen {
        private final int from;

        FriendAnswer(int from) {
            this.from = from;
        }

        public final void execute() {
            RequestManager.getInstance().answerFriend(from, true);
            FriendListScreen.clearCache();
            Display3.closeDialog();
        }
    }
}
