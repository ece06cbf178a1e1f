package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The base of the table-game rooms: the seats and their players, the two header bytes that tag
 * the room's packets, the waiting room (ready or start, leave) and the hooks the games fill in.
 * One room is open at a time, so the seat data is static. Layers of a frame: paintFrame draws the
 * backdrop, drawScene the seated players, paint ends with the floating texts and the soft keys.
 */
public class GameScene2 extends BaseScreen {
    /** Display3.sceneState while a room is the current screen. */
    public static final int DEFAULT_MODE = 1;
    /**
     * Ids of the room's actions; okKey's is -1, handled apart in handleAction.
     */
    private static final int ID_SELECT = 1, ID_MENU = 2, ID_LEAVE = 3, ID_READY = 4, ID_BET = 5, ID_CHAT = 6;

    /** The room on the screen, or null. */
    public static GameScene2 instance;
    /** The seats in table order; an empty seat holds a Character whose ticks is -1. */
    public static Vector players = new Vector();
    public static int playerCount;
    /** The screen position (index into slots) of each seat; the local seat is at playerCount / 2. */
    public static int[] playerStatus = new int[0];
    /** The anchor of each seat position, laid out by LayoutManager; z is the place a seat finished in, -1 none. */
    public static Entry[] slots = new Entry[0];
    /** The room's header bytes, sent after the opcode of every room request and checked on every room packet. */
    public static int sceneId, sceneKind;
    /** The game of the room: 2 the board duel, 5 the crab dice. */
    public static int gameKind;
    /** Seats a room has at least; packet 8 lists may be shorter. */
    public static int maxPlayers;
    /** The seat whose turn it is. */
    public static int selected;
    /** Second when the last move of the card room arrived. */
    public static int lastUpdate;
    /** Second when the turn countdown started. */
    public static long startTime;
    public static boolean inRound, paused, inputLocked;
    /** A start or ready request is on its way; the round's start clears it. */
    public static boolean started;
    /** The room's state is awaited from the server (packet 8). */
    public static boolean waiting;
    public static ActionItem pickKey = new ActionItem(GameStrings.selectLabel, ID_SELECT);
    /** The OK of a finished game: it closes the result and goes back to the waiting room. */
    public static ActionItem okKey = new ActionItem(GameStrings.okLabel, -1);

    private static Vector readyIds = new Vector();
    /** Where the local player stood in the world before a room seated it; worldX is -1 out of the rooms. */
    private static int worldX = -1, worldY;
    private static byte worldFacing;
    private static String[] labels = new String[0];

    public ActionItem betKey = new ActionItem(GameStrings.setBetLabel, ID_SELECT);
    public ActionItem roomMenuKey = new ActionItem(GameStrings.menuLabel, ID_MENU);
    /** The centre key while the player must wait; it does nothing. */
    public ActionItem idleKey = new ActionItem("", 0);
    private ActionItem readyKey = new ActionItem(GameStrings.readyLabel, ID_READY);
    /** The player whose turn it is, marked over the seat. */
    public Character selection;
    public int currentId = -1;
    /** The host of the table (the banker of the crab dice). */
    public int activePlayerId = -1;
    /** A player whose money label blinks. */
    public int highlightId = -1;
    public int turnSeconds, elapsedSeconds;
    public long deadline, now;
    public boolean active, roundRunning;
    /** A tap arrived this frame at pointerX, pointerY. */
    public boolean touchPending;
    public int pointerX, pointerY;
    private Vector menu;
    private boolean framed, painted;

    /** True when a room packet's two leading bytes are this room's header. */
    public static boolean isAllowed(byte id, byte kind) {
        // Both sides are compared as bytes, so a header byte stored from a negative byte still
        // matches.
        return id == (byte) sceneId && kind == (byte) sceneKind;
    }

    public static int toIndex(int id) {
        // Id -1 never matches, because every empty seat holds -1.
        for (int i = 0; id != -1 && i < players.size(); i++) {
            if (((Character) players.elementAt(i)).ticks == id) {
                return i;
            }
        }
        return -1;
    }

    public static Character findCharacter(int id) {
        int i = toIndex(id);
        // Null for an unknown id, an empty seat's -1 or a player no longer seated.
        return i == -1 ? null : (Character) players.elementAt(i);
    }

