/*
 * StubTables: the table games of the stand-in server (StubServer), not of the real server. It keeps
 * the lobby of each table game (Maju, Phom, Berlian, Kepiting: four rooms of six tables each),
 * seats the players, passes their ready flags, stakes and chat, and plays the rounds of Berlian
 * (a two-player gem board) and Kepiting (the host banks, three dice) from what the players send,
 * with its own random boards and dice; Maju's and Phom's rounds are StubMaju's and StubPhom's.
 * A player who sits a minute without being ready while no round runs is sent away (11).
 * Every request here is answered under the world lock that StubServer holds while it hands one on.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubTables {
    static final int MAJU = 3, PHOM = 7, BERLIAN = 21, KEPITING = 22;
    static final int ROOMS = 4, TABLES = 6;
    /** Requests, and the answers sent under the same number. */
    static final int GAME = 61, ROOM_LIST = 6, TABLE_LIST = 7, SIT = 56, FIND = 28, READY = 16, STAKE = 19,
            CHAT = 9, LEAVE = 15, START = 20, SWAP = 21, MATCH = 64, END_TURN = 49, NEW_BOARD = 24, MOVE_CHIPS = 65;
    /** Answers only. */
    static final int TABLE = 8, SEATED = 12, LEFT = 19, LEFT_IN_ROUND = 14, RAN_AWAY = 52, RESULT = 51, SENT_AWAY = 11,
            BOARD = 71, TURN = 49, STAKES = 21, ALL_STAKES = 62, DICE = 37, TURN_OF = 100, PAY = 60;
    static final int BERLIAN_SECONDS = 30, KEPITING_SECONDS = 20, IDLE_SECONDS = 60;
    static final int HP = 300, MAX_HP = 1000, MAX_MANA = 100;
    /** Kepiting's phases. */
    static final int PLACING = 0, TURNS = 1;

    /** A player's place in the lobby: its game and room (-1 while none is chosen) and its table. */
    private static final class Guest {
        int game = -1, room = -1;
        Table table;
        /** When the player last sat down, saw a round end or took its ready back. */
        long idleSince;
    }

    /** One table: its seats and host, and the state of the round being played there. */
    static final class Table {
        final int game, room, number;
        final Player[] seats;
        final boolean[] ready;
        Player host;
        int stake, rounds;
        boolean inRound;
        /** Changes whenever a round starts or ends or a Kepiting phase or turn moves on; timers check it. */
        int step;
        // Berlian: the board, the seat whose turn it is, this turn's count of matches, each seat's figures
        int[] board, stars, hp, mana;
        int mover, combo;
        // Kepiting: the phase, the banker's seat, each seat's chips per symbol, who has placed, the dice, the turn
        int phase, banker, turn;
        int[][] chips;
        boolean[] placed;
        int[] dice;
        /** Maju's or Phom's round. */
        Object cards;

        Table(int game, int room, int number) {
            this.game = game;
            this.room = room;
            this.number = number;
            seats = new Player[seatsOf(game)];
            ready = new boolean[seats.length];
            reset();
        }

        /** Back to an empty table with the default stake. */
        void reset() {
            host = null;
            stake = 100 * (number + 1) * (room / 2 + 1);
            rounds = 0;
            inRound = false;
            step++;
            Arrays.fill(ready, false);
        }

        int seated() {
            int n = 0;
            for (Player o : seats) if (o != null) n++;
            return n;
        }

        int seatOf(Player p) {
            for (int i = 0; i < seats.length; i++) if (seats[i] == p) return i;
            return -1;
        }
    }

    /** The world lock of the server; timers take it before they touch a table. */
    private final Object lock;
    final Random random;
    private final Map<Integer, Table[][]> games = new HashMap<>();
    private final Map<Player, Guest> guests = new HashMap<>();
    private Timer timer;

    StubTables(Object lock, Random random) {
        this.lock = lock;
        this.random = random;
        for (int game : new int[] {MAJU, PHOM, BERLIAN, KEPITING}) {
            Table[][] rooms = new Table[ROOMS][TABLES];
            for (int r = 0; r < ROOMS; r++) {
                for (int t = 0; t < TABLES; t++) rooms[r][t] = new Table(game, r, t);
            }
            games.put(game, rooms);
        }
    }

    static int seatsOf(int game) {
        switch (game) {
            case BERLIAN: return 2;
            case KEPITING: return 5;
            case MAJU:
            case PHOM: return 4;
            default: return 0;
        }
    }

    /** Answers one table request (under the world lock); other requests are ignored. */
    void handle(Player p, int type, DataInputStream in) throws IOException {
        Guest g = guests.computeIfAbsent(p, k -> new Guest());
        switch (type) {
            case GAME: {
                int game = in.readByte();
                if (seatsOf(game) == 0) return;
                if (g.game != game) g.room = -1;
                g.game = game;
                p.send(GAME, new Payload().b(game).bytes());
                return;
            }
            case ROOM_LIST:
                if (g.game >= 0) p.send(ROOM_LIST, roomList(g.game));
                return;
            case TABLE_LIST: {
                int room = in.readByte();
                if (g.game < 0 || room < 0 || room >= ROOMS) return;
                g.room = room;
                p.send(TABLE_LIST, tableList(g.game, room));
                return;
            }
            case SIT: {
                in.readShort();   // the client's copy of where it sits
                int number = in.readByte();
                if (g.game >= 0 && g.room >= 0 && number >= 0 && number < TABLES) sit(p, g, games.get(g.game)[g.room][number]);
                return;
            }
            case FIND: {
                if (g.game < 0) return;
                if (g.room < 0) g.room = 0;
                for (Table t : games.get(g.game)[g.room]) {
                    if (t.seated() < t.seats.length && !t.inRound) {
                        sit(p, g, t);
                        return;
                    }
                }
                p.send(TABLE_LIST, tableList(g.game, g.room));
                return;
            }
            default:
        }
        Table t = g.table;
        if (t == null) return;
        in.readShort();   // the client's copy of where it sits: the server's own is used
        int seat = t.seatOf(p);
        switch (type) {
            case READY: {
                boolean ready = in.readBoolean();
                t.ready[seat] = ready;
                toAll(t, READY, new Payload().i(p.id).z(ready).bytes());
                if (!ready) idle(p, g);
                break;
            }
            case STAKE: {
                int amount = in.readInt();
                if (p != t.host || amount <= 0 || t.inRound) break;
                t.stake = amount;
                toAll(t, CHAT, head(t).i(p.id).utf("Taruhan: " + amount).bytes());
                break;
            }
            case CHAT:
                toAll(t, CHAT, head(t).i(p.id).utf(in.readUTF()).bytes());
                break;
            case LEAVE:
                leave(p);
                break;
            case START:
                start(p, t);
                break;
            default:
                if (!t.inRound) break;
                if (t.game == BERLIAN) berlian(t, seat, type, in);
                else if (t.game == KEPITING) kepiting(t, seat, type, in);
                else if (t.game == MAJU) StubMaju.handle(this, t, seat, type, in);
                else StubPhom.handle(this, t, seat, type, in);
        }
    }

    /** The player leaves its table, as request 15 or when its connection ends, and is forgotten. */
    void remove(Player p) {
        leave(p);
        guests.remove(p);
    }

    // ---- the lobby ----

    /** 6: per room its id, its group, 0 and how many sit at its tables. */
    private byte[] roomList(int game) {
        Payload m = new Payload();
        for (int r = 0; r < ROOMS; r++) {
            int seated = 0;
            for (Table t : games.get(game)[r]) seated += t.seated();
            m.b(r).b(r / 2).b(0).b(seated);
        }
        return m.bytes();
    }

    /** 7: page 0, then per table its number, seats and players, flags (bit 1: someone sits) and stake. */
    private byte[] tableList(int game, int room) {
        Payload m = new Payload().b(0);
        for (Table t : games.get(game)[room]) {
            int seated = t.seated();
            m.b(t.number).b(t.seats.length << 4 | seated).b(seated > 0 ? 2 : 0).i(t.stake);
        }
        return m.bytes();
    }

    /** Seats the player at the first empty seat, or sends the table list again when it cannot sit. */
    private void sit(Player p, Guest g, Table t) {
        int seat = t.seatOf(null);
        if (g.table != null || seat < 0 || t.inRound) {
            p.send(TABLE_LIST, tableList(g.game, g.room));
            return;
        }
        t.seats[seat] = p;
        t.ready[seat] = false;
        if (t.host == null) t.host = p;
        g.table = t;
        idle(p, g);
        p.send(TABLE, tableState(t));
        Payload m = new Payload().b(seat).i(p.id).utf(p.name).i(p.money).b(p.items.length);
        for (short item : p.items) m.s(item);
        toOthers(t, p, SEATED, m.i(0).s(-1).bytes());
    }

    /** 8: where, the host, the rounds played, then each seat: -1, or the player sitting there. */
    private static byte[] tableState(Table t) {
        Payload m = new Payload().b(t.room).b(t.number).i(t.host.id).i(t.rounds);
        for (Player o : t.seats) {
            m.i(o == null ? -1 : o.id);
            if (o == null) continue;
            m.utf(o.name).i(o.money).b(o.items.length);
            for (short item : o.items) m.s(item);
            m.i(0).z(false).s(-1);
        }
        return m.bytes();
    }

    /** Takes the player from its seat; a round running there ends at once. */
    private void leave(Player p) {
        Guest g = guests.get(p);
        Table t = g == null ? null : g.table;
        if (t == null) return;
        int seat = t.seatOf(p);
        t.seats[seat] = null;
        t.ready[seat] = false;
        g.table = null;
        boolean changed = false;
        if (!t.inRound) {
            toAll(t, LEFT, head(t).i(p.id).bytes());
        } else {
            toAll(t, LEFT_IN_ROUND, new Payload().i(p.id).i(-1).bytes());
            if (t.game == BERLIAN) {   // the one left wins the stake that the runaway loses
                Player winner = t.seats[1 - seat];
                winner.money += t.stake;
                p.money -= t.stake;
                winner.send(RAN_AWAY, head(t).i(winner.id).i(t.stake).utf(p.name + " telah melarikan diri").bytes());
                t.rounds++;
            }   // Kepiting: the round is dropped
            endRound(t);
            changed = true;
        }
        if (t.seated() == 0) {
            t.reset();
            return;
        }
        if (t.host == p) {
            for (int i = 1; t.host == p; i++) {   // the next seated player after the leaver's seat
                Player next = t.seats[(seat + i) % t.seats.length];
                if (next != null) t.host = next;
            }
            changed = true;
        }
        if (changed) toAll(t, TABLE, tableState(t));
    }

    /** 20 from the host: starts a round when at least two sit and all the others are ready. */
    private void start(Player p, Table t) {
        if (p != t.host || t.inRound || t.seated() < 2) return;
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != null && t.seats[i] != t.host && !t.ready[i]) return;
        }
        Arrays.fill(t.ready, false);
        t.inRound = true;
        t.step++;
        if (t.game == BERLIAN) startBerlian(t);
        else if (t.game == KEPITING) startKepiting(t);
        else if (t.game == MAJU) StubMaju.start(this, t);
        else StubPhom.start(this, t);
    }

    void endRound(Table t) {
        t.inRound = false;
        t.step++;
        for (Player o : t.seats) if (o != null) o.played++;
        for (Player o : t.seats) if (o != null) idle(o, guests.get(o));
    }

    /**
     * From now on the player has IDLE_SECONDS to be ready: a player still at the same table then,
     * not the host, not ready and with no round running, is sent away (11 to the table).
     */
    private void idle(Player p, Guest g) {
        long since = g.idleSince = System.currentTimeMillis();
        Table t = g.table;
        schedule(() -> {
            int seat = t.seatOf(p);
            if (g.table == t && g.idleSince == since && p != t.host && !t.ready[seat] && !t.inRound) {
                toAll(t, SENT_AWAY, head(t).i(p.id).bytes());
                t.seats[seat] = null;
                g.table = null;
            }
        }, IDLE_SECONDS);
    }

    static Payload head(Table t) {
        return new Payload().b(t.room).b(t.number);
    }

    static void toAll(Table t, int type, byte[] payload) {
        toOthers(t, null, type, payload);
    }

    static void toOthers(Table t, Player except, int type, byte[] payload) {
        for (Player o : t.seats) if (o != null && o != except) o.send(type, payload);
    }

    // ---- Berlian ----

    private void startBerlian(Table t) {
        t.board = deal();
        t.stars = new int[2];
        t.hp = new int[] {HP, HP};
        t.mana = new int[2];
        t.mover = t.seatOf(t.host);
        t.combo = 0;
        Payload m = head(t).b(BERLIAN_SECONDS).i(t.host.id);
        for (int cell : t.board) m.b(cell);
        for (int i = 0; i < 2; i++) m.i(t.seats[i].id).s(t.stars[i]).s(t.hp[i]).s(t.mana[i]).s(MAX_MANA);
        toAll(t, START, m.bytes());
    }

    /** A request of a Berlian round; only the player whose turn it is is heard. */
    private void berlian(Table t, int seat, int type, DataInputStream in) throws IOException {
        if (seat != t.mover) return;
        Player mover = t.seats[seat];
        switch (type) {
            case SWAP: {
                int from = in.readByte(), to = in.readByte();
                if (from < 0 || from >= 64 || to < 0 || to >= 64) return;
                int kept = t.board[from];
                t.board[from] = t.board[to];
                t.board[to] = kept;
                toAll(t, SWAP, head(t).i(mover.id).b(from).b(to).bytes());
                break;
            }
            case MATCH:
                match(t, seat, in);
                break;
            case END_TURN: {
                Payload board = head(t);
                for (int cell : t.board) board.b(cell);
                toAll(t, BOARD, board.bytes());
                t.mover = 1 - seat;
                t.combo = 0;
                toAll(t, TURN, head(t).i(t.seats[t.mover].id).bytes());
                break;
            }
            case NEW_BOARD: {
                t.board = deal();
                Payload m = head(t).i(mover.id);
                for (int cell : t.board) m.b(cell);
                toAll(t, NEW_BOARD, m.bytes());
                break;
            }
            default:
        }
    }

    /** 64: the mover's matched cells go, the columns fall and fill from the top; the gems take effect. */
    private void match(Table t, int seat, DataInputStream in) throws IOException {
        List<Integer> removed = new ArrayList<>();
        while (in.available() > 0) {
            int cell = in.readByte();
            if (cell >= 0 && cell < 64 && !removed.contains(cell)) removed.add(cell);
        }
        t.combo++;
        int other = 1 - seat;
        for (int cell : removed) {
            switch (t.board[cell]) {
                case 0:
                case 4: t.hp[other] -= 10; break;
                case 1: t.stars[seat]++; break;
                case 2: t.hp[seat] = Math.min(t.hp[seat] + 5, MAX_HP); break;
                case 3: t.mana[seat] = Math.min(t.mana[seat] + 10, MAX_MANA); break;
                default:
            }
        }
        // each column keeps its other cells in order at the bottom; its new gems are rows 0, 1, ..
        int[] lost = new int[8];
        for (int cell : removed) lost[cell % 8]++;
        int[] board = new int[64];
        for (int c = 0; c < 8; c++) {
            int row = 7;
            for (int r = 7; r >= 0; r--) {
                if (!removed.contains(r * 8 + c)) board[row-- * 8 + c] = t.board[r * 8 + c];
            }
        }
        Payload m = head(t).b(removed.size());
        int[] filled = new int[8];
        for (int cell : removed) {
            int c = cell % 8, at = filled[c]++ * 8 + c;
            board[at] = random.nextInt(6);
            m.b(cell).b(at).b(board[at]);
        }
        t.board = board;
        m.b(t.combo).b(0);
        for (int i = 0; i < 2; i++) {
            m.i(t.seats[i].id).b(0).s(t.stars[i]).s(t.hp[i]).s(t.mana[i]).z(t.mana[i] == MAX_MANA);
        }
        toAll(t, MATCH, m.bytes());
        for (int loser = 0; loser < 2; loser++) {
            if (t.hp[loser] > 0) continue;
            Payload result = head(t);
            for (int i = 0; i < 2; i++) {
                int amount = i == loser ? -t.stake : t.stake;
                result.i(t.seats[i].id).i(amount);
                t.seats[i].money += amount;
            }
            toAll(t, RESULT, result.bytes());
            endRound(t);
            t.rounds++;
            return;
        }
    }

    /** A random board with no three in a row that has a swap of neighbours making one. */
    private int[] deal() {
        while (true) {
            int[] b = new int[64];
            for (int i = 0; i < 64; i++) {
                int r = i / 8, c = i % 8;
                do {
                    b[i] = random.nextInt(6);
                } while (c >= 2 && b[i - 1] == b[i] && b[i - 2] == b[i] || r >= 2 && b[i - 8] == b[i] && b[i - 16] == b[i]);
            }
            if (hasMove(b)) return b;
        }
    }

    static boolean hasMove(int[] b) {
        for (int i = 0; i < 64; i++) {
            for (int j : new int[] {i % 8 < 7 ? i + 1 : -1, i < 56 ? i + 8 : -1}) {
                if (j < 0) continue;
                swap(b, i, j);
                boolean made = hasThree(b);
                swap(b, i, j);
                if (made) return true;
            }
        }
        return false;
    }

    static boolean hasThree(int[] b) {
        for (int i = 0; i < 64; i++) {
            int r = i / 8, c = i % 8;
            if (c <= 5 && b[i] == b[i + 1] && b[i] == b[i + 2]) return true;
            if (r <= 5 && b[i] == b[i + 8] && b[i] == b[i + 16]) return true;
        }
        return false;
    }

    private static void swap(int[] b, int i, int j) {
        int kept = b[i];
        b[i] = b[j];
        b[j] = kept;
    }

    // ---- Kepiting ----

    private void startKepiting(Table t) {
        t.phase = PLACING;
        t.banker = t.seatOf(t.host);
        t.chips = new int[5][6];
        t.placed = new boolean[5];
        t.turn = -1;
        toAll(t, START, head(t).b(KEPITING_SECONDS).bytes());
        later(t, () -> closeStakes(t));
    }

    /** A request of a Kepiting round: stakes while they are placed, then moves of the one whose turn it is. */
    private void kepiting(Table t, int seat, int type, DataInputStream in) throws IOException {
        if (type == STAKES && t.phase == PLACING) {
            if (seat == t.banker || t.placed[seat]) return;
            int[] counts = new int[6];
            int sum = 0;
            for (int s = 0; s < 6; s++) {
                counts[s] = in.readByte();
                if (counts[s] < 0 || counts[s] > 6) return;
                sum += counts[s];
            }
            if (sum > 6) return;
            t.chips[seat] = counts;
            t.placed[seat] = true;
            Payload m = head(t).b(seat);
            for (int n : counts) m.b(n);
            toAll(t, STAKES, m.bytes());
            for (int i = 0; i < t.seats.length; i++) {
                if (t.seats[i] != null && i != t.banker && !t.placed[i]) return;
            }
            closeStakes(t);
        } else if (t.phase == TURNS && seat == t.turn && (type == MOVE_CHIPS || type == END_TURN)) {
            if (type == MOVE_CHIPS) {
                int from = in.readByte(), to = in.readByte();
                int[] counts = t.chips[seat];
                if (from != to && from >= 0 && from < 6 && to >= 0 && to < 6 && counts[from] > 0) {
                    counts[to] += counts[from];
                    counts[from] = 0;
                    toAll(t, MOVE_CHIPS, head(t).b(seat).b(from).b(to).b(counts[to]).bytes());
                }
            }
            nextTurn(t);
        }
    }

    /** The stakes are in (or their time is up): all of them, the dice, then the first turn. */
    private void closeStakes(Table t) {
        t.step++;
        Payload m = head(t).b(KEPITING_SECONDS);
        for (int[] counts : t.chips) for (int n : counts) m.b(n);
        toAll(t, ALL_STAKES, m.bytes());
        t.dice = new int[] {random.nextInt(6), random.nextInt(6), random.nextInt(6)};
        toAll(t, DICE, head(t).b(t.dice[0]).b(t.dice[1]).b(t.dice[2]).bytes());
        t.phase = TURNS;
        t.turn = -1;
        nextTurn(t);
    }

    /** Gives the turn to the next player with chips down, or settles the round when none is left. */
    private void nextTurn(Table t) {
        t.step++;
        for (int s = t.turn + 1; s < t.seats.length; s++) {
            if (t.seats[s] == null || s == t.banker) continue;
            int sum = 0;
            for (int n : t.chips[s]) sum += n;
            if (sum == 0) continue;
            t.turn = s;
            toAll(t, TURN_OF, head(t).b(s).bytes());
            later(t, () -> nextTurn(t));
            return;
        }
        settle(t);
    }

    /** Pays each player against the banker by the dice, then ends the round. */
    private void settle(Table t) {
        int[] delta = new int[5];
        for (int s = 0; s < t.seats.length; s++) {
            if (t.seats[s] == null || s == t.banker) continue;
            for (int symbol = 0; symbol < 6; symbol++) {
                int shown = 0;
                for (int d : t.dice) if (d == symbol) shown++;
                delta[s] += shown > 0 ? t.chips[s][symbol] * t.stake * shown : -t.chips[s][symbol] * t.stake;
            }
            delta[t.banker] -= delta[s];
        }
        for (int s = 0; s < t.seats.length; s++) {
            if (s == t.banker || delta[s] == 0) continue;
            int from = delta[s] > 0 ? t.banker : s, to = delta[s] > 0 ? s : t.banker;
            toAll(t, PAY, head(t).b(from).b(to).i(Math.abs(delta[s])).bytes());
        }
        Payload m = head(t);
        for (int d : delta) m.i(d);
        toAll(t, RESULT, m.bytes());
        for (int s = 0; s < t.seats.length; s++) if (t.seats[s] != null) t.seats[s].money += delta[s];
        endRound(t);
        t.rounds++;
    }

    /** Runs the action after the timeout, under the world lock, if the table is still at the same step. */
    private void later(Table t, Runnable action) {
        int step = t.step;
        schedule(() -> {
            if (t.step == step && t.inRound) action.run();
        }, KEPITING_SECONDS);
    }

    /** Runs the action under the world lock after the given seconds. */
    private void schedule(Runnable action, int seconds) {
        if (timer == null) timer = new Timer("stub-tables-timer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (lock) {
                    action.run();
                }
            }
        }, seconds * 1000L);
    }
}
