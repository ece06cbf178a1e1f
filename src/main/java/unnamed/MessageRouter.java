package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Router of the world's packets; ServerMessageHandler.init() makes itself its handler. Lists
 * (54: a UTF key, then the list) go to the list screen's cache.
 */
public final class MessageRouter {
    private static MessageRouter instance;
    public ServerMessageHandler handler;

    public static MessageRouter getInstance() {
        if (instance == null) {
            instance = new MessageRouter();
        }
        return instance;
    }

    /** Keeps the list under its key and shows it. */
    public static void handleList(Packet packet) {
        try {
            // The key comes first. Every byte after it, up to the end of the payload, is the list
            // body, and it is kept raw.
            String key = packet.data.readUTF();
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            int b;
            while ((b = packet.data.read()) != -1) {
                rest.write(b);
            }
            FriendListScreen.cache.put(key, rest.toByteArray());
            FriendListScreen.getInstance().loadFromCache(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A detail of a list row: a title and a text, shown as a message. */
    public static void handleDetail(Packet packet) {
        try {
            String title = packet.data.readUTF();
            Display3.showAlert(title + ": " + packet.data.readUTF());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