    /** Room chat: the text shows in a bubble over the speaker. */
    public static void addMessage(int id, String text) {
        Character c = findCharacter(id);
        if (c != null) {
            c.addBubble(100, text, (byte) 0);
        }
    }

    public static void notifyMoney(int id, int delta) {
        Character c = findCharacter(id);
        if (c != null) {
            Display3.showDelta(delta, c.screenX, c.screenY, 30);
        }
        if (instance != null) {
            // The blink follows the id even when no seat holds it.
            instance.highlightId = id;
        }
    }

    public static void showNotice(int id, String text) {
        Character c = findCharacter(id);
        if (c != null) {
            Display3.showFloatingText(text, c.screenX, c.screenY - Dimens.lineHeight, 0, 0);
        }
    }

    public static void setReady(int id, boolean ready) {
        // Removing first means a repeated ready never lists the id twice, and a false only takes
        // it out.
        Integer key = new Integer(id);
        readyIds.removeElement(key);
        if (ready) {
            readyIds.addElement(key);
        }
        Display3.refresh();
    }

    /** The player left or was sent away: the seat stays, empty. */
    public static void removeFromRoom(int id) {
        int i = toIndex(id);
        if (i != -1) {
            // The seat keeps its place, so the other players keep their screen positions. An
            // unknown id changes nothing.
            players.setElementAt(emptySeat(), i);
            readyIds.removeElement(new Integer(id));
            if (instance != null) {
                instance.layoutPlayers();
            }
        }
    }

    /** The turn passes to the player id and its countdown starts again. */
    public static void setTurnTimer(int id) {
        startTime = Display3.currentTime();
        if (instance != null) {
            instance.currentId = id;
            if (instance.turnSeconds > 0) {
                // With turnSeconds 20 the deadline is now plus 20000 ms; the long literal keeps
                // the product in long. When turnSeconds is 0 the old deadline stays.
                instance.deadline = System.currentTimeMillis() + instance.turnSeconds * 1000L;
            }
        }
    }

    public static void clearSelection() {
        // The local seat, or seat 0 when the local player is not seated.
        selected = Math.max(0, toIndex(GameMidlet.player.ticks));
        if (instance != null) {
            instance.currentId = -1;
            instance.selection = null;
        }
    }

    /** The local player's part of the round is over, or a round begins: keys and labels go. */
    public static void clearRound() {
        clearLabels();
        if (instance != null) {
            instance.leftKey = instance.centerKey = instance.rightKey = null;
            instance.touchPending = false;
            instance.highlightId = -1;
        }
    }

    public static void startTurn() {
        startTime = Display3.currentTime();
        inRound = true;
        paused = false;
    }

    /** The game is over: its result, already put in the MessagePanel, is shown. */
    public static void clearState() {
        inRound = false;
        started = false;
        MessagePanel.getInstance().open();
    }

    /** The players' labels and ready marks go: a round began or ended. */
    private static void clearLabels() {
        for (int i = 0; i < labels.length; i++) {
            labels[i] = null;
        }
        readyIds.removeAllElements();
    }

    private static Character emptySeat() {
        Character c = new Character();
        c.ticks = -1;
        c.setName("");
        return c;
    }

    /**
     * Packet 8: the table as it stands; its header bytes become the room's. A round still shown
     * is over (a player left it). The round counter is not shown.
     */
    public final void loadRoom(byte id, byte kind, int hostId, int round, Vector seats) {
        // Only the first packet 8 after standing up records the world spot; later ones in the room
        // keep it until standUp sets worldX back to -1.
        if (worldX == -1) {
            worldX = GameMidlet.player.posX;
            worldY = GameMidlet.player.posY;
            worldFacing = GameMidlet.player.facing;
        }
        sceneId = id;
        sceneKind = kind;
        activePlayerId = hostId;
        // The packet's vector becomes the seat list itself; empty seats are added to it up to
        // maxPlayers.
        players = seats;
        while (players.size() < maxPlayers) {
            players.addElement(emptySeat());
        }
        // A round still on screen is taken down before the new state is kept.
        if (inRound || roundRunning) {
            resetBoard();
        }
        readyIds.removeAllElements();
        inRound = started = false;
        refreshList();
        // onShow lays the room out, and it runs only when the room is not already on screen.
        if (Display3.currentScreen != this) {
            onShow();
        }
    }

