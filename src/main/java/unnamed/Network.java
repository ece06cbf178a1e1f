package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * The listener of the connection. It reads the world's own packets itself (1 the local player,
 * 2 a map, 3 a move, 4 a state, 5 the result of character creation) and hands every other one
 * to the router that reads it: the table-game packets to the Dispatcher, the rest of the world's
 * to the MessageRouter. 51 and 60 mean one thing in a table room and another on the map.
 */
public final class Network implements Screen, MessageSink {
    public static final byte PLAYER = 1, MAP = 2, MOVE = 3, STATE = 4, CREATED = 5;
    private static Network instance;

    public static Vector effects = new Vector();
    public static BaseScreen mainScreen;
    public static boolean bonusActive;
    public static int visitTargetId;
    public static int fatigue;
    /** Set, the music's offer is not put to the player (MidiPlayer.showChoice). */
    public static boolean skipChoice;
    public ActionItem profileItem = new ActionItem(GameStrings.viewInfoLabel, 3);

    public static Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    /** True when the packet belongs to the table games rather than to the map (51 and 60 while a room is shown). */
    static boolean isRoomPacket(int type) {
        switch (type) {
            case 51:
            case 60:
                // 51 and 60 go to the tables only while the room screen is shown and a fallback
                // handler is installed. Otherwise the map reads them.
                return Display3.currentScreen == GameMessageHandler.roomScreen && GameMessageHandler.instance.fallbackHandler != null;
            // These are the world's packets read by the MessageRouter's handler. Every type not
            // listed here goes to the tables.
            case 53: case 54: case 55: case 57: case 58: case 59: case 78: case 82: case 84: case 85:
            case 86: case 87: case 88: case 91: case 92: case 93: case -68: case -69:
                return false;
        }
        return true;
    }

