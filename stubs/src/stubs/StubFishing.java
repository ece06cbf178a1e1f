/*
 * StubFishing: the fishing of the stand-in server (StubServer), not of the real server. A player
 * who sits on a seat beside the water of the fishing district (its map is 14) may start (86) and
 * cast (82). After a short random wait a fish bites (91: the directions to press, as small PNG
 * arrows, and the time for each) or none does (84 with no fish). The answer (91) is checked against
 * the directions and the time: a catch (84 with a fish of the item table) or a miss (84 with
 * none, also when no answer comes). Ending the turn (85) reels the line in. Casts, bites and lines are passed to the other
 * players of the district; one who arrives sees the lines already out (87).
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

import javax.imageio.ImageIO;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubFishing {
    static final int DISTRICT = 1, MAP = 14, WATER = 100;
    static final int START = 86, CAST = 82, RESULT = 84, END = 85, BITE = 91, LINE = 87;
    /** The fishing rod and the fish of the item table (src/main/resources/sprites.txt). */
    static final int ROD = 70;
    static final int[] FISH = {300, 301, 302};
    static final int STEP_MILLIS = 2000;

    /** One player's line: out, with a fish on it (the directions to press), or answered. */
    private static final class Line {
        boolean started, out, hooked, answered;
        int fish, token;
        int[] directions;
        long bitten;
    }

    /** The connected players: the world lock, and where the district's players are found. */
    private final List<Player> players;
    private final Random random;
    private final Map<Player, Line> lines = new HashMap<>();
    private final Timer timer = new Timer("stub-fishing-timer", true);
    /** The arrow images of the directions 1 left, 2 up, 3 right, 4 down. */
    private final byte[][] arrows = new byte[5][];

    StubFishing(List<Player> players, Random random) {
        this.players = players;
        this.random = random;
        for (int d = 1; d <= 4; d++) arrows[d] = arrow(d);
    }

    /** Whether the player sits on a seat with water beside it. */
    static boolean onSpot(Player p, int[] tiles) {
        int i = p.y / StubServer.TILE * StubServer.COLS + p.x / StubServer.TILE;
        return (p.state == 2 || p.state == 13) && i > 0 && i + 1 < tiles.length && (tiles[i + 1] == WATER || tiles[i - 1] == WATER);
    }

    /** A fishing request (under the world lock); false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        Line line = lines.computeIfAbsent(p, k -> new Line());
        boolean spot = p.district == DISTRICT && onSpot(p, StubServer.tiles(DISTRICT));
        switch (type) {
            case START:
                line.started = spot;
                p.send(START, spot ? new Payload().z(true).bytes()
                        : new Payload().z(false).utf("Duduklah di tepi air untuk memancing.").bytes());
                return true;
            case CAST:
                if (!spot) return true;
                line.out = true;
                line.hooked = line.answered = false;
                int token = ++line.token;
                toAll(p, CAST, new Payload().i(p.id).bytes());
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (players) {
                            if (line.token == token && line.out && !line.hooked) bite(p, line);
                        }
                    }
                }, 3000 + random.nextInt(3000));
                return true;
            case BITE: {
                int[] sent = new int[in.readByte()];
                for (int i = 0; i < sent.length; i++) sent[i] = in.readByte();
                if (!line.hooked || line.answered) return true;
                line.answered = true;
                boolean caught = Arrays.equals(sent, line.directions)
                        && System.currentTimeMillis() - line.bitten <= (long) sent.length * STEP_MILLIS + 1000;
                toAll(p, RESULT, new Payload().i(p.id).s(caught ? line.fish : -1).bytes());
                p.fished += caught ? 1 : 0;
                if (caught) p.bag.add((short) line.fish);
                return true;
            }
            case END:
                line.out = line.hooked = line.answered = false;
                line.token++;
                toAll(p, END, new Payload().i(p.id).bytes());
                return true;
            default:
                return false;
        }
    }

    /** A fish bites (91 to the player, with its directions) or, one time in five, none does (84). */
    private void bite(Player p, Line line) {
        if (random.nextInt(5) == 0) {
            line.answered = line.hooked = true;
            toAll(p, RESULT, new Payload().i(p.id).s(-1).bytes());
            return;
        }
        line.hooked = true;
        line.fish = FISH[random.nextInt(FISH.length)];
        line.directions = new int[3 + random.nextInt(3)];
        Payload m = new Payload().i(p.id).s(line.fish).s(STEP_MILLIS).b(line.directions.length);
        for (int i = 0; i < line.directions.length; i++) {
            line.directions[i] = 1 + random.nextInt(4);
            byte[] png = arrows[line.directions[i]];
            m.s(png.length);
            for (byte b : png) m.b(b);
        }
        line.bitten = System.currentTimeMillis();
        p.send(BITE, m.bytes());
        int token = line.token;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (players) {
                    if (line.token == token && line.hooked && !line.answered) {   // no answer in time: the fish got away
                        line.answered = true;
                        toAll(p, RESULT, new Payload().i(p.id).s(-1).bytes());
                    }
                }
            }
        }, (long) line.directions.length * STEP_MILLIS + 2000);
    }

    /** A player arrives in the fishing district: the lines already out there show (87). */
    void arrive(Player p) {
        for (Player o : players) {
            Line line = lines.get(o);
            if (o != p && o.entered && o.district == p.district && line != null && line.out) {
                p.send(LINE, new Payload().i(o.id).b(line.answered ? 3 : line.hooked ? 2 : 1).bytes());
            }
        }
    }

    /** The player left the district or the game: its line is gone. */
    void leave(Player p) {
        lines.remove(p);
    }

    /** Sends to everyone in the player's district, the player too. */
    private void toAll(Player p, int type, byte[] payload) {
        for (Player o : players) if (o.entered && o.district == p.district) o.send(type, payload);
    }

    /** A 16 x 16 arrow pointing left (1), up (2), right (3) or down (4), as PNG bytes. */
    private static byte[] arrow(int direction) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 16, 16);
        g.setColor(new Color(0x204080));
        int[][] up = {{8, 2}, {14, 10}, {10, 10}, {10, 14}, {6, 14}, {6, 10}, {2, 10}};
        int[] xs = new int[up.length], ys = new int[up.length];
        for (int i = 0; i < up.length; i++) {
            int x = up[i][0], y = up[i][1];
            // turn the upward arrow: left is a quarter turn back, right a quarter on, down a half
            xs[i] = direction == 1 ? y : direction == 3 ? 16 - y : direction == 4 ? 16 - x : x;
            ys[i] = direction == 1 ? 16 - x : direction == 3 ? x : direction == 4 ? 16 - y : y;
        }
        g.fillPolygon(xs, ys, up.length);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