    /** Back in the world, the local player stands where it stood before a room seated it. */
    public static void standUp() {
        if (worldX != -1) {
            GameMidlet.player.setHome(worldX, worldY);
            // Both direction and facing go back to the saved heading, so the player does not turn
            // on the next step.
            GameMidlet.player.direction = GameMidlet.player.facing = worldFacing;
            worldX = -1;
        }
    }

    /** The seats changed: their count, labels and the other players' looks follow. */
    public final void refreshList() {
        playerCount = players.size();
        // The labels are replaced only when the seat count changes; otherwise the ones set keep
        // their places.
        if (labels.length != playerCount) {
            labels = new String[playerCount];
        }
        for (int i = 0; i < playerCount; i++) {
            Character c = (Character) players.elementAt(i);
            // Empty seats and the local player are not registered.
            if (c.ticks != -1 && c.ticks != GameMidlet.player.ticks) {
                RemoteCharacters.register(c);
            }
        }
    }

    /** Turns the table so the local seat is at the bottom, then seats everyone. */
    public final void layoutPlayers() {
        int n = players.size();
        int me = Math.max(0, toIndex(GameMidlet.player.ticks));
        playerStatus = new int[n];
        for (int i = 0; i < n; i++) {
            // Adding n keeps the value positive before the modulo. Example with n = 4 and the
            // local seat me = 1: seats 0, 1, 2, 3 go to positions 1, 2, 3, 0, so the local seat
            // lands on n / 2 = 2.
            playerStatus[i] = (i - me + n / 2 + n) % n;
        }
        // The anchors are rebuilt only when their count differs from the seats'.
        if (slots.length != n) {
            LayoutManager.getInstance().update();
        }
        resetPlayers();
    }

    /** Puts each player at the anchor of their seat, facing the middle. */
    public void resetPlayers() {
        for (int i = 0; i < playerCount && i < playerStatus.length; i++) {
            Character c = (Character) players.elementAt(i);
            // Empty seats, and positions without an anchor, are left where they are.
            if (c.ticks != -1 && playerStatus[i] < slots.length) {
                Entry a = slots[playerStatus[i]];
                c.setHome(a.x, a.y);
                c.verticalOffset = 0;
                c.state = 0;
                c.setAnimFrame(0);
                // Seats right of the centre face Actor.defaultFacing, the rest face 0.
                c.direction = c.facing = a.x > Display3.centerX ? Actor.defaultFacing : 0;
            }
        }
    }

    public final void setPlayerLabel(int id, String text) {
        int i = toIndex(id);
        // labels can be shorter than the seats until refreshList has run.
        if (i != -1 && i < labels.length) {
            labels[i] = text;
        }
    }

    public final void showMessage(String text) {
        Display3.showAlert(text);
    }

    public void redraw() {
        Display3.refresh();
    }

    public void onShow() {
        // Set before the layout, so the static helpers reach this room while it lays itself out.
        instance = this;
        Display3.scrollState.scrollEnabled = false;
        layoutBoard();
        super.onShow();
    }

    protected void onHide() {
        // Cleared only when it is this room, so a room hidden after another one took over does not
        // clear the newer one.
        if (instance == this) {
            instance = null;
        }
        // waiting and roundRunning are left as they are.
        inRound = paused = started = inputLocked = false;
        Display3.closeAllDialogs();
    }

    /** Lays the room out for the screen. */
    public void layoutBoard() {
        initHud();
        layoutPlayers();
    }

    public void initHud() {
        LayoutManager.getInstance().update();
    }

    /** A game begins: dialogs close and the waiting room's keys go. */
    public final void prepareScene() {
        Display3.closeAllDialogs();
        inRound = true;
        started = paused = waiting = false;
        clearLabels();
        currentId = -1;
        // The left key, the room's menu, stays.
        centerKey = rightKey = null;
    }

    /** Back to the waiting room after a game. */
    public void resetBoard() {
        // Every round flag goes back to false, including roundRunning and waiting, which onHide
        // keeps.
        inRound = paused = started = waiting = inputLocked = roundRunning = false;
        currentId = -1;
        selection = null;
        clearLabels();
        resetPlayers();
        updateIdle();
        Display3.refresh();
    }

