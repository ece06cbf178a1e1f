package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The Phom table (game 1 of packet 61, fed by PhomPacketHandler): four seats, the local hand of up
 * to ten cards, a discard pile per seat and the deck. A card is a byte: rank value / 4 (A to K),
 * suit value % 4. On the player's turn fire first takes a card from the deck (request 49, the
 * card comes as packet 21 of kind 1), or the left key eats the discard on offer (request 63).
 * Fire lifts a card of the hand; fire on another place moves it there, fire on its own place
 * plays it on the player's turn (request 21). On its last turn (mode 2) the right key lays the
 * melds down (request 65). A played or eaten card stays in held until the server's verdict
 * (packet 68).
 */
public final class RoomScene extends GameScene2 {
    /** Width of a card. */
    public static int cardWidth;
    /**
     * A card's value indexes these: value / 4 picks the rank, value % 4 the suit.
     */
    private static final String RANKS = "A23456789TJQK", SUITS = "SCDH";
    private static final int ID_PICK = 30, ID_EAT = 31, ID_LAY = 32, ID_DRAW = 33;
    private static RoomScene scene;
    private static int cardHeight;

    public Slot[] hand = new Slot[10];
    /** The card lifted, played or eaten; value -1 when none. */
    public Slot held;
    public int cursorIndex;
    /** Where held came from in the hand; -1 from the table. */
    public int dragFrom;
    /** The state held had in the hand: -1 it came from the table, -2 nothing under way. */
    public int dragState;
    /** A play or an eat waits for the server's verdict. */
    public boolean pending;
    /** A seat's discard arrived (lastDiscards, counts, moverId) and is still to go on its pile. */
    public boolean discardPending;
    /** The round is over: the hand no longer moves. */
    public boolean locked;
    /** The flying card. */
    public Entry cursor = new Entry(0, 0, 0, 0);
    /** The top left of the hand. */
    public Entry origin = new Entry(0, 0, 0, 0);
    /** The last discard of each seat, and how many that seat has made. */
    public byte[] lastDiscards = new byte[4];
    public int[] counts = new int[4];
    /** How the last card moved: 0 played face up. */
    public byte kind;
    /** The player who moved the last card. */
    public int moverId;
    /** The other player the last packet named: at the deal, for a penalty or a win. */
    public int partnerId;
    /** Cards left in the deck. */
    public int deckCount;

    /**
     * Up to four discards per seat, then up to three eaten cards; -1 is an empty place.
     */
    private int[][] piles = new int[4][4];
    private int[][] eaten = new int[4][3];
    /** What the turn allows: 2 laying the melds down. */
    private byte mode;
    private int offerCard;
    private boolean handChanged;
    private boolean flying;
    private int flyX, flyY, flyCard;
    private ActionItem pickKey = new ActionItem(GameStrings.selectLabel, ID_PICK);
    private ActionItem eatKey = new ActionItem(GameStrings.eatLabel, ID_EAT);
    private ActionItem layKey = new ActionItem(GameStrings.phomBottomLabel, ID_LAY);
    private ActionItem drawKey = new ActionItem(GameStrings.selectLabel, ID_DRAW);

    public static RoomScene getInstance() {
        if (scene == null) {
            scene = new RoomScene();
        }
        return scene;
    }

    public RoomScene() {
        clearTable();
    }

    /** The place the seat at this anchor finished in, -1 while it plays. */
    public static int rankOf(Entry seat) {
        return seat.z;
    }

    private void clearTable() {
        for (int i = 0; i < hand.length; i++) {
            hand[i] = new Slot((byte) -1, true);
        }
        for (int s = 0; s < 4; s++) {
            lastDiscards[s] = -1;
            counts[s] = 0;
            for (int k = 0; k < 4; k++) {
                piles[s][k] = -1;
            }
            for (int k = 0; k < 3; k++) {
                eaten[s][k] = -1;
            }
        }
        held = new Slot((byte) -1, true);
        dragFrom = -1;
        dragState = -2;
        pending = discardPending = locked = flying = handChanged = false;
        offerCard = -1;
        mode = 0;
        cursorIndex = 0;
    }

