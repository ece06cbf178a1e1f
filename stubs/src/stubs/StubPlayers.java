/*
 * StubPlayers: part of the stand-in server (StubServer), not of the real server. It passes what
 * one player does to another of its district:
 * - the info card: 13 [id] -> 72 [id, experience, coins, about] (and a pet's part, StubContest's);
 * - pair actions: 34 [action, id] -> 74 [owner, partner, action, x, y] to the district;
 * - gifts of coins: 35 [id, coins] -> 58 [receiver, giver, 0, coins, 0, giver x, y, receiver x] to
 *   the district (the receiver sees the gift fly to it), 59 [giver, receiver, 0, gifts it gave]
 *   to the giver (or 59 [.., -1, why not]) and 73 [coins] to both;
 * - offers of a worn item: 36 [id, item, rarity, price] -> 88 [seller, item, rarity, price,
 *   seconds]; the answer 37 [seller, yes] -> 75 [buyer, deal] to the seller and, for a deal, 76
 *   [id, items] what both wear to the district and 73 their coins;
 * - home invitations: -68 [0, guest] -> -68 [0, host] to the guest; its yes -68 [1, host] -> -68
 *   [1, host] to both, who then go to the housing, that is to the host's home (StubHome);
 * - sending a guest out of the home: 38 [id] -> -69 to the guest, when the sender owns the home.
 * What cannot be done is answered by a notice (77 [text]).
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubPlayers {
    static final int INFO = 13, PAIR = 34, GIFT = 35, OFFER = 36, ANSWER = 37, EVICT = 38, HOME = -68, EVICTED = -69;
    static final int GIVEN = 58, RECEIVED = 59, TRADE = 88, CARD = 72, COINS = 73, PAIRED = 74, ANSWERED = 75, LOOKS = 76,
            NOTICE = 77;
    /** Character's pair actions, how long an offer stands, where a pair stands apart. */
    static final int KISS = 11, SMACK = -2, OFFER_SECONDS = 30, BESIDE = 16;

    /** A worn item one player offers another for a price, until a time. */
    private static final class Offer {
        final Player seller, buyer;
        final int item, price;
        final long until;

        Offer(Player seller, Player buyer, int item, int price) {
            this.seller = seller;
            this.buyer = buyer;
            this.item = item;
            this.price = price;
            until = System.currentTimeMillis() + OFFER_SECONDS * 1000L;
        }
    }

    private final List<Player> players;
    private final Random random;
    /** How many gifts each player gave. */
    private final Map<Player, Integer> gifts = new HashMap<>();
    /** Who invited each guest home, and whose home each guest goes to. */
    private final Map<Player, Player> invitedBy = new HashMap<>(), guestOf = new HashMap<>();
    private final List<Offer> offers = new ArrayList<>();
    /** Ends the info card of a player who has a pet (StubContest's). */
    BiConsumer<Player, Payload> pet = (o, card) -> { };

    StubPlayers(List<Player> players, Random random) {
        this.players = players;
        this.random = random;
    }

    /** A request of this part (under the world lock); false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        switch (type) {
            case INFO: {
                Player o = other(p, in.readInt());
                if (o != null) {
                    // 100 experience a round played at the tables, 50 a fish caught.
                    Payload card = new Payload().i(o.id).i(o.played * 100 + o.fished * 50).i(o.money)
                            .utf("Bermain " + o.played + " putaran, menangkap " + o.fished + " ikan, memberi "
                                    + gifts.getOrDefault(o, 0) + " hadiah.");
                    pet.accept(o, card);
                    p.send(CARD, card.bytes());
                }
                return true;
            }
            case PAIR: {
                int action = in.readByte();
                Player o = other(p, in.readInt());
                if (o != null && (action == KISS || action == SMACK)) {
                    p.x = o.x + (p.x < o.x ? -BESIDE : BESIDE);
                    p.y = o.y;
                    toDistrict(p, PAIRED, new Payload().i(p.id).i(o.id).b(action).s(p.x).s(p.y).bytes());
                }
                return true;
            }
            case GIFT: {
                Player o = near(p, in.readInt());
                int coins = in.readInt();
                if (o == null || coins <= 0 || coins > p.money) {
                    p.send(RECEIVED, new Payload().i(p.id).i(o == null ? 0 : o.id).s(-1)
                            .utf(o == null ? "Pemain itu tidak ada di sini." : "Jumlah koin tidak sah.").bytes());
                    return true;
                }
                p.money -= coins;
                o.money += coins;
                gifts.merge(p, 1, Integer::sum);
                toDistrict(p, GIVEN, new Payload().i(o.id).i(p.id).s(0).i(coins).b(0).i(p.x).i(p.y).i(o.x).bytes());
                p.send(RECEIVED, new Payload().i(p.id).i(o.id).s(0).s(gifts.get(p)).bytes());
                coins(p);
                coins(o);
                return true;
            }
            case OFFER: {
                Player o = other(p, in.readInt());
                int item = in.readShort(), rarity = in.readByte(), price = in.readInt();
                if (o == null) return true;
                // The offer carries the item in a byte.
                if (price <= 0 || item > 127 || !wears(p, item)) {
                    notice(p, "Penawaran tidak dapat dibuat.");
                    return true;
                }
                offers.removeIf(f -> f.seller == p && f.buyer == o);
                offers.add(new Offer(p, o, item, price));
                o.send(TRADE, new Payload().i(p.id).b(item).b(rarity).i(price).s(OFFER_SECONDS).bytes());
                return true;
            }
            case ANSWER: {
                int seller = in.readInt();
                boolean yes = in.readByte() != 0;
                Offer f = null;
                for (Offer o : offers) if (o.seller.id == seller && o.buyer == p) f = o;
                offers.remove(f);
                if (f == null || System.currentTimeMillis() > f.until || !players.contains(f.seller)) {
                    notice(p, "Penawaran sudah berakhir.");
                    return true;
                }
                boolean deal = yes && near(p, seller) != null && p.money >= f.price && wears(f.seller, f.item);
                if (yes && !deal) notice(p, "Jual beli tidak dapat dilakukan.");
                f.seller.send(ANSWERED, new Payload().i(p.id).z(deal).bytes());
                if (deal) {
                    p.money -= f.price;
                    f.seller.money += f.price;
                    int at = 0;
                    while (f.seller.items[at] != f.item) at++;
                    short[] left = new short[f.seller.items.length - 1];
                    System.arraycopy(f.seller.items, 0, left, 0, at);
                    System.arraycopy(f.seller.items, at + 1, left, at, left.length - at);
                    f.seller.items = left;
                    p.items = Arrays.copyOf(p.items, p.items.length + 1);
                    p.items[p.items.length - 1] = (short) f.item;
                    looks(f.seller);
                    looks(p);
                    coins(f.seller);
                    coins(p);
                }
                return true;
            }
            case HOME: {
                int kind = in.readByte();
                Player o = other(p, in.readInt());
                if (o != null && kind == 0) {
                    invite(p, o);
                } else if (o != null && invitedBy.get(p) == o) {
                    invitedBy.remove(p);
                    guestOf.put(p, o);
                    p.send(HOME, new Payload().b(1).i(o.id).bytes());
                    o.send(HOME, new Payload().b(1).i(o.id).bytes());
                }
                return true;
            }
            case EVICT: {
                Player o = near(p, in.readInt());
                if (o != null && StubHome.owner(p.district) == p.id) {
                    o.send(EVICTED, new byte[0]);
                } else {
                    notice(p, "Akses ditolak.");
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** The player entered its district (after the map and the others there were sent): an invitation is used. */
    void arrive(Player p) {
        invitedBy.remove(p);
        guestOf.remove(p);
    }

    /** Whose home the player goes to in the housing: its host's after an invitation, else its own. */
    Player hostOf(Player p) {
        return guestOf.getOrDefault(p, p);
    }

    /** The other player with this id, when both have entered the same district. */
    private Player near(Player p, int id) {
        for (Player o : players) {
            if (o.id == id && o != p && o.entered && p.entered && o.district == p.district) return o;
        }
        return null;
    }

    /** The host asks the guest home (-68 0); the guest's yes (-68 1) takes both there. */
    void invite(Player host, Player guest) {
        invitedBy.put(guest, host);
        guest.send(HOME, new Payload().b(0).i(host.id).bytes());
    }

    /** The same, or null after a notice that it is not here. */
    private Player other(Player p, int id) {
        Player o = near(p, id);
        if (o == null) notice(p, "Pemain itu tidak ada di sini.");
        return o;
    }

    private static boolean wears(Player p, int item) {
        for (short s : p.items) if (s == item) return true;
        return false;
    }

    /** Sends to every player who has entered p's district, p too. */
    private void toDistrict(Player p, int type, byte[] payload) {
        for (Player o : players) {
            if (o.entered && o.district == p.district) o.send(type, payload);
        }
    }

    private void looks(Player p) {
        Payload m = new Payload().i(p.id).b(p.items.length);
        for (short item : p.items) m.s(item);
        toDistrict(p, LOOKS, m.bytes());
    }

    private static void coins(Player p) {
        p.send(COINS, new Payload().i(p.money).bytes());
    }

    private static void notice(Player p, String text) {
        p.send(NOTICE, new Payload().utf(text).bytes());
    }
}
