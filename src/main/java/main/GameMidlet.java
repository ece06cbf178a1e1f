package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Character;
import unnamed.Dimens;
import unnamed.Display3;
import unnamed.GameSave;
import unnamed.GameStrings;
import unnamed.MenuScreen;
import unnamed.MidiPlayer;
import unnamed.MessagePanel;
import unnamed.Screen;

/**
 * The MIDlet the phone starts: it builds the settings, the texts, the local player and the
 * canvas, shows the server list and fetches it.
 */
public final class GameMidlet extends MIDlet {
    /** The app property naming the addresses of the server list, separated by spaces. */
    private static final String LIST_PROPERTY = "Server-List";
    private static final String DEFAULT_LIST = "http://localhost:8765/servers";

    public static GameMidlet instance;
    public static Character player;
    /** The tables whose entries gate the add-on bot's loops; nothing fills them. */
    public static String[][][] words = new String[0][][];
    public static Object[][][] grid = new Object[0][][];
    /** Per language slot, the addresses the server list is fetched from. */
    public static String[][] listAddresses;
    /** Per language slot and city: the city name, then its servers' names. */
    public static String[][][] itemNames;
    /** Per language slot and city: each server's host. */
    public static String[][][] serverHosts;
    /** Per language slot and city: each server's port. */
    public static int[][][] serverPorts;

    private Display3 canvas;

    protected void startApp() {
        // startApp runs again when the phone resumes the MIDlet. A set instance means everything
        // is built already, so only the canvas is made current again.
        if (instance != null) {
            Display.getDisplay(this).setCurrent(canvas);
            return;
        }
        instance = this;
        GameSave.getInstance();
        // The music plays at full volume while the sound is on.
        MidiPlayer.instance.setVolume(GameSave.getInstance().slots[2] == 0 ? 5 : 0);
        new GameStrings();
        String list = getAppProperty(LIST_PROPERTY);
        // With no Server-List property, DEFAULT_LIST is used. split drops empty parts, so extra
        // spaces give no empty address.
        String[] addresses = split(list != null ? list.trim() : DEFAULT_LIST);
        // Both language slots share the one array of addresses.
        listAddresses = new String[][] {addresses, addresses};
        // Two language slots, each with no cities until the list is fetched.
        itemNames = new String[2][0][];
        serverHosts = new String[2][0][];
        serverPorts = new int[2][0][];
        player = new Character();
        canvas = new Display3();
        Display.getDisplay(this).setCurrent(canvas);
        MenuScreen.getInstance().onShow();
        canvas.start();
        // This runs only once the canvas is current and started.
        MenuScreen.getInstance().handleAction(1, 0);
    }

    /**
     * Splits on single spaces and skips empty parts: "a  b " gives {"a", "b"}, and "" gives an
     * empty array.
     */
    private static String[] split(String text) {
        java.util.Vector parts = new java.util.Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            // The end of the text counts as a space, so the last part is kept.
            if (i == text.length() || text.charAt(i) == ' ') {
                if (i > start) {
                    parts.addElement(text.substring(start, i));
                }
                start = i + 1;
            }
        }
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    /** Fetches the text at an http address; null when it cannot be had. */
    public static String fetchText(String address) {
        HttpConnection http = null;
        InputStream in = null;
        try {
            http = (HttpConnection) Connector.open(address);
            // Any status but 200 gives null, the same as a failure.
            if (http.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = http.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Errors on closing are ignored; the result is already decided.
            try {
                if (in != null) {
                    in.close();
                }
                if (http != null) {
                    http.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The host opens the address. A host that can do so only once the game has gone says so, and
     * the player is asked whether to leave the game for it.
     */
    public static void openUrl(String url) {
        try {
            // platformRequest returns true when the host can open the address only after the
            // MIDlet exits.
            if (instance.platformRequest(url)) {
                Display3.showConfirm(GameStrings.leaveGameForSectionPrompt, new Screen() {
                    public void execute() {
                        instance.destroyApp(true);
                        instance.notifyDestroyed();
                    }
                });
            }
        } catch (ConnectionNotFoundException e) {
            // When the host cannot open the address at all, the player is told nothing.
            e.printStackTrace();
        }
    }

    /** A message under its title, which MessagePanel centres as a heading, with OK. */
    public static void postMessage(String title, String text) {
        Display3.showAlert(text);
        MessagePanel panel = Display3.messagePanel;
        // The title goes in as the first line. The panel grows by one row and moves up half a row,
        // so it stays centred.
        panel.lines.insertElementAt("0" + title, 0);
        panel.height += Dimens.rowHeight;
        panel.top -= Dimens.rowHeight / 2;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing instance makes a later startApp build everything anew.
        instance = null;
    }
}
