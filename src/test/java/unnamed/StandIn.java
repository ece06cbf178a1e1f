package unnamed;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.StubServer;

/** The tests against the stand-in server: the phone makes a new player, who enters the city. */
public abstract class StandIn {
    /**
     * Shared by every test of a subclass, so a player's state carries over from one test to the
     * next.
     */
    static StubServer server;

    @BeforeClass
    public static void boot() throws Exception {
        server = Phone.bootAsNewPlayer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }
}