    public final void closePopup() {
        MessagePanel.getInstance().stop();
        Display3.closeDialog();
        inRound = false;
        clearLabels();
    }

    /** Builds the room's menu: ready or start and the host's bet while no round runs, chat and leaving the table. */
    public void buildChoices() {
        menu = new Vector();
        // Ready and the bet are offered only between rounds, and the bet only to the host.
        if (!inRound && !roundRunning) {
            menu.addElement(new ActionItem(readyKey.label, ID_READY));
            if (GameMidlet.player.ticks == activePlayerId) {
                menu.addElement(new ActionItem(GameStrings.betAmountLabel, ID_BET));
            }
        }
        menu.addElement(new ActionItem(GameStrings.chatLabel, ID_CHAT));
        menu.addElement(new ActionItem(GameStrings.leaveTableLabel, ID_LEAVE));
    }

    public void onSelect() {
        ready();
    }

    /** Waiting room: the host starts once everyone is ready; the others toggle ready. */
    private void ready() {
        // Ignored while a round runs, a start or ready request is on its way, or the room's state
        // is awaited, so one press sends at most one request.
        if (inRound || started || waiting) {
            return;
        }
        int me = GameMidlet.player.ticks;
        if (me == activePlayerId) {
            for (int i = 0; i < players.size(); i++) {
                int id = ((Character) players.elementAt(i)).ticks;
                // Empty seats and the host are not counted.
                if (id != -1 && id != me && !readyIds.contains(new Integer(id))) {
                    Display3.showAlert(GameStrings.opponentNotReadyMessage);
                    return;
                }
            }
            // started is set before sending, so further presses are ignored until the round
            // starts.
            started = true;
            NetRequests.getInstance().sendReady();
        } else {
            // Asks for the opposite of the current mark. readyIds itself changes only through
            // setReady.
            NetRequests.getInstance().sendToggle(!readyIds.contains(new Integer(me)));
        }
    }

    /** The waiting room's keys, kept up to date while no round runs. */
    public final void updateIdle() {
        boolean ready = readyIds.contains(new Integer(GameMidlet.player.ticks));
        readyKey.label = GameMidlet.player.ticks == activePlayerId ? GameStrings.startLabel
                : ready ? GameStrings.notReadyLabel : GameStrings.readyLabel;
        leftKey = roomMenuKey;
        // While a request or the room's state is pending, the centre key does nothing.
        centerKey = started || waiting ? idleKey : readyKey;
        rightKey = null;
    }

    public void handleAction(int id, int param) {
        switch (id) {
            // okKey: the result closes and the room goes back to waiting.
            case -1:
                MessagePanel.getInstance().stop();
                resetBoard();
                break;
            case ID_SELECT:
                onSelect();
                break;
            case ID_READY:
                ready();
                break;
            case ID_BET:
            case ID_CHAT:
                Display3.inputDialog.open(id == ID_BET ? GameStrings.betAmountLabel : GameStrings.chatLabel, new RoomInput(id == ID_BET), 0);
                break;
            case ID_MENU:
                buildChoices();
                Display3.showMenu(BrowserScreen.roomName, menu);
                break;
            case ID_LEAVE:
                NetRequests.getInstance().sendLeave();
                // The room closes here without waiting for the server. The inventory comes back if
                // it was the previous screen, otherwise the menu.
                onHide();
                if (InventoryScreen.previousState != 0) {
                    InventoryScreen.previousState = 0;
                    InventoryScreen.getInstance().open();
                } else {
                    Display3.returnToMenu();
                }
                break;
        }
    }

    public final void handleMenu(int id, int param) {
        handleAction(id, param);
    }

    /** A letter typed at the table opens the chat line. */
    public void onKeyPressed(int keyCode) {
        ChatManager.type(keyCode, GameMessageHandler.instance);
    }

    public void handleInput() {
        super.handleInput();
        // Copied every frame, so a frame without a tap clears it.
        touchPending = Display3.pointerPressed;
        if (touchPending) {
            pointerX = Display3.pointerX;
            pointerY = Display3.pointerY;
        }
    }

    public void update() {
        now = System.currentTimeMillis();
        SessionState.refresh();
        updateBoard();
    }

