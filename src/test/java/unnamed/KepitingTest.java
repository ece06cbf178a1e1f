package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import main.GameMidlet;
import org.junit.Before;
import org.junit.Test;

/** Kepiting against a scripted server; the player sits at seat 1, the banker (Budi) at seat 0. */
public class KepitingTest extends Table {
    @Before
    public void atTheTable() throws Exception {
        inTheWorld();
        // The player sits at seat 1 and the banker at seat 0.
        sit(server, KEPITING, OTHER, OTHER, ME, -1, -1, -1);
    }

    /**
     * The six stake counts follow the first two bytes of a request.
     */
    private static byte[] stakes(Wire.Frame frame) {
        byte[] counts = new byte[6];
        System.arraycopy(frame.bytes, 2, counts, 0, 6);
        return counts;
    }

    /**
     * A round: stakes placed by keys go out (21) and show; all stakes (62); the dice (37) roll and
     * are acknowledged; on the player's turn (100) a stake is moved (65); the amounts fly (60) and
     * the results (51) change the money.
     */
    @Test
    public void aRoundOfStakesDiceTurnAndResults() throws Exception {
        server.send(20, head().b(20).bytes());
        Phone.until(() -> QuizScreen.instance.roundRunning);
        // Two fires on the first box and one on the second, then soft right sends them, giving 2
        // and 1.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        assertArrayEquals(new byte[] {2, 1, 0, 0, 0, 0}, stakes(request(server, 21)));
        server.send(21, head().b(1).b(2).b(1).b(0).b(0).b(0).b(0).bytes());
        Phone.until(() -> QuizScreen.instance.slotDone[1]);
        Wire.Out all = head().b(20);
        // Each seat appears to take six bytes, putting seat 1's first two boxes at 6 and 7, the
        // same 2 and 1 as the player's stakes.
        for (int i = 0; i < 30; i++) {
            all.b(i == 6 ? 2 : i == 7 ? 1 : 0);
        }
        server.send(62, all.bytes());
        server.send(37, head().b(1).b(1).b(4).bytes());
        // The dice are acknowledged with another request 21.
        assertArrayEquals("the dice are acknowledged", new byte[] {0, 6, 0, 0, 0, 0}, stakes(request(server, 21)));
        server.send(100, head().b(1).bytes());
        Phone.until(() -> QuizScreen.instance.leftKey == GameScene2.pickKey);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Wire.Frame move = request(server, 65);
        assertEquals(1, move.data.readByte());
        assertEquals(2, move.data.readByte());
        server.send(65, head().b(1).b(1).b(2).b(1).bytes());
        Phone.until(() -> QuizScreen.instance.answerMatrix[1][2] == 1);
        server.send(60, head().b(0).b(1).i(100).bytes());
        Phone.until(() -> QuizScreen.instance.floatTexts.size() == 1);
        server.send(51, head().i(-100).i(100).i(0).i(0).i(0).bytes());
        // The results credit seat 1 with 100 and take 100 from seat 0.
        Phone.until(() -> GameMidlet.player.getMoney() == 1100);
        assertEquals(900, GameScene2.findCharacter(OTHER).getMoney());
        Phone.press(Phone.SOFT_LEFT);
        // Soft left ends the round, after which input is unlocked and a centre key is offered
        // again.
        Phone.until(() -> !QuizScreen.instance.inputLocked && QuizScreen.instance.centerKey != null);
    }

    /** Six chips at most; when the time runs out the stakes go out by themselves; a turn is skipped (49). */
    @Test
    public void sixChipsAtMostTheTimeSendsThemAndATurnIsSkipped() throws Exception {
        server.send(20, head().b(1).bytes());
        Phone.until(() -> QuizScreen.instance.roundRunning);
        // Eight presses on one box must still send only six chips.
        for (int i = 0; i < 8; i++) {
            Phone.press(Phone.FIRE);
        }
        assertArrayEquals(new byte[] {6, 0, 0, 0, 0, 0}, stakes(request(server, 21)));
        assertTrue(QuizScreen.instance.finished);
        server.send(100, head().b(1).bytes());
        Phone.until(() -> QuizScreen.instance.leftKey == GameScene2.pickKey);
        Phone.press(Phone.SOFT_RIGHT);
        // A skip request is only two bytes long.
        assertEquals(2, request(server, 49).bytes.length);
    }
}
