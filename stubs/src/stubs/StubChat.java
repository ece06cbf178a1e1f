/*
 * StubChat: the chat and the friends of the stand-in server (StubServer), not of the real server.
 * What a player says on the map (30) goes to everyone in its district; a private message (31) to
 * the one friend, when it is connected. A friend request (32) is put to the other player, whose
 * yes (33) makes the two friends. The friend list (asked by -18 or 17, sent as 54 in the list
 * format of the client's FriendListScreen) shows who is connected and where; a friend is removed
 * by 22; the list's option (14) 1 invites the friend chosen home (StubPlayers), its option 2 visits the
 * friend's home (StubHome).
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;
import java.util.function.BiConsumer;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubChat {
    static final int SAY = 30, PRIVATE = 31, ASK = 32, ANSWER = 33, LIST = -18, LIST_KIND = 17, REMOVE = 22,
            OPTION = 14, LISTED = 54;
    static final int LIST_ID = 1, OPTION_INVITE = 1, OPTION_VISIT = 2;

    private final List<Player> players;
    /** Every player seen, by id, and each one's friends. */
    private final Map<Integer, Player> known = new HashMap<>();
    private final Map<Integer, Set<Integer>> friends = new HashMap<>();
    /** The requests put to a player: who asked. */
    private final Map<Integer, Set<Integer>> asked = new HashMap<>();
    /** Takes a player to the home of the friend with this id. */
    BiConsumer<Player, Integer> visit;
    /** Asks a player (the second) to the home of the first (StubPlayers). */
    BiConsumer<Player, Player> invite;

    StubChat(List<Player> players, Random random) {
        this.players = players;
    }

    /** A request of this part (under the world lock); false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        known.put(p.id, p);
        switch (type) {
            case SAY: {
                byte[] said = new Payload().i(p.id).utf(in.readUTF()).bytes();
                for (Player o : players) if (o.entered && o.district == p.district) o.send(SAY, said);
                return true;
            }
            case PRIVATE: {
                Player to = online(in.readInt());
                String text = in.readUTF();
                if (to != null && friendsOf(p.id).contains(to.id)) to.send(PRIVATE, new Payload().i(p.id).utf(p.name).utf(text).bytes());
                return true;
            }
            case ASK: {
                Player to = online(in.readInt());
                if (to != null && to != p && !friendsOf(p.id).contains(to.id)) {
                    asked.computeIfAbsent(to.id, k -> new HashSet<>()).add(p.id);
                    to.send(ASK, new Payload().i(p.id).utf(p.name).bytes());
                }
                return true;
            }
            case ANSWER: {
                int from = in.readInt();
                boolean yes = in.readBoolean();
                Set<Integer> askers = asked.getOrDefault(p.id, new HashSet<>());
                if (askers.remove(from) && yes) {
                    friendsOf(p.id).add(from);
                    friendsOf(from).add(p.id);
                    Player asker = online(from);
                    if (asker != null) asker.send(ANSWER, new Payload().i(p.id).utf(p.name).z(true).bytes());
                }
                return true;
            }
            case LIST:
            case LIST_KIND:
                p.send(LISTED, list(p));
                return true;
            case REMOVE:
                unfriend(p, in.readInt());
                return true;
            case OPTION: {
                int list = in.readInt();
                in.readByte();
                int row = in.readShort(), option = in.readByte();
                List<Integer> rows = new ArrayList<>(friendsOf(p.id));
                Collections.sort(rows);
                if (list != LIST_ID || row < 0 || row >= rows.size()) return true;
                Player to = online(rows.get(row));
                if (option == OPTION_INVITE && to != null) invite.accept(p, to);
                if (option == OPTION_VISIT) visit.accept(p, rows.get(row));
                return true;
            }
            default:
                return false;
        }
    }

    void arrive(Player p) {
        known.put(p.id, p);
    }

    private Set<Integer> friendsOf(int id) {
        return friends.computeIfAbsent(id, k -> new HashSet<>());
    }

    private Player online(int id) {
        for (Player o : players) if (o.id == id) return o;
        return null;
    }

    /** The two are friends no more; the player gets its list again. */
    private void unfriend(Player p, int id) {
        friendsOf(p.id).remove(id);
        friendsOf(id).remove(p.id);
        p.send(LISTED, list(p));
    }

    /**
     * 54: the key "friendlist", then the list: title, id, row type 1, flag, count; per friend its
     * items, id, head icon, online icon, badge, name and where it is; then the options.
     */
    private byte[] list(Player p) {
        List<Integer> rows = new ArrayList<>(friendsOf(p.id));
        Collections.sort(rows);
        Payload m = new Payload().utf("friendlist").utf("Teman-teman").i(LIST_ID).b(1).b(0).s(rows.size());
        for (int id : rows) {
            Player f = known.get(id);
            Player on = online(id);
            m.b(f.items.length);
            for (short item : f.items) m.s(item);
            m.i(id).s(-1).s(-1).s(-1).utf(f.name)
                    .utf(on == null ? "Offline" : on.entered ? "Online, " + StubServer.DISTRICTS[StubHome.owner(on.district) >= 0 ? 0 : on.district] : "Online");
        }
        return m.b(2).b(OPTION_INVITE).utf("Ajak teman kerumah").b(OPTION_VISIT).utf("Mengunjungi rumah teman-teman").bytes();
    }
}
