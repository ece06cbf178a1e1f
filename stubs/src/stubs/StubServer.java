/*
 * StubServer: a stand-in for the game's server and for its server-list page, so the Java ME
 * client can be run and tested without them. It is NOT the real server: it keeps no accounts,
 * saves nothing and knows only the world's basic requests. It speaks the client's frame format
 * ([type][2-byte length][payload], XORed with the chained key sent first in the plain -27 frame)
 * and answers the client's requests from what they carry and from its own small state
 * (character creation, joining a district, moves, states, travel); nothing is a canned reply.
 * The table games are StubTables' and fishing is StubFishing's (files beside this one); every
 * other request is read and ignored. A new character is given a fishing rod.
 *
 * Run:  mvn -q test-compile && java -cp target/test-classes stubs.StubServer [--host NAME] [--list-port N] [--game-port N]
 * or in-process:  StubServer s = StubServer.start("localhost", 0, 0); ... s.stop();
 */
package stubs;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    /** District names by district number: 0 housing, 1..6 the city, 7 the plantation. */
    static final String[] DISTRICTS = {"Perumahan", "Pemancingan", "Bandara", "Area VIP",
            "Pusat Belanja", "Taman", "Pinggiran Kota", "Perkebunan"};
    /** The server list: each row is a city, then the names of its servers. */
    static final String[][] CITIES = {{"Jakarta", "Server 1", "Server 2"}, {"Bandung", "Server 1"}};

    static final int TILE = 24, COLS = 14, ROWS = 10;
    static final int FLOOR = 80, WALL = 0, BED = 67, DOOR = 98;
    static final int[] SEATS = {79, 81, 54, 92};
    /** The door is in the middle of the bottom wall; players arrive on the floor tile above it. */
    static final int DOOR_COL = COLS / 2, SPAWN_ROW = ROWS - 2;
    static final int SPAWN_X = DOOR_COL * TILE + TILE / 2, SPAWN_Y = SPAWN_ROW * TILE + TILE - 1;

    static final int KEY = -27, PLAYER = 1, MAP = 2, MOVE = 3, STATE = 4, CREATED = 5, APPEAR = 51, LEAVE = 53;
    static final int JOIN = 2, CREATE = 5, TRAVEL = 10;

    private final String host;
    private final ServerSocket listServer, gameServer;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final List<Thread> acceptors = new ArrayList<>();
    /** The connected players; this list is also the world lock, held while a request is answered. */
    private final List<Player> players = new ArrayList<>();
    private final Random random = new Random();
    private final StubTables tables = new StubTables(players, random);
    private final StubFishing fishing = new StubFishing(players, random);
    private final StubChat chat = new StubChat(players, random);
    private final StubPlayers others = new StubPlayers(players, random);
    private final StubHistory history = new StubHistory(players, random);
    private final StubFarm farm = new StubFarm(players, random, p -> travel(p, StubFarm.DISTRICT));
    private final StubShops shops = new StubShops(this, players, random);
    private final StubHome home = new StubHome(players, this::travel);
    private final StubMusic music = new StubMusic();
    private final StubContest contest = new StubContest(players, random);
    private final StubBank bank = new StubBank(this);
    private int nextId = 1000;
    private volatile boolean stopped;

    private StubServer(String host, ServerSocket listServer, ServerSocket gameServer) {
        this.host = host;
        this.listServer = listServer;
        this.gameServer = gameServer;
    }

    public static void main(String[] args) throws Exception {
        String host = "localhost";
        int listPort = 8765, gamePort = 8766;
        try {
            for (int i = 0; i < args.length; i++) {
                String option = args[i], value = i + 1 < args.length ? args[++i] : null;
                if (value == null) throw new IllegalArgumentException("missing value for " + option);
                switch (option) {
                    case "--host": host = value; break;
                    case "--list-port": listPort = Integer.parseInt(value); break;
                    case "--game-port": gamePort = Integer.parseInt(value); break;
                    default: throw new IllegalArgumentException("unknown option " + option);
                }
            }
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage() + "\nusage: StubServer [--host NAME] [--list-port N] [--game-port N]");
            System.exit(2);
        }
        StubServer server = start(host, listPort, gamePort);
        System.out.println("StubServer listening: server list http://" + host + ":" + server.listPort()
                + "/servers, game server " + host + ":" + server.gamePort());
        Thread.sleep(Long.MAX_VALUE);   // the listeners are daemon threads; run until killed
    }

    /** Starts both listeners on daemon threads and returns at once; port 0 picks a free port. */
    public static StubServer start(String host, int listPort, int gamePort) throws IOException {
        ServerSocket list = bind(listPort), game;
        try {
            game = bind(gamePort);
        } catch (IOException e) {
            list.close();
            throw e;
        }
        StubServer server = new StubServer(host, list, game);
        server.chat.visit = server.home::visit;
        server.chat.invite = server.others::invite;
        server.others.pet = server.contest::card;
        server.acceptors.add(daemon("stub-list-accept", () -> server.accept(list, server::serveList)));
        server.acceptors.add(daemon("stub-game-accept", () -> server.accept(game, server::serveGame)));
        return server;
    }

    public int listPort() { return listServer.getLocalPort(); }

    public int gamePort() { return gameServer.getLocalPort(); }

    /** Closes both listening sockets and every client connection; the ports are free on return. */
    public void stop() {
        stopped = true;
        close(listServer);
        close(gameServer);
        for (Socket s : sockets) close(s);
        try {
            // a socket closed while a thread waits in accept() only goes away when that thread returns
            for (Thread t : acceptors) t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static ServerSocket bind(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(port));
        return s;
    }

    private static Thread daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private interface Handler { void serve(Socket s) throws IOException; }

    /** Accepts connections until stopped, each served on its own daemon thread. */
    private void accept(ServerSocket server, Handler handler) {
        while (!stopped) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (server.isClosed()) return;
                continue;
            }
            sockets.add(s);
            if (stopped) {
                close(s);
                return;
            }
            daemon("stub-client-" + s.getPort(), () -> {
                try {
                    handler.serve(s);
                } catch (IOException ignored) {
                    // the connection ended or broke
                } finally {
                    sockets.remove(s);
                    close(s);
                }
            });
        }
    }

    // ---- the server list ----

    /** A minimal HTTP/1.0 answer: GET /servers gives the list, anything else 404. */
    private void serveList(Socket s) throws IOException {
        s.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        String request = in.readLine();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // headers are not needed
        }
        String[] words = request == null ? new String[0] : request.split(" ");
        boolean found = words.length >= 2 && words[0].equals("GET") && words[1].split("\\?")[0].equals("/servers");
        byte[] body = (found ? serverList() : "Not found\n").getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.0 " + (found ? "200 OK" : "404 Not Found") + "\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        OutputStream out = s.getOutputStream();
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** A heading, then per city "*name\n" and one "server:host:port\r\n" line per server. */
    String serverList() {
        StringBuilder b = new StringBuilder("Daftar server\n");
        for (String[] city : CITIES) {
            b.append('*').append(city[0]).append('\n');
            for (int i = 1; i < city.length; i++) {
                b.append(city[i]).append(':').append(host).append(':').append(gamePort()).append("\r\n");
            }
        }
        return b.toString();
    }

    // ---- the game server ----

    /** One connection: the player it plays and the XOR positions of its two directions. */
    static final class Player {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        final int id;
        final String name;
        int mode, money = 1000, district = 1, state, x, y, facing;
        /** Rounds played at the tables and fish caught, for its achievements. */
        int played, fished;
        /** Gold, experience and upgrades won at the stand-in's people, and the bag of items it holds. */
        int gold, xp, upgrades;
        List<Short> bag = new ArrayList<>();
        short[] items = new short[0];
        boolean entered;
        private byte[] key;
        private int sendPos, recvPos;

        Player(Socket socket, int id) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
            this.id = id;
            this.name = "Pemain" + id;
        }

        /** Sends the plain key frame -27 [n, k0..kn-1]; from then on key[i] = k0 ^ .. ^ ki. */
        synchronized void sendKey(Random random) throws IOException {
            byte[] raw = new byte[4 + random.nextInt(5)];
            random.nextBytes(raw);
            out.write(new byte[] {(byte) KEY, 0, (byte) (raw.length + 1), (byte) raw.length});
            out.write(raw);
            out.flush();
            for (int i = 0; i < raw.length - 1; i++) raw[i + 1] ^= raw[i];
            key = raw;
        }

        /** Sends one frame, every byte XORed at the send position; a failed write drops the connection. */
        void send(int type, byte[] payload) {
            if (payload.length > 0xFFFF) throw new IllegalArgumentException("payload too long: " + payload.length);
            byte[] frame = new byte[3 + payload.length];
            frame[0] = (byte) type;
            frame[1] = (byte) (payload.length >> 8);
            frame[2] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 3, payload.length);
            synchronized (this) {
                for (int i = 0; i < frame.length; i++) {
                    frame[i] ^= key[sendPos];
                    sendPos = (sendPos + 1) % key.length;
                }
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    close(socket);   // the reading thread then sees the end and removes the player
                }
            }
        }

        /** The next received byte, decoded at the receive position (only the reading thread calls it). */
        int next() throws IOException {
            int b = in.read();
            if (b < 0) throw new EOFException();
            b = (b ^ key[recvPos]) & 0xFF;
            recvPos = (recvPos + 1) % key.length;
            return b;
        }
    }

    /** A payload being built in memory, where writes cannot fail. */
    static final class Payload {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        Payload b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Payload s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Payload i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Payload z(boolean v) { return b(v ? 1 : 0); }
        Payload utf(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        byte[] bytes() { return bytes.toByteArray(); }
    }

    /** Serves one player: key, PLAYER, then its requests until the connection ends. */
    private void serveGame(Socket s) throws IOException {
        s.setTcpNoDelay(true);
        Player p;
        synchronized (players) {
            p = new Player(s, nextId++);
        }
        p.sendKey(random);
        Payload player = new Payload().i(p.id).utf(p.name).b(p.mode).b(p.items.length);
        for (short item : p.items) player.s(item);
        p.send(PLAYER, player.i(p.money).bytes());
        synchronized (players) {
            players.add(p);
        }
        try {
            while (true) {
                int type = (byte) p.next();
                int length = p.next() << 8 | p.next();
                byte[] payload = new byte[length];
                for (int i = 0; i < length; i++) payload[i] = (byte) p.next();
                synchronized (players) {
                    handle(p, type, new DataInputStream(new ByteArrayInputStream(payload)));
                }
            }
        } finally {
            synchronized (players) {
                players.remove(p);
                leave(p);
                tables.remove(p);
            }
        }
    }

    /** Answers one request (under the world lock). A request too short for its fields is ignored. */
    private void handle(Player p, int type, DataInputStream in) {
        try {
            switch (type) {
                case CREATE:
                    create(p, in);
                    break;
                case JOIN:   // once: the player sent again after its creation asks a second time
                    if (p.mode != 0 && !p.entered) enter(p, p.district);
                    break;
                case MOVE: {
                    int x = in.readShort(), y = in.readShort(), facing = in.readByte(), cooldown = in.readShort();
                    p.x = x;
                    p.y = y;
                    p.facing = facing;
                    if (p.entered) broadcast(p, MOVE, new Payload().i(p.id).s(x).s(y).b(facing).s(cooldown).bytes());
                    break;
                }
                case STATE:
                    p.state = in.readByte();
                    if (p.entered) broadcast(p, STATE, new Payload().i(p.id).b(p.state).bytes());
                    break;
                case TRAVEL: {
                    int view = in.readByte(), wanted = in.readByte();
                    int district = view == 9 ? (wanted >= 1 && wanted <= 6 ? wanted : -1) : view == 10 ? 7
                            : view == 11 ? StubHome.district(others.hostOf(p).id, 0) : -1;
                    travel(p, district);
                    break;
                }
                default:
                    if (!fishing.handle(p, type, in) && !chat.handle(p, type, in) && !shops.handle(p, type, in) && !others.handle(p, type, in)
                            && !history.handle(p, type, in) && !home.handle(p, type, in) && !music.handle(p, type, in) && !bank.handle(p, type, in) && !farm.handle(p, type, in)) tables.handle(p, type, in);   // anything else is read and ignored
            }
        } catch (IOException e) {
            // too short: ignored
        }
    }

    /**
     * CREATE [mode, n, n items]: ok when well formed and the player has no character yet; the
     * character then has a fishing rod too, and the player is sent again with it.
     */
    private static void create(Player p, DataInputStream in) {
        boolean ok;
        try {
            int mode = in.readByte(), n = in.readByte();
            short[] items = new short[Math.max(n, 0)];
            for (int i = 0; i < items.length; i++) items[i] = in.readShort();
            ok = p.mode == 0 && (mode == 1 || mode == 2) && n >= 1 && n <= 10;
            for (short item : items) ok &= item >= 0 && item <= 999;
            if (ok) {
                p.mode = mode;
                p.items = Arrays.copyOf(items, n + 1);
                p.items[n] = StubFishing.ROD;
            }
        } catch (IOException e) {
            ok = false;
        }
        p.send(CREATED, new Payload().z(ok).bytes());
        if (ok) {
            Payload player = new Payload().i(p.id).utf(p.name).b(p.mode).b(p.items.length);
            for (short item : p.items) player.s(item);
            p.send(PLAYER, player.i(p.money).bytes());
        }
    }

    /** Takes a player with a character out of its district into another one (a home's room too). */
    void travel(Player p, int district) {
        if (district >= 0 && p.mode != 0) {
            leave(p);
            enter(p, district);
        }
    }

    /** Puts the player at the district's spawn, sends it the map and introduces it and the others. */
    private void enter(Player p, int district) {
        p.district = district;
        p.x = SPAWN_X;
        p.y = SPAWN_Y;
        p.send(MAP, StubHome.owner(district) >= 0 ? home.map(district) : map(district));
        for (Player o : players) {
            if (o != p && o.entered && o.district == district) {
                p.send(APPEAR, appearance(o));
                o.send(APPEAR, appearance(p));
            }
        }
        p.entered = true;
        fishing.arrive(p);
        chat.arrive(p);
        others.arrive(p);
        history.arrive(p);
        farm.arrive(p);
        home.arrive(p);
        music.arrive(p);
        contest.arrive(p);
    }

    /** Takes the player out of its district, telling the others there. */
    private void leave(Player p) {
        fishing.leave(p);
        if (!p.entered) return;
        p.entered = false;
        broadcast(p, LEAVE, new Payload().i(p.id).bytes());
    }

    /** Sends to every other player who has entered the sender's district. */
    private void broadcast(Player from, int type, byte[] payload) {
        for (Player o : players) {
            if (o != from && o.entered && o.district == from.district) o.send(type, payload);
        }
    }

    /** 51: id, name, items, position, no badge, full power, no icons. */
    private static byte[] appearance(Player p) {
        Payload m = new Payload().i(p.id).utf(p.name).b(p.items.length);
        for (short item : p.items) m.s(item);
        return m.s(p.x).s(p.y).b(-1).b(0).s(-1).s(-1).bytes();
    }

    // ---- the maps ----

    /**
     * MAP: the district's grid, its spawn point, a decoration (sprite 200 or 201), one or two
     * labels with its name, a picture (100) and its guide, who greets the players, and the person
     * of StubShops who lives there.
     */
    static byte[] map(int district) {
        int[] t = tiles(district);
        Payload m = new Payload().b(StubShops.mapOf(district)).b(COLS).b(ROWS);
        for (int tile : t) m.b(tile);
        m.s(SPAWN_X).s(SPAWN_Y);
        int[] tree = floorNear(t, 1 + district % 3, 7);
        m.b(1).s(200 + district % 2).s(tree[0]).s(tree[1] + TILE / 2);
        int[][] near = district % 2 == 0 ? new int[][] {{3, 2}, {10, 7}} : new int[][] {{6, 3}};
        m.b(near.length);
        for (int[] at : near) {
            int[] p = floorNear(t, at[0], at[1]);
            m.utf(DISTRICTS[district]).s(p[0]).s(p[1]);
        }
        int[] picture = floorNear(t, 11, 4);
        m.b(1).s(100).s(picture[0]).s(picture[1] + TILE / 2);
        int[] guide = floorNear(t, 9, 5);
        m.b(StubShops.personOf(district) != 0 ? 2 : 1).i(StubShops.GUIDE + district).utf("Pemandu").b(5).s(0).s(4).s(10).s(21).s(30)
                .s(guide[0]).s(guide[1] + TILE / 2 - 1).b(2)
                .utf("Selamat datang di " + DISTRICTS[district] + "!").utf("Menu > Wilayah: distrik lain.");
        if (StubShops.personOf(district) != 0) StubShops.person(district, t, m);
        return m.bytes();
    }

    /** The centre of the first floor tile from column c, row r on, in world pixels. */
    static int[] floorNear(int[] t, int c, int r) {
        int i = r * COLS + c;
        while (t[i] != FLOOR) i = (i + 1) % t.length;
        return new int[] {i % COLS * TILE + TILE / 2, i / COLS * TILE + TILE / 2};
    }

    /** The tiles of a district, row by row, built from its number (the same every time). */
    static int[] tiles(int district) {
        int[] t = new int[COLS * ROWS];
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                t[r * COLS + c] = r == 0 || c == 0 || r == ROWS - 1 || c == COLS - 1 ? WALL : FLOOR;
            }
        }
        t[(ROWS - 1) * COLS + DOOR_COL] = DOOR;
        int first = 1 + district * 3 % 8;   // a row of four seats along the top wall
        for (int i = 0; i < 4; i++) t[COLS + first + i] = SEATS[(district + i) % SEATS.length];
        t[(2 + district % 5) * COLS + (district % 2 == 0 ? 1 : COLS - 2)] = BED;   // a bed by a side wall
        for (int k = 0; k < 3; k++) {   // inner wall blocks, each kept only if all open tiles stay reachable
            int a = (3 + (district + k) % 4) * COLS + 2 + (district * 5 + k * 4) % 9;
            if (t[a] != FLOOR || t[a + 1] != FLOOR) continue;
            t[a] = t[a + 1] = WALL;
            if (!connected(t)) t[a] = t[a + 1] = FLOOR;
        }
        if (district == StubFishing.DISTRICT) {   // water along the right wall, three seats on its bank
            for (int r = 1; r < ROWS - 1; r++) {
                for (int c = COLS - 4; c < COLS - 1; c++) t[r * COLS + c] = StubFishing.WATER;
            }
            for (int r = 2; r < ROWS - 2; r += 2) t[r * COLS + COLS - 5] = SEATS[0];
        }
        return t;
    }

    /** True when every tile that is not a wall can be reached from the spawn tile. */
    static boolean connected(int[] t) {
        boolean[] seen = new boolean[t.length];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        int start = SPAWN_ROW * COLS + DOOR_COL, open = 0, reached = 0;
        for (int tile : t) if (tile != WALL) open++;
        seen[start] = true;
        todo.add(start);
        while (!todo.isEmpty()) {
            int i = todo.poll(), r = i / COLS, c = i % COLS;
            reached++;
            int[] around = {r > 0 ? i - COLS : -1, r < ROWS - 1 ? i + COLS : -1, c > 0 ? i - 1 : -1, c < COLS - 1 ? i + 1 : -1};
            for (int j : around) {
                if (j >= 0 && !seen[j] && t[j] != WALL) {
                    seen[j] = true;
                    todo.add(j);
                }
            }
        }
        return reached == open;
    }
}