    /** Moves the seated players and follows whose turn it is. */
    public void updateBoard() {
        for (int i = 0; i < players.size(); i++) {
            Character c = (Character) players.elementAt(i);
            if (c.ticks != -1) {
                c.updateState();
                c.screenX = c.posX;
                // The label anchor lies 40 * scale above the feet; bubbles, deltas and markers are
                // placed from it.
                c.screenY = c.posY - 40 * Dimens.scale;
            }
        }
        selection = findCharacter(currentId);
        if (selection != null) {
            // selected moves only while the turn's player is seated; otherwise it keeps the last
            // seat.
            selected = toIndex(currentId);
        }
    }

    /** The backdrop and the room's name. */
    public void paintFrame(Graphics g) {
        // Tells paint that the backdrop of this frame is already drawn.
        framed = true;
        // Undoes any translation left on g, so drawing starts at the screen's origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        Display3.resetClip(g);
        Display3.screen.drawBackground(g);
        if (BrowserScreen.roomName != null) {
            Display3.smallFont.drawText(g, BrowserScreen.roomName, Display3.centerX, 2, 2);
        }
    }

    /** The seated players with their money before a round, ready marks, labels and the turn marker. */
    public final void drawScene(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        Display3.resetClip(g);
        for (int i = 0; i < players.size(); i++) {
            Character c = (Character) players.elementAt(i);
            if (c.ticks == -1) {
                continue;
            }
            if (WorldMap.shadowImage != null) {
                c.paint(g, c.posX, c.posY, true);
            }
            if (!inRound && !roundRunning) {
                // Kept one line above the screen's bottom for seats placed low.
                Display3.smallFont.drawText(g, c.getMoney() + GameStrings.getCurrencyName(), c.posX,
                        Math.min(c.posY + 5, Display3.screenBottom - Dimens.lineHeight), 2);
            }
            int top = c.screenY - Dimens.lineHeight;
            // Only one mark per seat: the turn marker first, then a label, then the ready mark,
            // which shows only between rounds.
            if (c == selection) {
                g.setColor(0xffe000);
                // A downward triangle 10 wide and 6 high, its tip on the line above the player.
                g.fillTriangle(c.posX - 5, top - 6, c.posX + 5, top - 6, c.posX, top);
            } else if (i < labels.length && labels[i] != null) {
                Display3.largeFont.drawText(g, labels[i], c.posX, top - Dimens.lineHeight, 2);
            } else if (!inRound && readyIds.contains(new Integer(c.ticks))) {
                Display3.smallFont.drawText(g, GameStrings.readyLabel, c.posX, top - Dimens.lineHeight, 2);
            }
        }
        if (waiting) {
            Display3.font.drawText(g, GameStrings.waitingMessage, Display3.centerX, Display3.centerY, 2);
        }
    }

    public void paint(Graphics g) {
        // The backdrop is drawn here unless paintFrame already drew it this frame; the flag is
        // cleared for the next frame.
        if (!framed) {
            paintFrame(g);
        }
        framed = false;
        // Tells paintFloats that this frame's room is already painted.
        painted = true;
        drawTop(g);
    }

    /**
     * The frame of the canvas: the room, unless a game that puts its own floats under the top
     * layer has painted it already, then the top layer.
     */
    public void paintFloats(Graphics g) {
        // The room is painted here only if it has not been already this frame.
        if (!painted) {
            paint(g);
        }
        painted = false;
        drawTop(g);
    }

    /** Floating texts and the soft keys. */
    private void drawTop(Graphics g) {
        Display3.drawOverlay(g);
        PopupOverlay.drawSoftKeys(g, leftKey, centerKey, rightKey);
    }

    /** OK of the room's input dialog: the host's bet goes out as a number, a chat line as text. */
    private static final class RoomInput implements Screen {
        private final boolean bet;

        RoomInput(boolean bet) {
            this.bet = bet;
        }

        public final void execute() {
            String text = Display3.inputDialog.input.text;
            if (!bet) {
                // An empty chat line is not sent.
                if (text.length() > 0) {
                    GameMessageHandler.instance.sendMessage(text);
                }
                return;
            }
            try {
                // parseInt throws on empty text, a sign alone, a non-digit or a value outside int,
                // so none of these is sent.
                NetRequests.getInstance().sendValue(Integer.parseInt(text));
            } catch (NumberFormatException e) {
                // not a number: nothing is sent, as the forms of the game do
            }
        }
    }
}
