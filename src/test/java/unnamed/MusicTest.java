package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/**
 * The music of Pinggiran Kota (district 6, map 23), which the stand-in offers on arrival and
 * makes on request.
 */
public class MusicTest extends StandIn {
    /**
     * One player shared by every test, so its state carries over; each test that needs an offer
     * sets state to -1 first.
     */
    private static final MidiPlayer MIDI = MidiPlayer.instance;

    @Before
    public void inTheWorld() {
        Display3.closeAllDialogs();
        WorldMap.getInstance().onShow();
    }

    static void travel(int district, int map) {
        MapScreen.getInstance().selectedIndex = district;
        Navigator.getInstance().travel(9);
        Phone.until(() -> WorldMap.mapId == map);
    }

    /** Arrives in Pinggiran Kota from another district; its offer comes after the map. */
    private static void arrive() {
        // Stopping in district 2 first makes the wait below mean a fresh arrival; if map 23 were
        // already shown, the wait would end at once.
        travel(2, 2);
        travel(6, 23);
        // Ten frames give the offer, which follows the map, time to come.
        Phone.frames(10);
    }

    private static Player player() {
        // Read off the private field; null until something has been played.
        return (Player) Table.field(MidiPlayer.class, MIDI, "player");
    }

    private static Vector tracks() {
        return MidiPlayer.getTracks(MIDI);
    }

    /**
     * The offer puts the question with its choices; "always" asks the server for the track, which
     * is kept and played through the host's player.
     */
    @Test
    public void theOfferedTrackIsAskedForKeptAndPlayed() {
        MIDI.state = -1;
        arrive();
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
        assertEquals("Dengarkan musik Pinggiran Kota?", MenuManager.getInstance().title);
        Vector items = (Vector) Table.field(MenuManager.class, MenuManager.getInstance(), "items");
        // The third entry is "No".
        assertEquals(GameStrings.noLabel, ((ActionItem) items.elementAt(2)).label);
        PlayersTest.pick(GameStrings.listenOptions[1]);
        // The track is kept first under the name "6" and a player exists to play it.
        Phone.until(() -> MIDI.indexOfName("6") == 0 && player() != null);
        assertEquals(Player.STARTED, player().getState());
        // State 1 means "always"; 0, set by "No", means never; -1 asks again.
        assertEquals(1, MIDI.state);
    }

    /** Once listening always, the kept track plays at the next offer without a question or a request. */
    @Test
    public void aKeptTrackPlaysAgainWithoutAskingTheServer() {
        // JUnit runs tests in no fixed order, so the kept track is made here if it is missing.
        if (MIDI.indexOfName("6") == -1) {
            theOfferedTrackIsAskedForKeptAndPlayed();
        }
        MIDI.state = 1;
        Player before = player();
        arrive();
        // A new Player object shows the track started again.
        Phone.until(() -> player() != before);
        Phone.frames(10);
        assertNull(Display3.overlay);
        // a request would have brought the track a second time
        assertEquals(1, tracks().size());
    }

    /** "No" answers never: the next offer is neither put nor played. */
    @Test
    public void neverIsNotAskedAgain() {
        MIDI.state = -1;
        arrive();
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
        PlayersTest.pick(GameStrings.noLabel);
        assertEquals(0, MIDI.state);
        Player before = player();
        arrive();
        assertNull(Display3.overlay);
        // The same Player object means nothing new was played.
        assertSame(before, player());
    }

    /** "Now" plays the track this once: the next offer is put again. */
    @Test
    public void nowPlaysOnceAndAsksAgain() {
        MIDI.state = -1;
        arrive();
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
        Player before = player();
        PlayersTest.pick(GameStrings.listenOptions[0]);
        Phone.until(() -> player() != before && player() != null);
        // "Now" leaves the state at -1, so the next arrival asks again.
        assertEquals(-1, MIDI.state);
        arrive();
        Phone.until(() -> Display3.overlay == MenuManager.getInstance());
        assertNotSame(before, player());
    }
}
