/*
 * StubContest: part of the stand-in server (StubServer), not of the real server. It races the
 * players' pets in Taman (district 5): when a player with a pet (an item of layer -1 in the item
 * table, worn) arrives there and another pet's owner is there too, up to six pets run, the
 * arriving one first, and the winner is drawn at random. The pot is 100 coins for each pet. Every
 * owner in the race is told the result with its own figures (99 [contest, winner's pet and owner,
 * the winner's lane, stock, food allowance, tax, money received, n, n x the race strip of each
 * lane's pet, its tile 10 after the pet's]) and its coins (73): the winner's owner holds the pot as
 * its stock, every owner gets 10 coins for its pet's food, the tax is a tenth of the stock and
 * what is received is the stock and the food less the tax.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubContest {
    static final int RESULT = 99, DISTRICT = 5, LANES = 6, POT_EACH = 100, FOOD = 10, STRIP = 10;

    private final List<Player> players;
    private final Random random;

    StubContest(List<Player> players, Random random) {
        this.players = players;
        this.random = random;
    }

    /** The pet the player wears, or 0. */
    static int pet(Player p) {
        for (short s : p.items) {
            StubShops.Item item = StubShops.TABLE.get((int) s);
            if (item != null && item.layer == -1) return s;
        }
        return 0;
    }

    void arrive(Player p) {
        if (p.district != DISTRICT || pet(p) == 0) return;
        List<Player> racers = new ArrayList<>();
        racers.add(p);
        for (Player o : players) {
            if (o != p && o.entered && o.district == DISTRICT && pet(o) != 0 && racers.size() < LANES) racers.add(o);
        }
        if (racers.size() < 2) return;
        int lane = random.nextInt(racers.size());
        Player winner = racers.get(lane);
        for (Player o : racers) {
            int stock = o == winner ? POT_EACH * racers.size() : 0, tax = stock / 10, received = stock + FOOD - tax;
            o.money += received;
            Payload m = new Payload().utf("Balapan hewan peliharaan").utf(StubShops.TABLE.get(pet(winner)).name + " (" + winner.name + ")")
                    .b(lane).i(stock).i(FOOD).i(tax).i(received).b(racers.size());
            for (Player r : racers) m.s(pet(r) + STRIP);
            o.send(RESULT, m.bytes());
            o.send(StubShops.COINS, new Payload().i(o.money).bytes());
        }
    }
}
