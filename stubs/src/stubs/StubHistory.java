/*
 * StubHistory: part of the stand-in server (StubServer), not of the real server. It answers the
 * request for a player's achievements (12 [id]) from what it keeps of that player: a milestone of
 * rounds played at the tables or of fish caught is an achievement (94 the list of icon and label
 * rows; 95 a text when the player is not here or has none yet). When a player enters a district it
 * sends the player's notices: power and fatigue (93, tired by its rounds and fish), the bonus its
 * achievements give (92), each achievement reached since it was last told (96) and, when it caught
 * fish since then, that catch as a grid of fish (60).
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubHistory {
    static final int ACHIEVEMENTS = 12, LIST = 94, NONE = 95, REACHED = 96, GRID = 60, BONUS = 92, STATS = 93;
    /** The counts that make an achievement. */
    static final int[] STEPS = {1, 5, 10, 50, 100};
    /** Icons: tiles of the item table (src/main/resources/sprites.txt), Berlian's star and a fish. */
    static final int STAR = 880, FISH = 15;
    /** Fatigue each round or fish adds, and the bonus each achievement gives. */
    static final int TIRING = 5, BONUS_EACH = 5;
    /** The cells the client's grid shows (four columns, three rows). */
    static final int GRID_CELLS = 12;

    /** What a player was last told: the achievements it heard of and the fish it was shown. */
    private static final class Told {
        final Set<String> reached = new HashSet<>();
        int fished;
    }

    private final List<Player> players;
    private final Map<Player, Told> told = new HashMap<>();

    StubHistory(List<Player> players, Random random) {
        this.players = players;
    }

    /** The player's achievements: {icon, label} for each step its rounds and its fish reached. */
    static List<Object[]> achievements(Player p) {
        List<Object[]> rows = new ArrayList<>();
        for (int step : STEPS) if (p.played >= step) rows.add(new Object[] {STAR, "Bermain " + step + " ronde"});
        for (int step : STEPS) if (p.fished >= step) rows.add(new Object[] {FISH, "Menangkap " + step + " ikan"});
        return rows;
    }

    /** A request of this part (under the world lock); false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        if (type != ACHIEVEMENTS) return false;
        int id = in.readInt();
        Player who = players.stream().filter(o -> o.id == id).findFirst().orElse(null);
        List<Object[]> rows = who == null ? Collections.emptyList() : achievements(who);
        if (rows.isEmpty()) {
            p.send(NONE, new Payload().utf(who == null ? "Pemain tidak ditemukan." : who.name + " belum punya prestasi.").bytes());
            return true;
        }
        Payload list = new Payload().b(rows.size());
        for (Object[] row : rows) list.s((Integer) row[0]).utf((String) row[1]);
        p.send(LIST, list.bytes());
        return true;
    }

    /** How tired the rounds and fish have made the player, 0 to 100; its power is the rest of 100. */
    static int fatigue(Player p) {
        return Math.min(100, TIRING * (p.played + p.fished));
    }

    /** The player entered its district (after the map and the others there were sent). */
    void arrive(Player p) {
        Told t = told.computeIfAbsent(p, k -> new Told());
        List<Object[]> rows = achievements(p);
        int fatigue = fatigue(p);
        p.send(STATS, new Payload().i(100 - fatigue).i(fatigue).bytes());
        p.send(BONUS, rows.isEmpty() ? new Payload().z(false).bytes() : new Payload().z(true).s(BONUS_EACH * rows.size()).bytes());
        for (Object[] row : rows) {
            if (t.reached.add((String) row[1])) p.send(REACHED, new Payload().utf((String) row[1]).bytes());
        }
        int caught = Math.min(p.fished - t.fished, GRID_CELLS);
        if (caught > 0) {
            Payload grid = new Payload().b(caught);
            for (int i = 0; i < caught; i++) grid.b(FISH);
            p.send(GRID, grid.bytes());
        }
        t.fished = p.fished;
    }
}
