package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import main.GameMidlet;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;


/**
 * Two players at the stand-in server, the phone and a second client on the wire, both in the
 * fishing district: the stand-in passes the info card, gifts, pair actions, offers and
 * invitations between them.
 */
public class StubPlayersTest extends StandIn {
    private static Wire peer;
    private static int peerId, peerCoins;
    private static Character other;

    /** The other player wears a shirt (21) besides its body (0) and face (4). */
    @BeforeClass
    public static void arrive() throws Exception {
        peer = Wire.connect(server.gamePort());
        peerId = peer.read(Network.PLAYER).data.readInt();
        peer.send(Navigator.CREATE, new Wire.Out().b(1).b(3).s(0).s(4).s(21).bytes());
        peer.read(Network.CREATED);
        Wire.Frame player = peer.read(Network.PLAYER);
        player.data.skipBytes(4);
        player.data.readUTF();
        player.data.readByte();
        player.data.skipBytes(2 * player.data.readByte());
        peerCoins = player.data.readInt();
        peer.send(Network.MAP, new byte[0]);
        peer.read(Network.MAP);
        Phone.until(() -> WorldMap.findCharacter(peerId) != null);
        other = WorldMap.findCharacter(peerId);
    }

    @Before
    public void inTheWorld() {
        Display3.closeAllDialogs();
        WorldMap.getInstance().onShow();
    }

    private static void choose(String label) {
        PlayersTest.tapOn(other);
        PlayersTest.pick(label);
    }

    private static int worn(Character c, int item) {
        int n = 0;
        for (int i = 0; i < c.effects.size(); i++) {
            n += ((ItemEntry) c.effects.elementAt(i)).itemId == item ? 1 : 0;
        }
        return n;
    }

    /** The card the stand-in makes of the other player: its level, coins and what it did. */
    @Test
    public void theInfoCardComesFromTheStandIn() {
        choose(GameStrings.viewInfoLabel);
        Phone.until(() -> Display3.currentScreen == Messages.getInstance());
        assertEquals(1, other.tier);
        assertEquals(peerCoins, other.money[3]);
    }

    /** Coins given go to the other player, who sees them fly to it; both are told their coins. */
    @Test
    public void coinsAreGivenToTheOtherPlayer() throws Exception {
        int coins = GameMidlet.player.getMoney();
        choose(GameStrings.giftLabel);
        PlayersTest.type("100");
        Wire.Frame gift = peer.read(58);
        assertEquals(peerId, gift.data.readInt());
        assertEquals(GameMidlet.player.ticks, gift.data.readInt());
        assertEquals(peerCoins += 100, peer.read(73).data.readInt());
        Phone.until(() -> GameMidlet.player.getMoney() == coins - 100 && Phone.floating(GameStrings.giftLabel));
    }

    /** A kiss goes to the district (74): the phone's player walks to the other and plays it there. */
    @Test
    public void aKissIsPassed() throws Exception {
        Character me = GameMidlet.player;
        choose(GameStrings.kissLabel);
        Wire.Frame kiss = peer.read(74);
        assertEquals(me.ticks, kiss.data.readInt());
        assertEquals(peerId, kiss.data.readInt());
        assertEquals(PlayerMenu.KISSING, kiss.data.readByte());
        Phone.until(() -> me.animId == 107 && other.animId == 107);
        Phone.until(() -> me.animId == 12 && me.action == 0);
    }

    /**
     * The other player offers its shirt (36); the phone accepts in the offer's dialog: the seller
     * hears yes (75), the shirt and the coins change hands (76, 73).
     */
    @Test
    public void anOfferBecomesADeal() throws Exception {
        Character me = GameMidlet.player;
        int coins = me.getMoney(), shirts = worn(me, 21);
        peer.send(36, new Wire.Out().i(me.ticks).s(21).b(20).i(300).bytes());
        Phone.until(() -> Display3.currentScreen == Messages.getInstance());
        Phone.press(Phone.SOFT_LEFT);
        Wire.Frame answer = peer.read(75);
        assertEquals(me.ticks, answer.data.readInt());
        assertTrue(answer.data.readBoolean());
        assertEquals(peerCoins += 300, peer.read(73).data.readInt());
        Phone.until(() -> worn(me, 21) == shirts + 1 && worn(other, 21) == 0 && me.getMoney() == coins - 300);
    }

    /**
     * The other player invites the phone home; its yes takes both to the host's home, where the
     * host sends its guest out: OK on the notice takes the phone back to the fishing district.
     */
    @Test
    public void anInvitationHomeAndTheWayOut() throws Exception {
        Character me = GameMidlet.player;
        peer.send(-68, new Wire.Out().b(0).i(me.ticks).bytes());
        Phone.until(() -> Phone.dialog() != null && Phone.dialog().startsWith(GameStrings.invitedHomePrefix));
        Phone.press(Phone.SOFT_LEFT);
        Wire.Frame home = peer.read(-68);
        assertEquals(1, home.data.readByte());
        assertEquals(peerId, home.data.readInt());
        peer.send(Navigator.TRAVEL, new Wire.Out().b(11).b(0).bytes());
        Phone.until(() -> WorldMap.mapId == 0 && WorldMap.findCharacter(peerId) != null);
        assertEquals(peerId, Network.visitTargetId);
        Phone.until(() -> Home.owner == peerId);
        peer.send(38, new Wire.Out().i(me.ticks).bytes());
        Phone.until(() -> GameStrings.evictedMessage.equals(Phone.dialog()));
        Phone.press(Phone.FIRE);
        peer.send(Navigator.TRAVEL, new Wire.Out().b(9).b(1).bytes());
        Phone.until(() -> WorldMap.isFishing() && WorldMap.findCharacter(peerId) != null);
        other = WorldMap.findCharacter(peerId);
    }
}