    /** Packet 20, the deal: the cards left in the deck, the hand, whose turn it is and the other player. */
    public final void setRoster(byte deck, Vector cards, int ownerId, int otherId) {
        // Everything goes back to empty first, so nothing from the last round outlasts the deal.
        clearTable();
        // Cards past the tenth are ignored.
        for (int i = 0; i < cards.size() && i < hand.length; i++) {
            hand[i] = (Slot) cards.elementAt(i);
        }
        // No seat has finished yet.
        for (int i = 0; i < slots.length; i++) {
            slots[i].z = -1;
        }
        prepareScene();
        deckCount = deck;
        currentId = ownerId;
        partnerId = otherId;
        lastUpdate = Display3.currentTime();
    }

    /** Packet 62, the table as it stands: discards and eaten cards of each seat. */
    public final void setBoard(byte mode, int ownerId, int otherId, int[][] discards, int[][] eatenCards, int deck) {
        // The arrays are used as given, not copied.
        piles = discards;
        eaten = eatenCards;
        currentId = ownerId;
        partnerId = otherId;
        deckCount = deck;
        inRound = true;
        // Counts and last discards are rebuilt from the piles: each count is the seat's non-empty
        // places and its last discard is the last one found.
        for (int s = 0; s < 4; s++) {
            counts[s] = 0;
            lastDiscards[s] = -1;
            for (int k = 0; k < 4; k++) {
                if (piles[s][k] != -1) {
                    counts[s]++;
                    lastDiscards[s] = (byte) piles[s][k];
                }
            }
        }
        setMode(mode);
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    /** Packet 64: the card the owner may eat. */
    public final void setOffer(boolean has, byte card, int ownerId, byte mode) {
        // An offer is kept only when it is for the local player; otherwise nothing is on offer.
        offerCard = has && ownerId == GameMidlet.player.ticks ? card : -1;
        setMode(mode);
    }

    /** Packet 65: the player's melds are laid down; the cards that can join them are hinted. */
    public final void setTargets(boolean completed, int[] cards, boolean open, int ownerId) {
        // The hints are shown only if the melds were laid down and the melds are open or belong to
        // the local player.
        hint(completed && (open || ownerId == GameMidlet.player.ticks) ? cards : new int[0]);
        if (completed && ownerId == GameMidlet.player.ticks) {
            Display3.showAlert(GameStrings.articlesArrangedMessage);
        }
    }

    /** Packet 67: the card that must be placed, hinted in the hand. */
    public final void setPlacing(boolean has, byte card) {
        hint(has ? new int[] {card} : new int[0]);
    }

    private void hint(int[] cards) {
        for (int i = 0; i < hand.length; i++) {
            Slot s = hand[i];
            // Only states 0 and 1 are touched, so a card already played (3) keeps its state.
            if (s.state == 0 || s.state == 1) {
                s.state = 0;
                for (int k = 0; k < cards.length; k++) {
                    // Empty places never match, even if -1 is in the list.
                    if (cards[k] == s.value && s.value >= 0) {
                        s.state = 1;
                    }
                }
            }
        }
    }

    /** Packet 51, the result: each seat's money change and the cards left in its hand. */
    public final void setGrid(int[] totals, int[][] hands) {
        Vector lines = new Vector();
        for (int s = 0; s < 4 && s < players.size(); s++) {
            Character c = (Character) players.elementAt(s);
            if (c.ticks == -1) {
                continue;
            }
            // place counts the seats with a higher total, so ties share a place. Totals {50, -20,
            // 50, -80} give places 0, 2, 0, 3.
            int place = 0;
            for (int t = 0; t < 4; t++) {
                if (totals[t] > totals[s]) {
                    place++;
                }
            }
            if (s < playerStatus.length && playerStatus[s] < slots.length) {
                slots[playerStatus[s]].z = place;
            }
            if (totals[s] != 0) {
                c.setMoneyInSlot(c.getMoney() + totals[s]);
                Display3.showDelta(totals[s], c.screenX, c.screenY, 30);
            }
            StringBuffer line = new StringBuffer(c.playerName).append(": ").append(totals[s] > 0 ? "+" : "")
                    .append(Display3.formatMoney(totals[s]));
            // A seat's leftover cards end at the first -1.
            for (int k = 0; k < hands[s].length && hands[s][k] != -1; k++) {
                line.append(' ').append(cardName(hands[s][k]));
            }
            lines.addElement(line.toString());
        }
        // The round is over: the hand is locked and any lifted card goes back.
        locked = true;
        pending = false;
        drop();
        MessagePanel p = MessagePanel.getInstance();
        p.title = "";
        p.lines = lines;
        p.width = Display3.screenWidth - 20 * Dimens.scale;
        p.height = Display2.headerHeight + (lines.size() + 1) * Dimens.rowHeight;
        p.left = (Display3.screenWidth - p.width) / 2;
        p.top = (Display3.screenHeight - p.height) / 2;
        p.centerKey = new ActionItem(GameStrings.okLabel, -1, this);
        centerKey = okKey;
        leftKey = rightKey = null;
        clearState();
    }

    /** The card played was refused: it goes back where it was. */
    public final void reset() {
        // Restoring dragState also undoes the state 3 that play set, so the refused card shows
        // again. A card eaten from the table (dragFrom -1) is simply dropped.
        if (dragFrom >= 0 && held.value >= 0) {
            hand[dragFrom] = held;
            held.state = (byte) Math.max(0, dragState);
        }
        held = new Slot((byte) -1, true);
        pending = false;
        dragFrom = -1;
        dragState = -2;
    }

    /** Play stops (a penalty or a win): nothing stays lifted, hinted or on offer. */
    public final void resetView() {
        pending = false;
        drop();
        hint(new int[0]);
        offerCard = -1;
        flying = false;
        leftKey = centerKey = rightKey = null;
    }

    public final void resetBoard() {
        clearTable();
        super.resetBoard();
    }

    public final void stopAnimations() {
        flying = false;
    }

    /** A move arrives: the one before it lands at once. */
    public final void beginUpdate() {
        // The earlier discard is filed before this move's data can replace lastDiscards and
        // moverId.
        if (discardPending) {
            fileDiscard();
        }
        flying = false;
    }

    /** The lifted card goes back to its place. */
    public final void drop() {
        // A card that waits for the server is left where it is.
        if (held.value >= 0 && !pending) {
            if (dragFrom >= 0) {
                hand[dragFrom] = held;
                held.state = (byte) Math.max(0, dragState);
            }
            held = new Slot((byte) -1, true);
            dragFrom = -1;
            dragState = -2;
        }
    }

    public final void pickUp(int index) {
        held = hand[index];
        hand[index] = new Slot((byte) -1, true);
    }

    /** held goes back to where it came from: its place in the hand, or the table. */
    public final void finishDrop() {
        // The card keeps the state it has, so a played card (3) stays hidden until compact removes
        // it.
        if (dragFrom >= 0 && held.value >= 0) {
            hand[dragFrom] = held;
        }
        held = new Slot((byte) -1, true);
        pending = false;
    }

    /** Hints go and the cursor comes back onto a card. */
    public final void clearCursor() {
        hint(new int[0]);
        // Runs only while the cursor is on an empty place, and moves it to the first card found.
        // If the hand is empty the cursor stays.
        for (int i = 0; i < hand.length && hand[cursorIndex].value < 0; i++) {
            if (hand[i].value >= 0) {
                cursorIndex = i;
            }
        }
    }

    /** The hand closes up over played cards and gaps. */
    public final void redraw() {
        compact();
        super.redraw();
    }

    /** Whether the hand was rearranged since the server last saw it. */
    public final void setDirty(boolean changed) {
        handChanged = changed;
    }

    private void compact() {
        // Not while a card is lifted or waiting, since dragFrom and cursorIndex still point into
        // the hand as it is.
        if (pending || held.value >= 0) {
            return;
        }
        Slot[] kept = new Slot[hand.length];
        int j = 0;
        for (int i = 0; i < hand.length; i++) {
            // Cards keep their order; empty and played places go to the end as empty slots.
            if (hand[i].value >= 0 && hand[i].state != 3) {
                kept[j++] = hand[i];
            }
        }
        while (j < kept.length) {
            kept[j++] = new Slot((byte) -1, true);
        }
        hand = kept;
    }

    /**
     * Puts the last discard on its seat's pile and flies it there from cursor. A card drawn
     * (kind 1) flies face down from the deck to the seat and, drawn by the player, joins the hand.
     */
    private void fileDiscard() {
        discardPending = false;
        int s = toIndex(moverId);
        if (s < 0 || s > 3) {
            return;
        }
        // A drawn card (kind 1) goes into the player's first free place and ends the wait begun by
        // the draw request.
        if (kind == 1) {
            counts[s]--;
            if (moverId == GameMidlet.player.ticks) {
                for (int i = 0; i < hand.length; i++) {
                    if (hand[i].value < 0) {
                        hand[i] = new Slot(lastDiscards[s]);
                        break;
                    }
                }
                pending = false;
            }
            cursor.x = Display3.centerX;
            cursor.y = Display3.centerY;
            flyX = pileX(s);
            flyY = pileY(s);
            flying = true;
            return;
        }
        // The discard goes in place count - 1, kept within 0..3: counts 0 or 1 give place 0, 3
        // gives 2, 6 gives 3.
        piles[s][Math.min(Math.max(counts[s], 1), 4) - 1] = lastDiscards[s];
        flyCard = lastDiscards[s];
        flyX = pileX(s);
        flyY = pileY(s);
        flying = true;
    }

    private int pileX(int seat) {
        int x = seat < playerStatus.length && playerStatus[seat] < slots.length ? slots[playerStatus[seat]].x : Display3.centerX;
        // Two fifths of the way from the seat toward the centre: a seat at x 20 with centre 120
        // gives 60.
        return x + (Display3.centerX - x) * 2 / 5;
    }

    private int pileY(int seat) {
        int y = seat < playerStatus.length && playerStatus[seat] < slots.length ? slots[playerStatus[seat]].y : Display3.centerY;
        return y + (Display3.centerY - y) * 2 / 5;
    }

    public final void handleAction(int id, int param) {
        switch (id) {
            case ID_PICK:
                onSelect();
                break;
            case ID_EAT:
                eat();
                break;
            case ID_LAY:
                drop();
                // Nothing is sent unless at least one meld is found.
                if (groupMelds() == 0) {
                    Display3.showAlert(GameStrings.notPhomMessage);
                    break;
                }
                NetRequests.getInstance().sendSlots(hand);
                setDirty(false);
                break;
            case ID_DRAW:
                // The draw waits for the card (packet 21), and the offer is gone once the player
                // draws.
                pending = true;
                offerCard = -1;
                NetRequests.getInstance().sendConfirm();
                break;
            default:
                super.handleAction(id, param);
        }
    }

    /** Lifts the card under the cursor, moves the lifted one there, or plays it from its own place. */
    public final void onSelect() {
        if (!inRound) {
            super.onSelect();
            return;
        }
        if (locked || pending) {
            return;
        }
        if (held.value < 0) {
            // Lifting remembers the place and its state, so drop and reset can put the card back
            // as it was.
            if (hand[cursorIndex].value >= 0) {
                dragFrom = cursorIndex;
                dragState = hand[cursorIndex].state;
                pickUp(cursorIndex);
            }
        } else if (cursorIndex != dragFrom) {
            // A move swaps: the card under the cursor (or the gap there) goes where the lifted
            // card came from.
            hand[dragFrom] = hand[cursorIndex];
            hand[cursorIndex] = held;
            // Moving clears the lifted card's hint.
            held.state = 0;
            held = new Slot((byte) -1, true);
            dragFrom = -1;
            dragState = -2;
            setDirty(true);
        } else if (currentId == GameMidlet.player.ticks) {
            // Playing is allowed only on the player's own turn; a card that would make a meld asks
            // for confirmation first.
            if (melds(held.value, cursorIndex)) {
                Display3.showConfirm(GameStrings.breakPhomWarning, new Play());
            } else {
                play();
            }
        } else {
            Display3.showAlert(GameStrings.waitTurnMessage);
            drop();
        }
    }

    /** Takes the card on offer into the first free place, until the server agrees. */
    private void eat() {
        drop();
        int free = -1;
        // Scanning from the end leaves free at the lowest empty place.
        for (int i = hand.length - 1; i >= 0; i--) {
            if (hand[i].value < 0) {
                free = i;
            }
        }
        if (offerCard < 0 || pending || held.value >= 0 || free < 0) {
            return;
        }
        // The offered card can be eaten only if it makes a meld with two cards of the hand.
        if (!melds(offerCard, -1)) {
            Display3.showAlert(GameStrings.useTwoLeavesMessage);
            return;
        }
        held = new Slot((byte) offerCard);
        dragFrom = -1;
        // dragState -1 marks a card taken from the table, so reset and drop do not put it into the
        // hand.
        dragState = -1;
        cursorIndex = free;
        pending = true;
        offerCard = -1;
        NetRequests.getInstance().sendClaim();
    }

    /** Marks the runs of three or more (one rank, or one suit in a row) as melds 1 and 2 in turn. */
    /** Returns how many melds it marked. */
    private int groupMelds() {
        int melds = 0;
        byte group = 0;
        for (int i = 0; i < hand.length; i++) {
            hand[i].type = 0;
        }
        // Only neighbouring places are checked, so the player's order decides the melds. The first
        // two cards decide between a set of one rank and a run of one suit.
        for (int i = 0; i < hand.length - 2;) {
            int j = i + 1;
            boolean set = hand[i].value >= 0 && hand[j].value >= 0 && hand[i].value / 4 == hand[j].value / 4;
            while (j < hand.length && hand[i].value >= 0 && hand[j].value >= 0 && follows(hand[j - 1].value, hand[j].value, set)) {
                j++;
            }
            if (j - i >= 3) {
                melds++;
                // Melds are marked 1 and 2 in turn, so two melds side by side can be told apart.
                group = (byte) (group == 1 ? 2 : 1);
                for (int k = i; k < j; k++) {
                    hand[k].type = group;
                }
                i = j;
            } else {
                i++;
            }
        }
        return melds;
    }

    /**
     * Whether the card makes a meld with two cards of the hand (the one at skip left out): two of
     * its rank, or its suit's neighbours in a run of three.
     */
    private boolean melds(int card, int skip) {
        int rank = 0;
        boolean[] has = new boolean[5];
        for (int i = 0; i < hand.length; i++) {
            int v = hand[i].value;
            if (i == skip || v < 0) {
                continue;
            }
            if (v / 4 == card / 4) {
                rank++;
            } else if (v % 4 == card % 4 && Math.abs(v / 4 - card / 4) <= 2) {
                // has[0..4] covers ranks from two below to two above the card. Index 2 is never
                // set, because cards of the same rank are counted in rank.
                has[v / 4 - card / 4 + 2] = true;
            }
        }
        // For a 7 of hearts a run needs 5H and 6H, 6H and 8H, or 8H and 9H.
        return rank >= 2 || has[1] && (has[0] || has[3]) || has[3] && has[4];
    }

    /** The card lifted goes on the table; the server's verdict (68) settles it. */
    private void play() {
        // The card goes back into its place as state 3, which is not drawn and is removed by
        // compact once the server agrees.
        hand[cursorIndex] = held;
        held.state = 3;
        pending = true;
        NetRequests.getInstance().sendByte((byte) held.value);
    }

    private static boolean follows(int a, int b, boolean set) {
        // A set needs equal ranks; a run needs the same suit with the rank one higher. Only a run
        // depends on the order of a and b.
        return set ? a / 4 == b / 4 : a % 4 == b % 4 && b / 4 == a / 4 + 1;
    }

    private static String cardName(int value) {
        // Value 41 gives rank 41 / 4 = 10, "J", and suit 41 % 4 = 1, "C": "JC".
        return value < 0 || value >= 52 ? "?" : "" + RANKS.charAt(value / 4) + SUITS.charAt(value % 4);
    }

    public final void shiftCursor(int delta) {
        if (inRound && !locked && !pending) {
            // Adding hand.length keeps the result non-negative, so -1 from place 0 wraps to 9.
            cursorIndex = (cursorIndex + delta + hand.length) % hand.length;
        }
    }

    /**
     * A press on a card lifts it (or, with a card lifted, moves the cursor there); a release on
     * another place drops the lifted card there, so a card is dragged into place. A press on the
     * lifted card's own place plays it.
     */
    public final void handleInput() {
        super.handleInput();
        if (!inRound || locked || pending) {
            return;
        }
        if (touchPending) {
            int i = handIndex(pointerX, pointerY);
            // A press lifts a card when nothing is lifted. A press on the cursor's place selects
            // it. Any other press only moves the cursor.
            if (i >= 0 && (i == cursorIndex || held.value < 0)) {
                cursorIndex = i;
                onSelect();
            } else if (i >= 0) {
                cursorIndex = i;
            }
        } else if (Display3.pointerReleased && held.value >= 0) {
            int i = handIndex(Display3.pointerX, Display3.pointerY);
            // A release over a place other than where the card came from drops it there.
            if (i >= 0 && i != dragFrom) {
                cursorIndex = i;
                onSelect();
            }
        }
    }

    /** The place of the hand under a point, or -1. */
    private int handIndex(int x, int y) {
        // Counts from half a card above the hand, where the lifted card is drawn, down to the
        // bottom of the hand.
        int i = x < origin.x ? -1 : (x - origin.x) / cardWidth;
        return y >= origin.y - cardHeight / 2 && y < origin.y + cardHeight && i < hand.length ? i : -1;
    }

    public final void initHud() {
        super.initHud();
        // Ten cards fit the screen with a 4 px margin each side, but are no wider than 24 * scale.
        // A 240 px screen at scale 1 gives width 23, height 30 and origin.x 5.
        cardWidth = Math.min((Display3.screenWidth - 8) / hand.length, 24 * Dimens.scale);
        cardHeight = cardWidth * 4 / 3;
        origin.x = (Display3.screenWidth - cardWidth * hand.length) / 2;
        origin.y = Display3.screenBottom - cardHeight - 4 * Dimens.scale;
    }

    public final void update() {
        super.update();
        if (!inRound) {
            updateIdle();
            return;
        }
        if (discardPending) {
            // The filing waits for update, so a discard that arrives while no round is on is filed
            // once play resumes.
            fileDiscard();
        }
        if (flying) {
            int dx = flyX - cursor.x;
            int dy = flyY - cursor.y;
            // Each frame the card moves a third of the way left, and lands once both gaps are 2 px
            // or less.
            flying = Math.abs(dx) > 2 || Math.abs(dy) > 2;
            cursor.x += flying ? dx / 3 + (dx > 0 ? 1 : -1) : dx;
            cursor.y += flying ? dy / 3 : dy;
        }
        for (int i = 0; i < hand.length; i++) {
            if (hand[i].state == 3) {
                compact();
                break;
            }
        }
        boolean mine = currentId == GameMidlet.player.ticks && !pending;
        leftKey = mine && offerCard >= 0 ? eatKey : roomMenuKey;
        // Fire means draw when it is the player's turn, nothing is lifted and the hand has fewer
        // than ten cards.
        centerKey = locked ? okKey : mine && held.value < 0 && cards() < 10 ? drawKey : pickKey;
        rightKey = mine && mode == 2 ? layKey : null;
    }

    public final void paint(Graphics g) {
        paintFrame(g);
        drawScene(g);
        if (inRound || locked) {
            drawTable(g);
        }
        super.paint(g);
    }

    private void drawTable(Graphics g) {
        g.setFont(Display3.textFont);
        int w = cardWidth;
        for (int s = 0; s < 4; s++) {
            for (int k = 0; k < 4; k++) {
                if (piles[s][k] != -1) {
                    // A seat's discards fan out by a third of a card width, with the eaten cards
                    // just below.
                    drawCard(g, piles[s][k], pileX(s) - w + k * w / 3, pileY(s) - cardHeight / 2);
                }
            }
            for (int k = 0; k < 3; k++) {
                if (eaten[s][k] != -1) {
                    drawCard(g, eaten[s][k], pileX(s) - w + k * w / 3, pileY(s) + cardHeight / 2);
                }
            }
        }
        drawCard(g, -1, Display3.centerX - w / 2, Display3.centerY - cardHeight / 2);
        Display3.font.drawText(g, deckCount + "", Display3.centerX, Display3.centerY - Dimens.lineHeight / 2, 2);
        // The time since the deal or the last move; negative values show as 0.
        Display3.smallFont.drawText(g, Math.max(0, Display3.currentTime() - lastUpdate) + "", Display3.centerX,
                Display3.centerY + cardHeight / 2 + 2, 2);
        for (int i = 0; i < hand.length; i++) {
            if (hand[i].value >= 0 && hand[i].state != 3) {
                drawCard(g, hand[i].value, origin.x + i * w, origin.y - (hand[i].state == 1 ? 4 * Dimens.scale : 0));
            }
        }
        if (!locked) {
            g.setColor(0xffe000);
            g.drawRect(origin.x + cursorIndex * w - 1, origin.y - 1, w, cardHeight + 1);
        }
        if (held.value >= 0) {
            drawCard(g, held.value, origin.x + cursorIndex * w, origin.y - cardHeight / 2);
        }
        if (flying) {
            // Only a card played face up (kind 0) flies showing its face; the others fly as a
            // back.
            drawCard(g, kind == 0 ? flyCard : -1, cursor.x - w / 2, cursor.y - cardHeight / 2);
        }
    }

    /** A card face, or its back when value is -1. */
    private void drawCard(Graphics g, int value, int x, int y) {
        g.setColor(value < 0 ? 0x2050a0 : 0xffffff);
        g.fillRect(x, y, cardWidth - 1, cardHeight - 1);
        g.setColor(0x202020);
        g.drawRect(x, y, cardWidth - 1, cardHeight - 1);
        if (value >= 0) {
            // Suits 2 and 3 (D, H) are red.
            g.setColor(value % 4 >= 2 ? 0xd00000 : 0x000000);
            g.drawString(cardName(value), x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    private int cards() {
        int n = 0;
        for (int i = 0; i < hand.length; i++) {
            n += hand[i].value >= 0 ? 1 : 0;
        }
        return n;
    }

    /** Yes to breakPhomWarning: the card is played all the same. */
    private final class Play implements Screen {
        public final void execute() {
            // The player may confirm after the card was already dropped or sent; then nothing is
            // played.
            if (held.value >= 0 && !pending) {
                play();
            }
        }
    }
}
