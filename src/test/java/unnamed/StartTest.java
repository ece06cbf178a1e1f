package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StubServer;

public class StartTest {
    private static StubServer server;

    @BeforeClass
    public static void boot() throws Exception {
        server = Phone.bootAgainstStub("");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The MIDlet builds the texts and the canvas and shows the server list with its soft keys. */
    @Test
    public void showsTheServerListWithItsSoftKeys() {
        assertEquals("Pilih Kota", GameStrings.chooseCityLabel);
        assertSame(MenuScreen.getInstance(), Display3.currentScreen);
        assertEquals("Pilih", MenuScreen.getInstance().leftKey.label);
        assertEquals("Kembali", MenuScreen.getInstance().rightKey.label);
        // Only growth of the counter is checked, not a gain of exactly three, so a frame that runs
        // late still passes.
        int frame = Display3.frameCounter;
        Phone.frames(3);
        assertTrue(Display3.frameCounter > frame);

        Image shot = Image.createImage(Display3.screenWidth, Display3.screenHeight);
        Phone.canvas().paint(shot.getGraphics());
        int[] bar = new int[Display3.screenWidth];
        // Samples one pixel row through the middle of the soft-key bar; with a 320-high screen and
        // a 40-high bar that is row 300.
        shot.getRGB(bar, 0, Display3.screenWidth, 0, Display3.screenHeight - Display3.bottomBarHeight / 2, Display3.screenWidth, 1);
        int[] sky = new int[Display3.screenWidth];
        // A second row two pixels under the top bar lies in the backdrop, away from both bars.
        shot.getRGB(sky, 0, Display3.screenWidth, 0, Display3.topBarHeight + 2, Display3.screenWidth, 1);
        // Only the centre pixel of each row is compared.
        assertNotEquals("the soft key bar is drawn over the backdrop", sky[Display3.screenWidth / 2], bar[Display3.screenWidth / 2]);
    }
}
