package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The private chats: a ChatWindow tab per friend, their titles along the top. Keys 4 and 6 change
 * the tab, 2 and 8 scroll it; a letter typed opens the chat line, whose text goes to the tab's
 * friend (request 31). The menu closes the tab; Close goes back to where the chats were opened.
 */
public final class ProfileNavigator extends BaseScreen implements MessageSink {
    private static final int ID_MENU = 0, ID_CLOSE = 1, ID_CLOSE_TAB = 2;
    public static ProfileNavigator instance;
    /** Space on each side of the lines, and the height of the strip of tab titles. */
    public static int margin, tabHeight;
    /** The soft keys of a tab: the menu and Close. */
    public ActionItem defaultHeader = new ActionItem(GameStrings.menuLabel, ID_MENU);
    public ActionItem defaultFooter = new ActionItem(GameStrings.closeLabel, ID_CLOSE);
    /** The tab shown. */
    public int index;
    private Vector tabs = new Vector();
    private Vector friends = new Vector();
    private BaseScreen returnTo;

    public static ProfileNavigator getInstance() {
        if (instance == null) {
            margin = Dimens.margin;
            // These values are taken once, on the first call. For example, a rowHeight of 16 gives
            // tabHeight 20.
            tabHeight = Dimens.rowHeight + 4;
            instance = new ProfileNavigator();
        }
        return instance;
    }

    /** The chat with the friend, opened as a new tab if there is none yet, is shown. */
    public final void open(int ticks, String name) {
        // Opening from inside the chats keeps the earlier return screen, so Close never comes back
        // to the chats themselves.
        setReturn(Display3.currentScreen instanceof ProfileNavigator ? returnTo : Display3.currentScreen);
        index = tab(ticks, name);
        onShow();
    }

    /** Shows the tab of this chat again. */
    public final void setScreen(ChatWindow chat) {
        // A chat that is not among the tabs falls back to the first tab.
        index = Math.max(0, tabs.indexOf(chat));
    }

    public final void setReturn(BaseScreen screen) {
        returnTo = screen;
    }

    public final ChatWindow getItem(int i) {
        return i >= 0 && i < tabs.size() ? (ChatWindow) tabs.elementAt(i) : null;
    }

    /** Packet 31: a friend's message goes to its tab, made when it is the first. */
    public final void handleEvent(Packet packet) {
        try {
            int from = packet.data.readInt();
            String name = packet.data.readUTF();
            String text = packet.data.readUTF();
            // tab() adds a missing friend, so the index it returns always has a chat.
            getItem(tab(from, name)).addLabeled(name, text);
            if (Display3.currentScreen != this) {
                Character me = main.GameMidlet.player;
                // When the chats are not on screen, the line floats 60 pixels above the player.
                Display3.showFloatingText(name + ": " + text, me.posX, me.posY - 60, 1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** What the player types goes to the friend of the tab shown, and into the tab. */
    public final void sendMessage(String text) {
        ChatWindow chat = getItem(index);
        // Empty text is neither sent nor added.
        if (chat != null && text.length() > 0) {
            // friends and tabs are parallel: a friend's id sits at the same index as its chat.
            // Every add and remove touches both.
            RequestManager.getInstance().message(((Integer) friends.elementAt(index)).intValue(), text);
            chat.addLabeled(main.GameMidlet.player.playerName, text);
        }
    }

    private int tab(int ticks, String name) {
        // The Integer ids compare by value.
        int i = friends.indexOf(new Integer(ticks));
        if (i == -1) {
            friends.addElement(new Integer(ticks));
            tabs.addElement(new ChatWindow(name, 100, defaultHeader, defaultFooter, true));
            i = tabs.size() - 1;
        }
        return i;
    }

    public final void onShow() {
        ChatWindow chat = getItem(index);
        if (chat != null) {
            leftKey = chat.header;
            rightKey = chat.footer;
            chat.updateScroll();
        }
        super.onShow();
    }

    public final void onKeyPressed(int keyCode) {
        ChatManager.type(keyCode, this);
    }

    public final void shiftCursor(int delta) {
        if (tabs.size() > 0) {
            // The index wraps around. With 3 tabs, index 0 and a delta of -1 give (0 - 1 + 3) % 3
            // = 2.
            index = (index + delta + tabs.size()) % tabs.size();
            onShow();
        }
    }

    /** Keys 2 and 8 scroll the lines of the tab. */
    public final void setTab(int newTab) {
        // Each step of difference moves one line height, kept within 0 and maxScroll. For example,
        // an offset of 0 plus one step of 12 gives 12.
        ChatWindow.scrollOffset = Math.max(0, Math.min(ChatWindow.maxScroll, ChatWindow.scrollOffset + (newTab - tab) * ChatWindow.lineHeight));
    }

    public final void handleAction(int id, int param) {
        if (id == ID_MENU) {
            Vector menu = new Vector();
            menu.addElement(new ActionItem(GameStrings.closeTabLabel, ID_CLOSE_TAB));
            // The travel entry is shown only when the tab's friend is found in the friend list.
            Character friend = index < friends.size() ? FriendListScreen.findItemById(((Integer) friends.elementAt(index)).intValue()) : null;
            if (friend != null) {
                menu.addElement(new ActionItem(GameStrings.travelOptionNames[1], new SelectCurrentTask(friend)));
            }
            Display3.showMenu(null, menu);
        } else if (id == ID_CLOSE) {
            (returnTo != null ? returnTo : Network.getMainScreen()).onShow();
        }
    }

    /** The menu's entry closes the tab shown; with none left the chats close. */
    public final void handleMenu(int id, int param) {
        if (id == ID_CLOSE_TAB && index < tabs.size()) {
            tabs.removeElementAt(index);
            friends.removeElementAt(index);
            // The tab before the closed one is shown. Closing tab 0 shows the new tab 0.
            index = Math.max(0, index - 1);
            if (tabs.size() == 0) {
                handleAction(ID_CLOSE, 0);
            } else {
                onShow();
            }
        }
    }

    public final void paint(Graphics g) {
        Display3.screen.drawBackground(g);
        // The max keeps the division safe when there are no tabs. A width of 240 with 3 tabs gives
        // 80 each.
        int w = Display3.screenWidth / Math.max(1, tabs.size());
        for (int i = 0; i < tabs.size(); i++) {
            if (i == index) {
                Display3.screen.drawBar(g, i * w, 0, w, tabHeight);
            }
            Display3.smallFont.drawText(g, ((ChatWindow) tabs.elementAt(i)).title, i * w + w / 2, 2, 2);
        }
        ChatWindow chat = getItem(index);
        if (chat != null) {
            int top = tabHeight + margin;
            // Lines outside the chat area are clipped. Lines are drawn shifted up by scrollOffset.
            g.setClip(0, top, Display3.screenWidth, chat.height);
            for (int i = 0; i < chat.lines.size(); i++) {
                Display3.font.drawText(g, (String) chat.lines.elementAt(i), margin + 10, top + i * ChatWindow.lineHeight - ChatWindow.scrollOffset, 0);
            }
            // The scroll bar is drawn relative to the top of the lines.
            g.translate(0, top);
            ScrollBar.getInstance().paint(g, Display3.screenWidth - 6);
            Display3.resetClip(g);
        }
        super.paint(g);
    }
}
