package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import main.GameMidlet;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import stubs.StubServer;

/**
 * The phone of a test: MicroEmulator without a window, running main.GameMidlet in this class
 * loader, so the test sees the program's own state. Keys and taps go to its canvas.
 */
final class Phone {
    /**
     * The numeric keys, and the soft keys by their device codes.
     */
    static final int UP = Canvas.KEY_NUM2, LEFT = Canvas.KEY_NUM4, FIRE = Canvas.KEY_NUM5, RIGHT = Canvas.KEY_NUM6,
            DOWN = Canvas.KEY_NUM8, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** The address the program last asked the host to open. */
    static volatile String opened;

    private Phone() {
    }

    /** Starts the MIDlet with the server list at these addresses and waits for its first screen. */
    static void boot(String serverList) throws Exception {
        // The JAD carries the server list as the MIDlet's Server-List attribute; the file is
        // removed when the JVM exits.
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Game, , main.GameMidlet\nMIDlet-Name: Game\nMIDlet-Vendor: Test\nMIDlet-Version: 1.0\n"
                + "Server-List: " + serverList + "\n");
        out.close();
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return component;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources are loaded through the MIDlet's own class, so they come from this
                // class path.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            // Only records the address; returning false tells the program nothing was opened.
            public boolean platformRequest(String url) {
                opened = url;
                return false;
            }
        };
        Common common = new Common(context);
        // The system class loader lets the test share the MIDlet's classes and statics; record
        // stores live in memory, so no run leaves one behind.
        common.initParams(new java.util.ArrayList(Arrays.asList(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "320", "480",
                "main.GameMidlet", "--propertiesjad", jad.getAbsolutePath()})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        common.initMIDlet(true);
        // The boot ends on the menu either with a loaded list or with the connection-failed
        // dialog, so a failing list does not time out.
        until(() -> Display3.currentScreen == MenuScreen.instance && Display3.frameCounter > 2
                && (GameMidlet.itemNames[0].length > 0 || GameStrings.connectionFailedMessage.equals(dialog())));
    }

    /** Starts the stand-in server and the phone, whose list tries these addresses before it. */
    static StubServer bootAgainstStub(String before) throws Exception {
        StubServer server = StubServer.start("localhost", 0, 0);
        boot(before + "http://localhost:" + server.listPort() + "/servers");
        return server;
    }

    /** Starts the stand-in server and the phone, and makes a new player who enters the city. */
    static StubServer bootAsNewPlayer() throws Exception {
        StubServer server = bootAgainstStub("");
        press(FIRE);
        press(FIRE);
        until(() -> Display3.currentScreen == LevelSelectScreen.getInstance());
        press(SOFT_RIGHT);
        press(FIRE);
        until(() -> Display3.currentScreen == WorldMap.getInstance());
        return server;
    }

    /** Puts one city with one server at the port on the server list and opens the city. */
    static void listServerAt(int port) {
        // The old connection is dropped, given two frames to end, and its dialogs closed, before
        // the list is replaced.
        ServerConnection.getInstance().disconnect();
        frames(2);
        Display3.closeAllDialogs();
        // Index 0 becomes one city, "Kota", with one server at localhost on port.
        GameMidlet.itemNames[0] = new String[][] {{"Kota", "Server"}};
        GameMidlet.serverHosts[0] = new String[][] {{"localhost"}};
        GameMidlet.serverPorts[0] = new int[][] {{port}};
        MenuScreen.getInstance().handleAction(2, 0);
        MenuScreen.getInstance().onShow();
        press(FIRE);
    }

    /** Connects to a scripted server listening on game, which sends the key. */
    static Wire connect(ServerSocket game, byte[] key) throws Exception {
        listServerAt(game.getLocalPort());
        press(FIRE);
        // The phone connects only after the press, so the accept comes after it; the key is the
        // first thing sent.
        Wire server = Wire.accept(game);
        server.sendKey(key);
        return server;
    }

    static Display3 canvas() {
        return (Display3) Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    /** Presses and releases a key, and lets the frame loop see it. */
    static void press(int keyCode) {
        canvas().keyPressed(keyCode);
        // Two frames held so the frame loop sees the key down, then one after the release.
        frames(2);
        canvas().keyReleased(keyCode);
        frames(1);
    }

    /** Holds a key down for some frames. */
    static void hold(int keyCode, int count) {
        canvas().keyPressed(keyCode);
        frames(count);
        canvas().keyReleased(keyCode);
        frames(2);
    }

    static void tap(int x, int y) {
        canvas().pointerPressed(x, y);
        frames(2);
        canvas().pointerReleased(x, y);
        frames(2);
    }

    static void frames(int count) {
        // The end is fixed before waiting, so the count is relative to now.
        final int end = Display3.frameCounter + count;
        until(() -> Display3.frameCounter >= end);
    }

    /** Waits up to ten seconds for the condition. */
    static void until(BooleanSupplier condition) {
        // Polls every 10 ms for up to 10 s; a timeout or an interrupt fails the test with
        // AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the dialog over the screen, or null. */
    static String dialog() {
        MessagePanel panel = Display3.messagePanel;
        if (panel == null) {
            return null;
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < panel.lines.size(); i++) {
            // Lines are joined with single spaces, so tests can compare the whole text.
            text.append(i > 0 ? " " : "").append(panel.lines.elementAt(i));
        }
        return text.toString();
    }

    /** Opens the world's menu and taps the entry with this label. */
    static void worldMenu(String label) {
        Display3.closeAllDialogs();
        Network.getMainScreen().onShow();
        press(SOFT_LEFT);
        java.util.Vector items = MainMenuScreen.getInstance().items;
        int row = 0;
        // A label not in the menu runs past the end, and Vector.elementAt throws.
        while (!((ActionItem) items.elementAt(row)).label.equals(label)) {
            row++;
        }
        // x 10 lies inside the row; y is 2 pixels into row number row below the top bar.
        tap(10, Display3.topBarHeight + row * Dimens.rowHeight + 2);
    }

    /** Whether a text rises over the screen. */
    static boolean floating(String text) {
        return floating(floater -> text.equals(floater[0]));
    }

    /** Whether something rising over the screen (its text or image, and its place) is such. */
    static boolean floating(Predicate<Object[]> which) {
        // A static field, so no instance is passed; element 0 of each floater is its text or
        // image.
        java.util.Vector floaters = (java.util.Vector) Table.field(Display3.class, null, "floaters");
        for (int i = 0; i < floaters.size(); i++) {
            if (which.test((Object[]) floaters.elementAt(i))) {
                return true;
            }
        }
        return false;
    }
}
