package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The Maju table (game 3 of packet 61, fed by MajuPacketHandler): four seats, the local hand of up to
 * thirteen cards kept sorted, and the last hand played on the table. A card is a byte: rank value / 4
 * (0 the three, 12 the two), suit value % 4 (spades, clubs, diamonds, hearts). Keys 4 and 6 move
 * the cursor over the hand, 2 raises (selects) the card under it and 8 lowers it, a tap toggles
 * it; fire (the centre soft key) plays the selection (request 21), the right key skips (49), the
 * left one opens the menu (surrender 24).
 */
public final class CardPanel extends GameScene2 {
    /**
     * Indexed by value / 4 and value % 4: 0 is "3S", 13 is "6C" and 51 is "2H".
     */
    private static final String RANKS = "3456789TJQKA2", SUITS = "SCDH";
    private static final int ID_PLAY = 40, ID_SKIP = 41, ID_CARD_MENU = 42, ID_SURRENDER = 43;
    private static CardPanel panel;
    private static int cardWidth, cardHeight;

    /** The hand in ascending order, and which of its cards are selected. */
    private byte[] hand = new byte[0];
    private boolean[] picked = new boolean[0];
    /** The card under the cursor, -1 when the cursor is off the hand. */
    private int slotIndex = -1;
    /** The card a tap went down on, -1 when none: the tap toggles it if it ends there. */
    private int selectedSlot = -1;
    /** The last hand played on the table, empty when a trick begins, and who played it. */
    private byte[] table = new byte[0];
    private int tableOwner = -1;
    private ActionItem playKey = new ActionItem(GameStrings.selectLabel, ID_PLAY);
    private ActionItem skipKey = new ActionItem(GameStrings.skipTurnLabel, ID_SKIP);
    private ActionItem menuKey = new ActionItem(GameStrings.menuLabel, ID_CARD_MENU);

    public static CardPanel getInstance() {
        if (panel == null) {
            panel = new CardPanel();
        }
        return panel;
    }

    static void clearSelection(CardPanel owner) {
        // Every card is unselected; the array matches the hand's current length.
        owner.picked = new boolean[owner.hand.length];
    }

    static void setSelectedSlot(CardPanel owner, int slot) {
        owner.selectedSlot = slot;
    }

    static void setSlotIndex(CardPanel owner, int slot) {
        owner.slotIndex = slot;
    }

    /** Packet 20: a new round with this hand; the table is empty and firstId plays first. */
    public final void deal(byte[] cards, int firstId) {
        // Sorting first keeps the lowest card at hand[0], which play's three-of-spades check
        // depends on.
        HandEvaluator.sortBytes(cards);
        prepareScene();
        picked = new boolean[cards.length];
        hand = cards;
        // The cursor starts on the first card.
        slotIndex = 0;
        selectedSlot = -1;
        newTrick(firstId);
    }

    /** Packet 21: the player put these cards on the table, or skipped (none); the turn is nextId's. */
    public final void played(int playerId, int nextId, byte[] cards) {
        // An empty array means a skip. The table and its owner stay, so the next player must beat
        // the same hand.
        if (cards.length > 0) {
            HandEvaluator.sortBytes(cards);
            table = cards;
            tableOwner = playerId;
            // The hand loses cards only when the local player played them. ticks serves as the
            // player's id here.
            if (playerId == GameMidlet.player.ticks) {
                remove(cards);
            }
        }
        currentId = nextId;
    }

    /** Packet 49, or the deal: the table is cleared and leaderId plays any hand. */
    public final void newTrick(int leaderId) {
        table = new byte[0];
        tableOwner = -1;
        currentId = leaderId;
    }

    /** Takes the cards off the hand; the cards left stay as they were selected. */
    private void remove(byte[] cards) {
        int n = 0;
        for (int i = 0; i < hand.length; i++) {
            // Cards are matched by value and compacted in place: hand {0,5,9,20} minus {5,20}
            // leaves {0,9}.
            if (indexOf(cards, hand[i]) == -1) {
                hand[n] = hand[i];
                picked[n++] = picked[i];
            }
        }
        byte[] kept = new byte[n];
        boolean[] marks = new boolean[n];
        System.arraycopy(hand, 0, kept, 0, n);
        System.arraycopy(picked, 0, marks, 0, n);
        hand = kept;
        picked = marks;
        // The cursor falls back onto the last card; an empty hand leaves it at -1, off the hand.
        slotIndex = Math.min(slotIndex, n - 1);
    }