    public final void handleMessage(Packet packet) {
        try {
            switch (packet.type) {
                case PLAYER:
                    readPlayer(packet.data);
                    return;
                case MAP:
                    WorldMap.load(packet.data);
                    // The map becomes the main screen before it shows, so getMainScreen returns it
                    // from here on.
                    mainScreen = WorldMap.getInstance();
                    Display3.closeDialog();
                    mainScreen.onShow();
                    return;
                case MOVE: {
                    int ticks = packet.data.readInt();
                    // The fields are read in packet order: id, then x, y, direction and height.
                    HudButton move = new HudButton(packet.data.readShort(), packet.data.readShort(), packet.data.readByte());
                    move.height = packet.data.readShort();
                    Character c = WorldMap.findCharacter(ticks);
                    // The local player's own moves echoed back are dropped, because it moves
                    // itself.
                    if (c != null && c != GameMidlet.player) {
                        c.moveQueue.addElement(move);
                    }
                    return;
                }
                case STATE: {
                    Character c = WorldMap.findCharacter(packet.data.readInt());
                    byte state = packet.data.readByte();
                    if (c != null && c != GameMidlet.player) {
                        // A state is taken where the moves sent before it end.
                        for (int i = c.moveQueue.size() - 1; i >= 0; i--) {
                            HudButton move = (HudButton) c.moveQueue.elementAt(i);
                            // A move with x of -1 carries no position and is skipped. Only the
                            // newest move that has a position sets the home.
                            if (move.x != -1) {
                                // The home y is the move's y plus its height: y 100 with height 8
                                // stands the character at 108.
                                c.setHome(move.x, move.y + move.height);
                                c.facing = c.direction = (byte) move.code;
                                break;
                            }
                        }
                        // Queued moves are dropped so the character does not walk on after taking
                        // the state.
                        c.moveQueue.removeAllElements();
                        c.stopMoving();
                        c.setState(state);
                    }
                    return;
                }
                case CREATED:
                    LevelSelectScreen.showResult(packet.data.readBoolean());
                    return;
                case 30: case 31: case 32: case 33:
                    ChatManager.getInstance().handle(packet);
                    return;
                case 72: case 73: case 74: case 75: case 76: case 77:
                    PlayerMenu.handle(packet);
                    return;
                case 39: case 41: case 45: case 48:
                    Shop.handle(packet);
                    return;
                case 94: case 95: case 96:
                    History.handle(packet);
                    return;
                case ChatManager.CATALOG: case ChatManager.FARM: case ChatManager.NOTICE:
                    ChatManager.getInstance().read(packet);
                    return;
                case Home.STATE: case Home.REFUSED:
                    Home.handle(packet);
                    return;
                case 97: {
                    // A music track: its id, then the MIDI file, kept and played.
                    byte id = packet.data.readByte();
                    // The rest of the payload is the file. available() gives exactly what remains,
                    // because the payload is an in-memory byte array.
                    byte[] midi = new byte[packet.data.available()];
                    packet.data.readFully(midi);
                    MidiPlayer.instance.addTrack(midi, id);
                    return;
                }
                case 98:
                    // The music of the place: the question put to the player, and the track's id.
                    MidiPlayer.instance.showChoice(packet.data.readUTF(), packet.data.readByte());
                    return;
                case ContestManager.RESULT:
                    ContestManager.handle(packet);
                    return;
                case FormScreen.BALANCES: case FormScreen.NOTICE:
                    FormScreen.handle(packet);
                    return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Only types with no case above reach this point.
        if (isRoomPacket(packet.type)) {
            Dispatcher.getInstance().handler.handleEvent(packet);
        } else {
            MessageRouter.getInstance().handler.handleEvent(packet);
        }
    }

    /**
     * The local player: id, name, gender (0 while it has no character yet), items and money. A
     * player without a character makes one first; any other enters its map.
     */
    private static void readPlayer(DataInputStream in) throws IOException {
        Character player = GameMidlet.player;
        player.ticks = in.readInt();
        player.setName(in.readUTF());
        player.mode = in.readByte();
        // The items are rebuilt from the packet, not added to the old list.
        player.effects = new Vector();
        // The count is a signed byte, so zero or a negative count adds no item.
        for (int n = in.readByte(); n > 0; n--) {
            player.addItem(new ItemEntry(in.readShort()));
        }
        player.setMoneyDisplay(in.readInt());
        // A try-on in progress is forgotten, so tryOn(null) will not bring back items from before
        // this packet.
        worn = null;
        Display3.closeDialog();
        if (player.mode == 0) {
            LevelSelectScreen.getInstance().start();
        } else {
            getInstance().sync();
        }
    }

    /** What the player types on the map is said there. */
    public final void sendMessage(String text) {
        Session.sendChat(text);
    }

    public final void handleEvent(Packet packet) {
        handleMessage(packet);
    }

    /** The connection could not be made. */
    public final void reset() {
        Display3.closeAllDialogs();
        MenuScreen.getInstance().onShow();
        Display3.showError(GameStrings.connectionFailedMessage);
    }

    /** The connection was lost: back to the server list; the bots stop. */
    public final void refresh() {
        AutoActionMenu.handleServerMessage(GameStrings.disconnectedLabel);
        // With mainScreen null, getMainScreen falls back to the world map.
        mainScreen = null;
        GameMessageHandler.roomScreen = null;
        GameScene2.standUp();
        Display3.closeAllDialogs();
        MenuScreen.getInstance().onShow();
        Display3.showError(GameStrings.disconnectedLabel);
    }

    /** Asks to enter the map the player stands in. */
    public final void sync() {
        // open and close run under the Session class's lock, so another thread holding that lock
        // cannot write into this packet.
        synchronized (Session.class) {
            Session session = Session.getInstance();
            session.open(MAP);
            session.close();
        }
    }

    /** The player closed a menu or a form: back to the map. */
    public static void cancel() {
        Display3.closeAllDialogs();
        getMainScreen().onShow();
    }

    public static BaseScreen getMainScreen() {
        // Before the first map arrives, and after a disconnect, the world map is used.
        return mainScreen != null ? mainScreen : WorldMap.getInstance();
    }

    public static void showScreen(BaseScreen screen) {
        screen.onShow();
    }

    public static void addCharacter(Character character) {
        WorldMap.addCharacter(character);
    }

    public static void removeCharacter(int ticks) {
        Character c = WorldMap.findCharacter(ticks);
        if (c != null) {
            WorldMap.removeCharacter(c);
        }
    }

    public static void setCharacterFlag(int ticks, byte flag) {
        Character c = WorldMap.findCharacter(ticks);
        if (c != null) {
            c.flagged = flag != 0;
        }
    }

    /** What the player wore before trying items on in a shop. */
    static Vector worn;

    /** Tries the item on the player; null puts back what the player wore. */
    public static void tryOn(Sprite item) {
        Character player = GameMidlet.player;
        if (item == null) {
            // With no try-on in progress there is nothing to put back.
            if (worn != null) {
                player.effects = worn;
            }
            worn = null;
        } else {
            // Only the first try-on takes the snapshot, in a separate Vector. Later ones change
            // the player's list while the snapshot keeps the original order of items.
            if (worn == null) {
                worn = new Vector();
                for (int i = 0; i < player.effects.size(); i++) {
                    worn.addElement(player.effects.elementAt(i));
                }
            }
            player.replaceItem(item.id, item.layer);
        }
        WorldMap.reloadCharacter(player);
    }

    /** Asks the person's shop for goods of the item's kind. */
    public static void openShop(Sprite item) {
        Controller.getInstance().openShop(item.id);
    }

    public static void syncPosition() {
        Character p = GameMidlet.player;
        Session.sendMove(p.posX, p.posY, p.facing, p.cooldown);
    }

    public static void syncState() {
        Session.sendState(GameMidlet.player.state);
    }

    /** A gift was given (kind 0) or received (kind 1): it shows over the player's head. */
    public final void handleGift(int kind, int playerId, int itemId, int itemType, int count) {
        Character c = WorldMap.findCharacter(playerId);
        if (c != null) {
            // A count of 1 shows the label alone; a count of 3 adds " x3". The text starts at the
            // top of the sprite.
            Display3.showFloatingText(GameStrings.giftLabel + (count > 1 ? " x" + count : ""), c.posX, c.posY - c.spriteHeight, kind, -1);
        }
    }

    public final void setStats(int power, int tiredness) {
        // Power is stored as a short, so a value beyond its range wraps.
        GameMidlet.player.power = (short) power;
        fatigue = tiredness;
    }
}
