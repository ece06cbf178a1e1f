package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * The canvas of the game and the static hub around it: screen metrics, the frame loop, key and
 * pointer state, fonts, the current screen and the dialogs drawn over it.
 */
public final class Display3 extends Canvas implements Runnable {
    /** Soft keys as reported by the host; the fire key presses the centre one. */
    private static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static Display3 canvas;

    public static int screenWidth, screenHeight, centerX, centerY, screenTier, screenMode, touchMode, layoutMode;
    public static int viewWidth, viewHeight, screenBottom, topBarHeight, bottomBarHeight, bottomMargin, buttonHeight, statusY;
    public static int frameCounter, transitionTicks, tutorialStep, busyState, boostLevel;
    /** Non-zero while the menu of the popup layout (PopupOverlay.visible) is open. */
    public static int stateFlag;
    /** Set while a room scene (a GameScene2) is the current screen. */
    public static int sceneState;

    public static BaseScreen currentScreen;
    /** The menu or dialog open over the current screen, or null. */
    public static Dimens overlay;
    public static MessagePanel messagePanel;
    public static InputDialog inputDialog = new InputDialog();
    public static Object pendingDialog;
    public static boolean busy;
    public static Vector messages = new Vector();

    /**
     * Indexed by keyIndex. keyHeld follows the key, keyPressed lasts one frame, keyTapped stays
     * until clearTapped.
     */
    public static boolean[] keyHeld = new boolean[10], keyPressed = new boolean[10], keyTapped = new boolean[10];
    /** 1 left, 2 right, 3 centre: the soft key pressed since the last frame. */
    public static int softKey;
    /** The key code of the last key pressed, for the screen's onKeyPressed. */
    private static int rawKey;
    public static boolean pointerPressed, pointerHeld, pointerReleased;
    /** Presses, soft keys and taps that come while a frame runs wait for the next one. */
    private static boolean[] keysQueued = new boolean[10];
    private static int softQueued;
    private static boolean pointerQueued, releaseQueued;
    public static int pointerX, pointerY, dragX, dragY;

    public static TextFont font, font2, smallFont, largeFont, mainFont, hintFont, titleFont, messageFont,
            textRenderer, listFont, captionFont, nameFont, otherNameFont, nameText, labelText, boldFont, numberFont, dimText;
    public static Font textFont;
    public static Display2 screen, barScreen, selectionBox, backdrop, renderer, frameRenderer, optionGrid;
    public static ScrollState scrollState = new ScrollState();

    /** Floating texts: {text, x, y, colour, delay, life, world}. */
    private static Vector floaters = new Vector();

    public Display3() {
        canvas = this;
        // Full screen is set before layout, so the sizes are taken from the whole screen.
        setFullScreenMode(true);
        touchMode = hasPointerEvents() ? 1 : 0;
        layout(getWidth(), getHeight());
    }