    private static int indexOf(byte[] cards, byte card) {
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == card) {
                return i;
            }
        }
        return -1;
    }

    /** Packet 51: each seat's money change and the cards left in its hand. */
    public final void showResults(int[] changes, byte[][] left) {
        Vector lines = new Vector();
        int width = Display3.screenWidth - 20 * Dimens.scale;
        // The loop stops at whichever is shorter, the seats or the changes. left needs a row for
        // each seat used.
        for (int s = 0; s < players.size() && s < changes.length; s++) {
            Character c = (Character) players.elementAt(s);
            // A ticks of -1 marks an empty seat, which gets no line.
            if (c.ticks != -1) {
                c.setMoneyInSlot(c.getMoney() + changes[s]);
                if (changes[s] != 0) {
                    Display3.showDelta(changes[s], c.screenX, c.screenY, 30);
                }
                StringBuffer line = new StringBuffer(c.playerName).append(": ");
                // Only gains get a "+" here.
                line.append(changes[s] > 0 ? "+" : "").append(Display3.formatMoney(changes[s]));
                for (int k = 0; k < left[s].length; k++) {
                    line.append(' ').append(cardName(left[s][k]));
                }
                // The 30 pixels are kept free inside the panel.
                String[] parts = Display3.font.splitText(line.toString(), width - 30);
                for (int k = 0; k < parts.length; k++) {
                    lines.addElement(parts[k]);
                }
            }
        }
        MessagePanel p = MessagePanel.getInstance();
        p.lines = lines;
        p.title = "";
        p.centerKey = new ActionItem(GameStrings.okLabel, -1, this);
        p.width = width;
        p.left = (Display3.screenWidth - width) / 2;
        // The header plus one row more than the lines: 3 lines take the header and 4 rows.
        p.height = Display2.headerHeight + (lines.size() + 1) * Dimens.rowHeight;
        p.top = (Display3.screenHeight - p.height) / 2;
        // The scene's keys give way to OK alone.
        centerKey = okKey;
        leftKey = rightKey = null;
        clearState();
    }

    public final void resetBoard() {
        hand = new byte[0];
        picked = new boolean[0];
        table = new byte[0];
        tableOwner = -1;
        super.resetBoard();
    }

    /** The selected cards, in ascending order. */
    private byte[] selection() {
        int n = 0;
        // The selection is counted first, to size the array.
        for (int i = 0; i < picked.length; i++) {
            n += picked[i] ? 1 : 0;
        }
        byte[] cards = new byte[n];
        // Walking the sorted hand keeps the result ascending.
        for (int i = 0, k = 0; i < hand.length; i++) {
            if (picked[i]) {
                cards[k++] = hand[i];
            }
        }
        return cards;
    }

    /** Sends the selection when the rules allow it, else says why not. */
    private void play() {
        byte[] cards = selection();
        int kind = HandEvaluator.classifyHand(cards);
        int n = table.length;
        // The checks run in this order, and only the first one that fails shows its message.
        if (cards.length == 0) {
            showMessage(GameStrings.noArticleSelectedMessage);
        } else if (currentId != GameMidlet.player.ticks) {
            showMessage(GameStrings.waitTurnMessage);
        } else if (kind == -1) {
            showMessage(GameStrings.invalidPlayMessage);
        } else if (hand[0] == 0 && cards[0] != 0) {
            showMessage(GameStrings.mustPlayThreeSpadesMessage);
        } else if (n > 0 && (HandEvaluator.classifyHand(table) != kind || n != cards.length || cards[n - 1] <= table[n - 1])) {
            showMessage(GameStrings.invalidPlayMessage);
        } else {
            NetRequests.getInstance().sendBytes(cards);
        }
    }

    private void toggle(int slot) {
        if (slot >= 0 && slot < hand.length) {
            picked[slot] = !picked[slot];
        }
    }

    public final void handleAction(int id, int param) {
        switch (id) {
            case ID_PLAY:
                play();
                break;
            case ID_SKIP:
                Display3.showConfirm(GameStrings.skipRoundPrompt, new Request(false));
                break;
            case ID_SURRENDER:
                Display3.showConfirm(GameStrings.surrenderWarningPrompt, new Request(true));
                break;
            case ID_CARD_MENU: {
                // The room's own menu (chat, leaving) is a third entry: GameScene2 keeps its entries to itself.
                Vector items = new Vector();
                // Cancel runs ClearAction on this panel.
                items.addElement(new ActionItem(GameStrings.cancelLabel, new ClearAction(this)));
                items.addElement(new ActionItem(GameStrings.surrenderLabel, ID_SURRENDER));
                items.addElement(roomMenuKey);
                Display3.showMenu(BrowserScreen.roomName, items);
                break;
            }
            default:
                super.handleAction(id, param);
        }
    }

    public final void shiftCursor(int delta) {
        if (inRound && hand.length > 0) {
            // From -1, key 6 goes to the first card and 4 to the last. Otherwise the cursor wraps:
            // with 13 cards, slot 12 + 1 gives 0.
            slotIndex = slotIndex < 0 ? (delta > 0 ? 0 : hand.length - 1) : (slotIndex + delta + hand.length) % hand.length;
        }
    }

    public final void handleInput() {
        // Handled before super.handleInput, which also reads 2 and 8. Key 2 raises the card under
        // the cursor and 8 lowers it.
        if (inRound && (Display3.keyPressed[2] || Display3.keyPressed[8]) && slotIndex >= 0 && slotIndex < hand.length) {
            picked[slotIndex] = Display3.keyPressed[2];
        }
        super.handleInput();
        if (!inRound) {
            return;
        }
        // Where a tap goes down, the card under it is remembered.
        if (touchPending) {
            selectedSlot = slotAt(pointerX, pointerY);
        }
        if (Display3.pointerReleased && selectedSlot >= 0) {
            // The card toggles only if the tap ends on the card it began on; sliding off cancels.
            if (slotAt(Display3.pointerX, Display3.pointerY) == selectedSlot) {
                slotIndex = selectedSlot;
                toggle(slotIndex);
            }
            selectedSlot = -1;
        }
    }

    /** The card of the hand at this point of the screen, or -1. */
    private int slotAt(int x, int y) {
        // A point left of the hand gives -1. The area reaches a quarter card above the hand, so
        // raised cards can still be tapped.
        int i = x - handLeft() < 0 ? -1 : (x - handLeft()) / cardWidth;
        return i < hand.length && y >= handTop() - cardHeight / 4 && y < handTop() + cardHeight ? i : -1;
    }

    private int handLeft() {
        // The hand is centred, so it narrows as cards leave.
        return (Display3.screenWidth - cardWidth * hand.length) / 2;
    }

    private static int handTop() {
        return Display3.screenBottom - cardHeight - 2 * Dimens.scale;
    }

    public final void initHud() {
        super.initHud();
        // Thirteen cards fit across with 8 pixels to spare, up to 24 pixels per scale step. At 240
        // wide and scale 1, that is min(29, 24) = 24, and the height is 32.
        cardWidth = Math.min((Display3.screenWidth - 8) / 13, 24 * Dimens.scale);
        cardHeight = cardWidth * 4 / 3;
    }

    public final void update() {
        super.update();
        if (!inRound) {
            updateIdle();
            return;
        }
        // During a round, these soft keys are set again every frame.
        leftKey = menuKey;
        centerKey = playKey;
        rightKey = skipKey;
    }

    public final void paint(Graphics g) {
        paintFrame(g);
        drawScene(g);
        g.setFont(Display3.textFont);
        int x = Display3.centerX - cardWidth * table.length / 2;
        for (int i = 0; i < table.length; i++) {
            drawCard(g, table[i], x + i * cardWidth, Display3.centerY - cardHeight / 2);
        }
        Character owner = findCharacter(tableOwner);
        int kind = HandEvaluator.classifyHand(table);
        // The label needs a known owner and a hand of a known kind; an empty table shows none.
        if (owner != null && kind >= 0) {
            Display3.smallFont.drawText(g, owner.playerName + ": " + GameStrings.handRankNames[kind], Display3.centerX,
                    Display3.centerY - cardHeight / 2 - Dimens.lineHeight - 2, 2);
        }
        x = handLeft();
        for (int i = 0; i < hand.length; i++) {
            // Selected cards are drawn a quarter card higher.
            drawCard(g, hand[i], x + i * cardWidth, handTop() - (picked[i] ? cardHeight / 4 : 0));
        }
        if (inRound && slotIndex >= 0 && slotIndex < hand.length) {
            g.setColor(0xffe000);
            // The cursor frame also covers the raised height.
            g.drawRect(x + slotIndex * cardWidth - 1, handTop() - cardHeight / 4 - 1, cardWidth, cardHeight * 5 / 4 + 1);
        }
        super.paint(g);
    }

    /** A white card with its rank and suit, red for diamonds and hearts. */
    private static void drawCard(Graphics g, int value, int x, int y) {
        g.setColor(0xffffff);
        g.fillRect(x, y, cardWidth - 1, cardHeight - 1);
        g.setColor(0x202020);
        g.drawRect(x, y, cardWidth - 1, cardHeight - 1);
        // Suits 0 and 1 (spades, clubs) are black; 2 and 3 are red.
        g.setColor(value % 4 < 2 ? 0x000000 : 0xd00000);
        g.drawString(cardName(value), x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    private static String cardName(int value) {
        // Values outside 0 to 51 show as "?".
        return value < 0 || value >= 52 ? "?" : "" + RANKS.charAt(value / 4) + SUITS.charAt(value % 4);
    }

    /** Yes of a question: the skip (49) or the surrender (24) goes out. */
    private static final class Request implements Screen {
        private final boolean surrender;

        Request(boolean surrender) {
            this.surrender = surrender;
        }

        public final void execute() {
            if (surrender) {
                NetRequests.getInstance().sendSync();
            } else {
                NetRequests.getInstance().sendConfirm();
            }
        }
    }
}
