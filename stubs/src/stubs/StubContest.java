/*
 * StubContest: part of the stand-in server (StubServer), not of the real server. It keeps the
 * players' pets (an item of layer -1 in the item table, worn) and races them in Taman (district
 * 5): when a player with a pet arrives there and another pet's owner is there too, up to six pets
 * run, the arriving one first, and the winner is drawn at random. The pot is 100 coins for each
 * pet. Every owner in the race is told the result with its own figures (99 [contest, winner's pet
 * and owner, the winner's lane, stock, food allowance, tax, money received, n, n x the race strip
 * of each lane's pet, its tile 10 after the pet's]) and its coins (73): the winner's owner holds
 * the pot as its stock, every owner gets 10 coins for its pet's food, the tax is a tenth of the
 * stock and what is received is the stock and the food less the tax. A pet's level is one more
 * than the races it won; its five moods are drawn when its owner is first seen wearing it. The
 * info card of a pet's owner (72) ends with the owner's power, the pet's level and its moods.
 */
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubContest {
    static final int RESULT = 99, DISTRICT = 5, LANES = 6, POT_EACH = 100, FOOD = 10, STRIP = 10, MOODS = 5;

    /** A player's pet: its item, the races it won and its moods (0 to 100). */
    private static final class Pet {
        final int item;
        final int[] moods = new int[MOODS];
        int won;

        Pet(int item) {
            this.item = item;
        }
    }

    private final List<Player> players;
    private final Random random;
    private final Map<Player, Pet> pets = new HashMap<>();

    StubContest(List<Player> players, Random random) {
        this.players = players;
        this.random = random;
    }

    /** The pet the player wears, or null; another item than the one kept is a new pet. */
    private Pet pet(Player p) {
        for (short s : p.items) {
            StubShops.Item item = StubShops.TABLE.get((int) s);
            if (item != null && item.layer == -1) {
                Pet pet = pets.get(p);
                if (pet == null || pet.item != s) {
                    pets.put(p, pet = new Pet(s));
                    for (int i = 0; i < MOODS; i++) pet.moods[i] = random.nextInt(101);
                }
                return pet;
            }
        }
        return null;
    }

    /** The end of the info card of a player with a pet. */
    void card(Player o, Payload m) {
        Pet pet = pet(o);
        if (pet == null) return;
        m.s(100 - StubHistory.fatigue(o)).b(1 + pet.won);
        for (int mood : pet.moods) m.b(mood);
    }

    void arrive(Player p) {
        if (p.district != DISTRICT || pet(p) == null) return;
        List<Player> racers = new ArrayList<>();
        racers.add(p);
        for (Player o : players) {
            if (o != p && o.entered && o.district == DISTRICT && pet(o) != null && racers.size() < LANES) racers.add(o);
        }
        if (racers.size() < 2) return;
        int lane = random.nextInt(racers.size());
        Player winner = racers.get(lane);
        pet(winner).won++;
        for (Player o : racers) {
            int stock = o == winner ? POT_EACH * racers.size() : 0, tax = stock / 10, received = stock + FOOD - tax;
            o.money += received;
            Payload m = new Payload().utf("Balapan hewan peliharaan").utf(StubShops.TABLE.get(pet(winner).item).name + " (" + winner.name + ")")
                    .b(lane).i(stock).i(FOOD).i(tax).i(received).b(racers.size());
            for (Player r : racers) m.s(pet(r).item + STRIP);
            o.send(RESULT, m.bytes());
            o.send(StubShops.COINS, new Payload().i(o.money).bytes());
        }
    }
}
