/*
 * StubPhom: Phom's rounds at a table of the stand-in server (StubTables), not of the real server.
 * It deals (nine cards a player, ten to the first), keeps the deck, the discards and whose turn it
 * is: the player on turn takes a card from the deck (49) or eats the discard on offer (63) when it
 * makes a meld with two of its cards, then discards one (21). On its fourth turn a player may lay
 * its melds down (65). The round ends when everyone has discarded four times, when a player has
 * laid all ten cards down (70) or when a player's discards were eaten three times (69); the one
 * with the fewest points in the cards left wins a stake from each. A card is rank * 4 + suit.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;
import stubs.StubTables.Table;

final class StubPhom {
    static final int DRAW = 49, EAT = 63, DISCARD = 21, LAY = 65;
    static final int DEAL = 20, CARD = 21, TURN = 49, OFFER = 64, BOARD = 62, VERDICT = 68, PLACE = 67,
            PENALTY = 69, WIN = 70, RESULT = 51;
    static final int TURNS = 4;

    /** The round at one table. */
    private static final class Round {
        final List<Integer> deck = new ArrayList<>();
        final List<List<Integer>> hands = new ArrayList<>(), piles = new ArrayList<>(), eaten = new ArrayList<>(),
                laid = new ArrayList<>();
        final int[] discards = new int[4], eats = new int[4];
        final boolean[] playing = new boolean[4];
        int turn, lastCard = -1, lastSeat = -1;
        /** The player on turn has taken its card. */
        boolean taken;

        Round() {
            for (int s = 0; s < 4; s++) {
                hands.add(new ArrayList<>());
                piles.add(new ArrayList<>());
                eaten.add(new ArrayList<>());
                laid.add(new ArrayList<>());
            }
        }
    }

    private StubPhom() {
    }

    static void start(StubTables tables, Table t) {
        Round r = new Round();
        t.cards = r;
        for (int c = 0; c < 52; c++) r.deck.add(c);
        Collections.shuffle(r.deck, tables.random);
        r.turn = t.seatOf(t.host);
        for (int s = 0; s < 4; s++) {
            r.playing[s] = t.seats[s] != null;
            for (int k = 0; r.playing[s] && k < 9; k++) r.hands.get(s).add(r.deck.remove(0));
        }
        for (int s = 0; s < 4; s++) {
            if (!r.playing[s]) continue;
            Payload m = StubTables.head(t).b(r.deck.size() - 1);
            for (int card : r.hands.get(s)) m.b(card);
            t.seats[s].send(DEAL, m.i(t.host.id).i(t.seats[next(r, r.turn)].id).bytes());
        }
        draw(t, r);
        StubTables.toAll(t, TURN, StubTables.head(t).i(t.host.id).i(r.deck.size()).bytes());
    }

    /** A request of the round; only the player on turn is heard. */
    static void handle(StubTables tables, Table t, int seat, int type, DataInputStream in) throws IOException {
        Round r = (Round) t.cards;
        if (seat != r.turn) return;
        Player p = t.seats[seat];
        List<Integer> hand = r.hands.get(seat);
        switch (type) {
            case DRAW:
                if (r.taken) return;
                if (r.deck.isEmpty()) {
                    end(tables, t, r, -1, -1);
                    return;
                }
                draw(t, r);
                break;
            case EAT:
                if (r.taken || r.lastCard < 0 || !melds(r.lastCard, hand)) {
                    p.send(VERDICT, StubTables.head(t).b(1).bytes());
                    return;
                }
                hand.add(r.lastCard);
                List<Integer> pile = r.piles.get(r.lastSeat);
                pile.remove(pile.size() - 1);
                r.eaten.get(seat).add(r.lastCard);
                r.taken = true;
                p.send(VERDICT, StubTables.head(t).b(0).bytes());
                StubTables.toAll(t, BOARD, board(t, r));
                if (++r.eats[r.lastSeat] == 3) {
                    // the third of a player's discards eaten: it pays everyone (the penalty notices)
                    Payload m = StubTables.head(t).i(p.id);
                    for (int s = 0; s < 4; s++) m.i(s == r.lastSeat ? -1 : 0);
                    StubTables.toAll(t, PENALTY, m.bytes());
                    end(tables, t, r, -1, r.lastSeat);
                }
                break;
            case DISCARD: {
                int card = in.readByte();
                if (!r.taken) {
                    p.send(VERDICT, StubTables.head(t).b(1).bytes());
                    return;
                }
                if (!hand.contains(card) || r.laid.get(seat).contains(card)) {
                    p.send(CARD, StubTables.head(t).i(p.id).i(p.id).b(-1).bytes());
                    return;
                }
                hand.remove((Integer) card);
                r.piles.get(seat).add(card);
                r.discards[seat]++;
                r.lastCard = card;
                r.lastSeat = seat;
                int next = next(r, seat);
                p.send(VERDICT, StubTables.head(t).b(0).bytes());
                StubTables.toAll(t, CARD, StubTables.head(t).i(t.seats[next].id).i(p.id).b(0).b(card).bytes());
                if (r.discards[next] == TURNS) {
                    end(tables, t, r, -1, -1);
                    return;
                }
                r.turn = next;
                r.taken = false;
                StubTables.toAll(t, TURN, StubTables.head(t).i(t.seats[next].id).i(r.deck.size()).bytes());
                StubTables.toAll(t, OFFER, StubTables.head(t).i(t.seats[next].id).z(true).b(card).b(mode(r, next)).bytes());
                break;
            }
            case LAY:
                lay(tables, t, r, seat, in);
                break;
            default:
        }
    }

    /** 65: the melds of the player's last turn, runs of cards split by -1. */
    private static void lay(StubTables tables, Table t, Round r, int seat, DataInputStream in) throws IOException {
        Player p = t.seats[seat];
        List<Integer> hand = r.hands.get(seat), laid = r.laid.get(seat);
        List<List<Integer>> runs = new ArrayList<>();
        List<Integer> run = new ArrayList<>();
        runs.add(run);
        while (in.available() > 0) {
            int card = in.readByte();
            if (card == -1) runs.add(run = new ArrayList<>());
            else run.add(card);
        }
        boolean ok = mode(r, seat) == 2 && r.taken && laid.isEmpty();
        Set<Integer> seen = new HashSet<>();
        for (List<Integer> meld : runs) {
            ok &= meld.isEmpty() || isMeld(meld);
            for (int card : meld) ok &= hand.contains(card) && seen.add(card);
        }
        if (!ok || seen.isEmpty()) {
            p.send(VERDICT, StubTables.head(t).b(1).bytes());
            return;
        }
        laid.addAll(seen);
        Payload m = StubTables.head(t).i(p.id).z(true).z(true);
        for (int s = 0; s < 4; s++) m.i(points(r, s));
        int placing = -1;
        for (int card : hand) {
            if (laid.contains(card)) continue;
            for (int s = 0; s < 4; s++) {
                if (!r.laid.get(s).isEmpty() && melds(card, r.laid.get(s))) {
                    m.b(card);
                    if (s != seat) placing = card;
                    break;
                }
            }
        }
        StubTables.toAll(t, LAY, m.bytes());
        p.send(PLACE, (placing < 0 ? StubTables.head(t).z(false) : StubTables.head(t).z(true).b(placing)).bytes());
        if (laid.size() == hand.size()) {
            StubTables.toAll(t, WIN, StubTables.head(t).i(p.id).bytes());
            end(tables, t, r, seat, -1);
        }
    }

    /** The top card of the deck to the player on turn; the others see a card go, face down. */
    private static void draw(Table t, Round r) {
        int card = r.deck.remove(0);
        r.hands.get(r.turn).add(card);
        r.taken = true;
        Player p = t.seats[r.turn];
        p.send(CARD, StubTables.head(t).i(p.id).i(p.id).b(1).b(card).bytes());
        StubTables.toOthers(t, p, CARD, StubTables.head(t).i(p.id).i(p.id).b(1).b(-1).bytes());
    }

    /** 2 on the player's last turn, when it may lay its melds down. */
    private static int mode(Round r, int seat) {
        return r.discards[seat] == TURNS - 1 ? 2 : 0;
    }

    private static int next(Round r, int seat) {
        int s = seat;
        do s = (s + 1) % 4; while (!r.playing[s]);
        return s;
    }

    /** 62: mode, the player on turn, the last discarder, the deck; each seat's eaten cards, then its discards. */
    private static byte[] board(Table t, Round r) {
        Payload m = StubTables.head(t).b(mode(r, r.turn)).i(t.seats[r.turn].id)
                .i(t.seats[r.lastSeat] == null ? -1 : t.seats[r.lastSeat].id).i(r.deck.size());
        for (int s = 0; s < 4; s++) {
            List<Integer> cards = r.eaten.get(s);
            for (int k = 0; k < 3 && k < cards.size(); k++) m.b(cards.get(k));
            if (cards.size() < 3) m.b(-1);
        }
        for (int s = 0; s < 4; s++) {
            List<Integer> pile = r.piles.get(s);
            for (int k = Math.max(0, pile.size() - 4); k < pile.size(); k++) m.b(pile.get(k));
            if (s < 3) m.b(-1);
        }
        return m.bytes();
    }

    /** Whether the card makes a meld with two of these cards: three of a rank, or three in a row of a suit. */
    static boolean melds(int card, List<Integer> cards) {
        int rank = 0;
        boolean[] near = new boolean[5];
        for (int c : cards) {
            if (c == card) continue;
            if (c / 4 == card / 4) rank++;
            else if (c % 4 == card % 4 && Math.abs(c / 4 - card / 4) <= 2) near[c / 4 - card / 4 + 2] = true;
        }
        return rank >= 2 || near[1] && (near[0] || near[3]) || near[3] && near[4];
    }

    /** Three or more of one rank, or three or more of one suit in a row. */
    static boolean isMeld(List<Integer> cards) {
        if (cards.size() < 3) return false;
        List<Integer> sorted = new ArrayList<>(cards);
        Collections.sort(sorted);
        boolean set = true, run = true;
        for (int i = 1; i < sorted.size(); i++) {
            set &= sorted.get(i) / 4 == sorted.get(0) / 4;
            run &= sorted.get(i) % 4 == sorted.get(0) % 4 && sorted.get(i) / 4 == sorted.get(i - 1) / 4 + 1;
        }
        return set || run;
    }

    /** The points of the cards left out of the player's melds: the rank, ace 1 to king 13. */
    static int points(Round r, int seat) {
        int sum = 0;
        for (int card : r.hands.get(seat)) if (!r.laid.get(seat).contains(card)) sum += card / 4 + 1;
        return sum;
    }

    /**
     * The round's end: the winner (given, else the fewest points) takes a stake from each player,
     * two from each after laying all its cards down; a player whose discards were eaten three times
     * (payer) pays everyone instead. 51: the points, the money changes, each seat's cards left.
     */
    private static void end(StubTables tables, Table t, Round r, int winner, int payer) {
        int[] change = new int[4];
        int best = winner;
        for (int s = 0; s < 4 && winner < 0 && payer < 0; s++) {
            if (r.playing[s] && t.seats[s] != null && (best < 0 || points(r, s) < points(r, best))) best = s;
        }
        for (int s = 0; s < 4; s++) {
            if (!r.playing[s] || t.seats[s] == null) continue;
            if (payer >= 0 && s != payer) {
                change[s] += t.stake;
                change[payer] -= t.stake;
            } else if (payer < 0 && s != best) {
                int stake = winner >= 0 ? 2 * t.stake : t.stake;
                change[s] -= stake;
                change[best] += stake;
            }
        }
        Payload m = StubTables.head(t);
        for (int s = 0; s < 4; s++) m.i(points(r, s));
        for (int s = 0; s < 4; s++) m.i(change[s]);
        for (int s = 0; s < 4; s++) {
            for (int card : r.hands.get(s)) if (!r.laid.get(s).contains(card)) m.b(card);
            if (s < 3) m.b(-1);
        }
        StubTables.toAll(t, RESULT, m.bytes());
        for (int s = 0; s < 4; s++) if (t.seats[s] != null) t.seats[s].money += change[s];
        tables.endRound(t);
        t.rounds++;
    }
}
