/*
 * StubMaju: Maju's rounds at a table of the stand-in server (StubTables), not of the real server.
 * It deals thirteen cards to each seated player; the holder of card 0 (the three of spades), else
 * of the lowest card dealt, plays first. The player on turn puts cards it holds on the table (21)
 * or skips (49); when all the others have skipped the table's hand, its player leads a new trick.
 * A player may surrender (24). The round ends when a hand is empty or one player is left: each
 * other player pays a tenth of the stake for each card left (a surrender counts thirteen) to the
 * winner. Only the turn and the cards held are checked, not what makes a hand or beats one.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;
import stubs.StubTables.Table;

final class StubMaju {
    static final int PLAY = 21, SKIP = 49, SURRENDER = 24;
    static final int DEAL = 20, PLAYED = 21, TRICK = 49, REFUSED = 68, RESULT = 51;
    static final int CARDS = 13;

    /** The round at one table; the arrays are by seat. */
    private static final class Round {
        final List<List<Integer>> hands = new ArrayList<>();
        /** Dealt this round; still in it (not surrendered); skipped since the table's hand was played. */
        final boolean[] dealt = new boolean[4], in = new boolean[4], skipped = new boolean[4];
        /** The table's hand (empty when a trick begins) and the seat that played it or leads. */
        List<Integer> table = new ArrayList<>();
        int owner, turn;
    }

    private StubMaju() {
    }

    static void start(StubTables tables, Table t) {
        Round r = new Round();
        t.cards = r;
        List<Integer> deck = new ArrayList<>();
        for (int c = 0; c < 52; c++) deck.add(c);
        Collections.shuffle(deck, tables.random);
        int lowest = 52;
        for (int s = 0; s < 4; s++) {
            List<Integer> hand = new ArrayList<>();
            r.hands.add(hand);
            r.dealt[s] = r.in[s] = t.seats[s] != null;
            if (!r.dealt[s]) continue;
            List<Integer> top = deck.subList(0, CARDS);
            hand.addAll(top);
            top.clear();
            Collections.sort(hand);
            if (hand.get(0) < lowest) {
                lowest = hand.get(0);
                r.turn = s;
            }
        }
        r.owner = r.turn;
        for (int s = 0; s < 4; s++) {
            if (!r.dealt[s]) continue;
            Payload m = StubTables.head(t);
            for (int card : r.hands.get(s)) m.b(card);
            t.seats[s].send(DEAL, m.i(t.seats[r.turn].id).bytes());
        }
    }

    /** A request of the round: plays and skips from the player on turn, a surrender from anyone in it. */
    static void handle(StubTables tables, Table t, int seat, int type, DataInputStream in) throws IOException {
        Round r = (Round) t.cards;
        Player p = t.seats[seat];
        if (type == PLAY) {
            List<Integer> hand = r.hands.get(seat), cards = new ArrayList<>();
            int n = in.readByte();
            for (int i = 0; i < n && in.available() > 0; i++) cards.add((int) in.readByte());
            if (seat != r.turn || n < 1 || cards.size() != n || new HashSet<>(cards).size() != n || !hand.containsAll(cards)) {
                p.send(REFUSED, StubTables.head(t).b(1).bytes());
                return;
            }
            hand.removeAll(cards);
            Collections.sort(cards);
            r.table = cards;
            r.owner = seat;
            Arrays.fill(r.skipped, false);
            r.turn = next(r, seat, true);
            Payload m = StubTables.head(t).i(p.id).i(t.seats[r.turn].id).b(n);
            for (int card : cards) m.b(card);
            StubTables.toAll(t, PLAYED, m.bytes());
            if (hand.isEmpty()) end(tables, t, r, seat);
        } else if (type == SKIP && seat == r.turn && !r.table.isEmpty()) {
            r.skipped[seat] = true;
            pass(t, r, seat);
        } else if (type == SURRENDER && r.in[seat]) {
            r.in[seat] = false;
            int left = next(r, seat, false);
            if (next(r, left, false) == left) end(tables, t, r, left);
            else if (seat == r.turn) pass(t, r, seat);
        }
    }

    /**
     * The turn passes on from the seat, which skipped or surrendered: to the next one in the round
     * who has not skipped; when none but the table hand's player is left, a new trick begins
     * (led by that player, or by the next one in the round when it surrendered).
     */
    private static void pass(Table t, Round r, int seat) {
        int next = next(r, seat, true);
        boolean over = !r.table.isEmpty() && (next < 0 || next == r.owner);
        if (over || r.table.isEmpty()) {
            next = r.in[r.owner] && over ? r.owner : next(r, r.owner, false);
        }
        r.turn = next;
        StubTables.toAll(t, PLAYED, StubTables.head(t).i(t.seats[seat].id).i(t.seats[next].id).b(0).bytes());
        if (over || r.table.isEmpty()) {
            r.table = new ArrayList<>();
            r.owner = next;
            Arrays.fill(r.skipped, false);
        }
        if (over) StubTables.toAll(t, TRICK, StubTables.head(t).i(t.seats[next].id).i(1).bytes());
    }

    /** The next seat after this one that is in the round (and has not skipped, when heedSkips), or -1. */
    private static int next(Round r, int seat, boolean heedSkips) {
        for (int i = 1; i <= 4; i++) {
            int s = (seat + i) % 4;
            if (r.in[s] && !(heedSkips && r.skipped[s])) return s;
        }
        return -1;
    }

    /** 51: the winner takes a tenth of the stake for each card left in the others' hands. */
    private static void end(StubTables tables, Table t, Round r, int winner) {
        int[] change = new int[4];
        for (int s = 0; s < 4; s++) {
            if (!r.dealt[s] || s == winner) continue;
            change[s] = -t.stake / 10 * (r.in[s] ? r.hands.get(s).size() : CARDS);
            change[winner] -= change[s];
        }
        Payload m = StubTables.head(t);
        for (int s = 0; s < 4; s++) m.i(change[s]);
        for (int s = 0; s < 4; s++) {
            for (int card : r.hands.get(s)) m.b(card);
            m.b(-1);
        }
        StubTables.toAll(t, RESULT, m.bytes());
        for (int s = 0; s < 4; s++) if (t.seats[s] != null) t.seats[s].money += change[s];
        tables.endRound(t);
        t.rounds++;
    }
}