    /**
     * Works out every size from the canvas: the scale doubles on screens of 400 pixels or more.
     */
    static void layout(int width, int height) {
        screenWidth = viewWidth = width;
        screenHeight = viewHeight = height;
        centerX = width / 2;
        centerY = height / 2;
        // The scale goes by the shorter side: 240x400 stays 1, 400x480 gets 2.
        Dimens.scale = Math.min(width, height) >= 400 ? 2 : 1;
        // The tier goes by width alone: 176 is 0, 240 is 1, 480 is 2.
        screenTier = width < 200 ? 0 : (width < 400 ? 1 : 2);
        textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Dimens.scale == 2 ? Font.SIZE_LARGE : Font.SIZE_SMALL);
        Font bold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, textFont.getSize());
        Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Dimens.scale == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        // These names share one TextFont object, so a change made through one shows through all of
        // them.
        font = font2 = mainFont = listFont = messageFont = new TextFont(textFont, 0xffffff);
        textRenderer = captionFont = labelText = new TextFont(textFont, 0xfff1a0);
        titleFont = largeFont = nameText = new TextFont(bold, 0xffffff);
        boldFont = new TextFont(bold, 0x202020);
        smallFont = hintFont = numberFont = new TextFont(small, 0xffffff);
        nameFont = new TextFont(small, 0xffff00);
        otherNameFont = new TextFont(small, 0xffffff);
        dimText = new TextFont(textFont, 0x808080);
        messageFont = new TextFont(small, 0x202020);
        // Every skin name refers to the single Display2.
        screen = barScreen = selectionBox = backdrop = renderer = frameRenderer = optionGrid = Display2.getInstance();
        Dimens.lineHeight = textFont.getHeight();
        Dimens.lineSpacing = (byte) small.getHeight();
        Dimens.numberFontHeight = small.getHeight();
        Dimens.gap = 2 * Dimens.scale;
        Dimens.rowHeight = Dimens.lineHeight + 4 * Dimens.scale;
        Dimens.iconSize = 12 * Dimens.scale;
        Dimens.badgeHeight = Dimens.iconSize;
        Dimens.margin = Dimens.pad = Dimens.smallGap = 4 * Dimens.scale;
        Dimens.textOffset = Dimens.lineHeight + 2;
        Dimens.labelOffset = 6 * Dimens.scale;
        BaseScreen.itemHeight = Dimens.rowHeight + 2 * Dimens.scale;
        topBarHeight = Dimens.lineHeight + 4;
        bottomBarHeight = buttonHeight = Dimens.lineHeight + 6;
        bottomMargin = bottomBarHeight + Dimens.lineHeight;
        screenBottom = height - bottomBarHeight;
        statusY = topBarHeight;
        Display2.headerHeight = Dimens.lineHeight + 6;
        Display2.borderSize = 3 * Dimens.scale;
        GameSettings.qualityLevel = Dimens.scale == 2 ? 2 : 0;
    }

    /** Lays every size out again for the canvas as it is now. */
    public static void layoutAll() {
        layout(screenWidth, screenHeight);
    }

    protected final void sizeChanged(int w, int h) {
        layout(w, h);
    }

    /** Starts the frame loop on a thread of its own. */
    public final void start() {
        new Thread(this).start();
    }

    public final void run() {
        // The loop runs until the midlet instance is cleared, or until the thread is interrupted.
        while (GameMidlet.instance != null) {
            long begin = System.currentTimeMillis();
            // A failing frame is printed and the loop goes on to the next one.
            try {
                tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            // Sleeps what is left of the frame time, and at least 1 ms even after a slow frame.
            long rest = SpeedSettingAction.speed - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame: input and logic of the top layer, then the screen under it keeps running. */
    static void tick() {
        frameCounter++;
        // Queued input is taken first, so this frame's logic sees it.
        takeInput();
        if (transitionTicks > 0) {
            transitionTicks--;
        }
        Dimens top = topLayer();
        // A raw key goes to the current screen or to an input field, only when that one is on top.
        if (rawKey != 0 && top == currentScreen) {
            currentScreen.onKeyPressed(rawKey);
        } else if (rawKey != 0 && top == inputDialog) {
            inputDialog.input.handleKey(rawKey);
        } else if (rawKey != 0 && top == InputScreen.instance) {
            InputScreen.instance.input.handleKey(rawKey);
        }
        // Cleared every frame, used or not, so a key code reaches one frame at most.
        rawKey = 0;
        if (top != null) {
            top.onEnter();
            top.handleInput();
            top.update();
        }
        if (currentScreen != null && top != currentScreen) {
            // Keys belong to the dialog on top; the screen under it only goes on moving.
            resetInput();
            // Held keys are hidden while the screen under a dialog runs and are restored after, so
            // it does not move on keys meant for the dialog.
            boolean[] held = keyHeld;
            keyHeld = new boolean[held.length];
            currentScreen.handleInput();
            currentScreen.update();
            keyHeld = held;
        }
        resetInput();
        // Walked backwards, so removing an entry does not skip the next one.
        for (int i = floaters.size() - 1; i >= 0; i--) {
            Object[] f = (Object[]) floaters.elementAt(i);
            int[] t = (int[]) f[1];
            // The delay counts down first, then the life; each frame between, the text rises one
            // pixel.
            if (t[3] > 0) {
                t[3]--;
            } else if (--t[4] <= 0) {
                floaters.removeElementAt(i);
            } else {
                t[1]--;
            }
        }
    }

    private static Dimens topLayer() {
        // A message panel is over the overlay, which is over a submitted input screen, which is
        // over the current screen; paint draws them in the reverse order.
        if (messagePanel != null) {
            return messagePanel;
        }
        if (overlay != null) {
            return overlay;
        }
        if (InputScreen.submitted) {
            return InputScreen.getInstance();
        }
        return currentScreen;
    }

    /** Hands the input that came since the last frame to this one. */
    private static void takeInput() {
        // Presses that come while a frame runs wait here, so that frame's resetInput cannot clear
        // them unseen.
        for (int i = 0; i < keysQueued.length; i++) {
            if (keysQueued[i]) {
                keysQueued[i] = false;
                keyPressed[i] = true;
            }
        }
        int soft = softQueued;
        if (soft != 0) {
            softQueued = 0;
            softKey = soft;
        }
        if (pointerQueued) {
            pointerQueued = false;
            pointerPressed = true;
        }
        if (releaseQueued) {
            releaseQueued = false;
            pointerReleased = true;
        }
    }

    /**
     * Clears one-frame events only; held and tapped keys stay.
     */
    public static void resetInput() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
        softKey = 0;
        pointerPressed = false;
        pointerReleased = false;
    }

    protected final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (currentScreen == null) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            return;
        }
        if (currentScreen instanceof GameScene2) {
            // A room draws its flying amounts over the whole frame.
            ((GameScene2) currentScreen).paintFloats(g);
        } else {
            currentScreen.paint(g);
        }
        resetClip(g);
        if (overlay != null) {
            overlay.paint(g);
            resetClip(g);
        }
        if (InputScreen.submitted) {
            InputScreen.getInstance().paint(g);
            resetClip(g);
        }
        if (messagePanel != null) {
            messagePanel.paint(g);
        }
    }

    /** Maps a key code to 2, 4, 6, 8 (up, left, right, down) or 5 (fire), else -1. */
    private int keyIndex(int keyCode) {
        // Digits map to their own value, so 2, 4, 6, 8 and 5 also act as directions and fire.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        // Soft keys are kept out of getGameAction, so they never count as a direction or fire.
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            return -1;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 6;
            case DOWN:
                return 8;
            case FIRE:
                return 5;
        }
        return -1;
    }

    protected final void keyPressed(int keyCode) {
        rawKey = keyCode;
        if (keyCode == SOFT_LEFT) {
            softQueued = 1;
        } else if (keyCode == SOFT_RIGHT) {
            softQueued = 2;
        }
        int index = keyIndex(keyCode);
        // A digit typed into the input dialog or the chat line is text, not fire.
        if (index == 5 && (keyCode < 0 || overlay != inputDialog && !InputScreen.submitted)) {
            // A negative key code is never a digit, so it presses the centre key even over a text
            // field.
            softQueued = 3;
        }
        if (index >= 0) {
            // Held state is set at once; only the one-frame press waits for the next frame.
            keyHeld[index] = true;
            keysQueued[index] = true;
        }
    }

    protected final void keyReleased(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            keyHeld[index] = false;
            keyTapped[index] = true;
        }
    }

    protected final void pointerPressed(int x, int y) {
        pointerX = dragX = x;
        pointerY = dragY = y;
        pointerHeld = true;
        if (y >= screenHeight - bottomBarHeight) {
            // The bottom bar holds the soft keys: left third, centre, right third.
            softQueued = x < screenWidth / 3 ? 1 : (x > screenWidth * 2 / 3 ? 2 : 3);
            // A tap on the bar is only a soft key, never a pointer press.
            return;
        }
        pointerQueued = true;
    }

    protected final void pointerDragged(int x, int y) {
        // dragX and dragY stay at the press point, so the drag distances are measured from there.
        pointerX = x;
        pointerY = y;
    }

    protected final void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerHeld = false;
        releaseQueued = true;
    }

    /** Returns and clears the one-shot press of key index n. */
    public static boolean isKeyPressed(int n) {
        boolean pressed = keyPressed[n];
        keyPressed[n] = false;
        return pressed;
    }

    public static void clearTapped() {
        for (int i = 0; i < keyTapped.length; i++) {
            keyTapped[i] = false;
        }
    }

    public static boolean contains(int x, int y, int w, int h) {
        // Half-open: the right and bottom edges fall outside.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    /** Vertical distance dragged since the press, positive upwards. */
    public static int dragDelta() {
        return dragY - pointerY;
    }

    public static int getDragDx() {
        return dragX - pointerX;
    }

    public static int currentTime() {
        // Seconds since the epoch.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** A price in coins, gold, or both: "500 Koin", "5 Emas", "500 Koin + 5 Emas". */
    public static String formatPrice(int coins, int gold, boolean both) {
        String c = formatMoney(coins) + " " + GameStrings.coinsLabel, e = formatMoney(gold) + " " + GameStrings.goldLabel;
        // With gold 0 only coins show; with coins 0, only gold unless both is set.
        return gold == 0 ? c : coins == 0 && !both ? e : c + " + " + e;
    }

    /** Minutes as hours and minutes: 135 becomes "2:15". */
    public static String formatTime(int minutes) {
        return minutes / 60 + ":" + (minutes % 60 < 10 ? "0" : "") + minutes % 60;
    }

    /** 1234567 becomes "1.234.567". */
    public static String formatMoney(int amount) {
        String digits = String.valueOf(Math.abs(amount));
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A dot goes before each digit that starts a group of three counted from the right: in
            // 1234567, before the 2 and the 5.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append('.');
            }
            out.append(digits.charAt(i));
        }
        return (amount < 0 ? "-" : "") + out.toString();
    }

    /** Makes screen the current one and shows it from the next frame on. */
    public static void setScreen(BaseScreen next) {
        // Setting the screen already shown does nothing, so it is not reset.
        if (currentScreen == next) {
            return;
        }
        currentScreen = next;
        sceneState = next instanceof GameScene2 ? GameScene2.DEFAULT_MODE : 0;
        // The old screen's menu goes, and input pressed for it is dropped.
        overlay = null;
        resetInput();
        refresh();
    }

    /** Leaves the current screen for the world, or for the server list before the game. */
    public static void closeScreen() {
        overlay = null;
        BaseScreen main = Network.getMainScreen();
        if (currentScreen != main && main != null && ServerConnection.getInstance().isConnected()) {
            GameScene2.standUp();
            main.onShow();
        } else if (!ServerConnection.getInstance().isConnected()) {
            MenuScreen.getInstance().onShow();
        }
    }

    /** Shows the form screen under this title with the content's fields. */
    public static void openScreen(String title, DialogContent content) {
        FormScreen.getInstance().open(title, content);
    }

    /** Leaves a table room for the world. */
    public static void returnToMenu() {
        GameMessageHandler.roomScreen = null;
        closeAllDialogs();
        closeScreen();
    }

    /** New data arrived: a waiting notice goes and the screen is drawn again. */
    public static void refresh() {
        // Only a notice with no keys goes, and not while loading is shown.
        if (messagePanel != null && messagePanel.centerKey == null && messagePanel.leftKey == null && !busy) {
            messagePanel = null;
        }
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /** Back to drawing on the whole screen, untranslated. */
    public static void resetClip(Graphics g) {
        // Translating back by the current translation returns the origin to 0, 0.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void clearBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    // ---- dialogs -------------------------------------------------------------------------

    private static MessagePanel panel(String title, String text) {
        MessagePanel p = new MessagePanel();
        p.title = title;
        p.lines = new Vector();
        p.width = screenWidth - 20 * Dimens.scale;
        // Lines are wrapped 30 pixels narrower than the panel.
        String[] lines = font.splitText(text, p.width - 30);
        for (int i = 0; i < lines.length; i++) {
            p.lines.addElement(lines[i]);
        }
        // One row more than the lines: 3 lines, rows of 20 and a header of 22 give 102.
        p.height = Display2.headerHeight + (lines.length + 1) * Dimens.rowHeight;
        p.left = (screenWidth - p.width) / 2;
        p.top = (screenHeight - p.height) / 2;
        p.open();
        return p;
    }

    /** A notice with no keys; it stays until closeDialog or new data closes it. */
    public static void showMessage(String text) {
        MessagePanel p = panel(null, text);
        // With no keys, refresh may close the notice once new data comes.
        p.centerKey = null;
    }

    /** A status line under the top bar that rises and goes by itself. */
    public static void showStatus(String text) {
        // Starts three lines below the status line, white, with no delay, and lives 40 frames
        // where other floating texts live 30.
        floaters.addElement(new Object[] {text, new int[] {centerX, statusY + 3 * Dimens.lineHeight, 1, 0, 40, 0}});
    }

    public static void showLoading(String text) {
        // busy keeps refresh from closing the loading notice; closeDialog clears it.
        busy = true;
        showMessage(text);
    }

    /** A message with OK. */
    public static void showAlert(String text) {
        panel(null, text);
    }

    public static void showError(String text) {
        showAlert(text);
    }

    /** An error whose OK hands the command id to the given screen. */
    public static void showError(String text, int commandId, BaseScreen owner) {
        panel(null, text).centerKey = new ActionItem(GameStrings.okLabel, commandId, owner);
    }

    /** A message whose OK runs the action. */
    public static void showDialog(String text, Screen action) {
        panel(null, text).centerKey = new ActionItem(GameStrings.okLabel, action);
    }

    /** Yes runs the action; no closes the question. */
    public static void showConfirm(String text, Screen action) {
        MessagePanel p = panel(null, text);
        p.centerKey = null;
        p.leftKey = new ActionItem(GameStrings.yesLabel, action);
        p.rightKey = new ActionItem(GameStrings.noLabel, 0);
    }

    public static void showMenu(String title, Vector items) {
        MenuManager.getInstance().title = title;
        MenuManager.getInstance().showMenu(items, 0);
    }

    /** A menu of two choices; cancel, when given, runs on Close. */
    public static void showChoice(String first, String second, Screen firstAction, Screen secondAction, Screen cancel) {
        Vector items = new Vector();
        items.addElement(new ActionItem(first, firstAction));
        items.addElement(new ActionItem(second, secondAction));
        showMenu(null, items);
        // Set after showMenu, so the cancel action belongs to this menu.
        MenuManager.getInstance().cancel = cancel;
    }

    /** Darkens what lies under a popup. */
    public static void drawBackdrop(Graphics g) {
        g.setColor(0);
        // Every second line is darkened, so the screen under the popup still shows.
        for (int y = 0; y < screenHeight; y += 2) {
            g.drawLine(0, y, screenWidth, y);
        }
    }

    public static void hidePanel() {
        messagePanel = null;
    }

    public static void closeDialog() {
        busy = false;
        messagePanel = null;
    }

    public static void clearBusy() {
        closeDialog();
    }

    public static void closeAllDialogs() {
        closeDialog();
        overlay = null;
    }

    // ---- floating texts --------------------------------------------------------------------

    /**
     * A text that rises for a while at x, y: world coordinates on the world screen, screen
     * coordinates elsewhere. Colour 0 is yellow and 1 white; a delay greater than 0 holds it back
     * that many frames.
     */
    public static void showFloatingText(String text, int x, int y, int colour, int delay) {
        addFloater(text, null, x, y, colour, delay);
    }

    public static void showFloatingImage(int colour, int x, int y, Image image, int delay) {
        addFloater(null, image, x, y, colour, delay);
    }

    /** A money change over a room seat, green for a gain and red for a loss. */
    public static void showDelta(int amount, int x, int y, int life) {
        // Colour 2 is green for a gain; zero and losses show in red, colour 3.
        addFloater((amount > 0 ? "+" : "") + formatMoney(amount), null, x, y, amount > 0 ? 2 : 3, 0);
    }

    private static void addFloater(String text, Image image, int x, int y, int colour, int delay) {
        // The kind of coordinates is fixed from the screen shown when the text is added.
        boolean world = currentScreen instanceof WorldMap || currentScreen instanceof GameScene;
        floaters.addElement(new Object[] {text != null ? text : image,
                new int[] {x, y, colour, delay > 0 ? delay : 0, 30, world ? 1 : 0}});
    }

    /** Floating texts and the status line, over whatever was drawn. */
    public static void drawOverlay(Graphics g) {
        resetClip(g);
        for (int i = 0; i < floaters.size(); i++) {
            Object[] f = (Object[]) floaters.elementAt(i);
            int[] t = (int[]) f[1];
            if (t[3] > 0) {
                // Texts still held back are not drawn.
                continue;
            }
            int x = t[0], y = t[1];
            if (t[5] == 1) {
                // World positions are scaled and moved by the camera every frame, so a text stays
                // over its spot as the view moves.
                x = x * Dimens.scale - Tracker.getInstance().cameraX;
                y = y * Dimens.scale - Tracker.getInstance().cameraY;
            }
            if (f[0] instanceof Image) {
                g.drawImage((Image) f[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                int[] colours = {0xffe000, 0xffffff, 0x40ff40, 0xff4040};
                g.setFont(textFont);
                g.setColor(0);
                // A black shadow one pixel down and to the right, under the coloured text.
                g.drawString((String) f[0], x + 1, y + 1, Graphics.HCENTER | Graphics.BOTTOM);
                // & 3 keeps the index within the four colours.
                g.setColor(colours[t[2] & 3]);
                g.drawString((String) f[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }

    /** The top bar: the traffic counter of the connection. */
    public static void drawHud(Graphics g) {
        resetClip(g);
        String traffic = ServerConnection.getInstance().trafficLabel;
        // An empty label draws nothing.
        if (traffic.length() > 0) {
            smallFont.drawText(g, traffic, screenWidth - 2, 2, 1);
        }
    }
}
