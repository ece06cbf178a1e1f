package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import main.GameMidlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StubServer;

/**
 * The jobs from the start against the stand-in server: a new player makes its character, enters
 * the city, meets another player there and travels to another district.
 */
public class StubCityTest {
    private static StubServer server;

    @BeforeClass
    public static void boot() throws Exception {
        server = Phone.bootAgainstStub("");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static int peerId;

    /** Another player: it makes a character and joins its district. */
    private static Wire peer() throws Exception {
        Wire peer = Wire.connect(server.gamePort());
        peerId = peer.read(Network.PLAYER).data.readInt();
        peer.send(Navigator.CREATE, new Wire.Out().b(1).b(3).s(0).s(4).s(10).bytes());
        assertTrue(peer.read(Network.CREATED).data.readBoolean());
        peer.send(Network.MAP, new byte[0]);
        peer.read(Network.MAP);
        return peer;
    }

    private static short[] itemsOf(Character c) {
        short[] items = new short[c.effects.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = ((ItemEntry) c.effects.elementAt(i)).itemId;
        }
        Arrays.sort(items);
        return items;
    }

    @Test
    public void aNewPlayerMakesItsCharacterMeetsOthersAndTravels() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen == LevelSelectScreen.getInstance());
        Character me = GameMidlet.player;
        assertEquals(1, me.mode);
        Phone.press(Phone.RIGHT);
        assertEquals("tab 0 changes the gender", 2, me.mode);
        short[] first = itemsOf(me);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        short[] second = itemsOf(me);
        assertTrue("tab 1 changes the clothes", !Arrays.equals(first, second));
        for (short item : second) {
            int gender = IconLoader.getSprite(item).typeId;
            assertTrue(gender == 0 || gender == 2);
        }
        Phone.press(Phone.SOFT_RIGHT);
        assertSame(MenuManager.getInstance(), Display3.overlay);
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance() && me.effects.size() == second.length + 1);
        assertEquals("the fishing district's map", 14, WorldMap.mapId);

        Wire peer = peer();
        Wire.Frame arrival = peer.read(51);
        assertEquals(me.ticks, arrival.data.readInt());
        arrival.data.readUTF();
        short[] sent = new short[arrival.data.readByte()];
        for (int i = 0; i < sent.length; i++) {
            sent[i] = arrival.data.readShort();
        }
        Arrays.sort(sent);
        assertTrue("the other player sees the clothes made, and the rod given", Arrays.equals(itemsOf(me), sent));
        Phone.until(() -> WorldMap.findCharacter(peerId) != null);

        Phone.hold(Phone.UP, 8);
        assertTrue(me.posY < 215);
        Wire.Frame move;
        do {
            move = peer.read(Network.MOVE);
            assertEquals(me.ticks, move.data.readInt());
            assertEquals(me.posX, move.data.readShort());
        } while (move.data.readShort() != me.posY);

        peer.send(Navigator.TRAVEL, new Wire.Out().b(9).b(2).bytes());
        Phone.until(() -> WorldMap.findCharacter(peerId) == null);

        Phone.worldMenu(GameStrings.regionPrefix.trim());
        assertSame(MapScreen.getInstance(), Display3.currentScreen);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(2, MapScreen.getInstance().selectedIndex);
        Phone.press(Phone.FIRE);
        Phone.until(() -> Display3.currentScreen == WorldMap.getInstance() && WorldMap.mapId == 2);
        Phone.until(() -> WorldMap.findCharacter(peerId) != null);
        peer.close();
        Phone.until(() -> WorldMap.findCharacter(peerId) == null);
    }
}
