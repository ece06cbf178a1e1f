package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import main.GameMidlet;

/**
 * Acts on the taps of the server list: a tap on a server connects to it, on a thread of its own.
 */
public final class SwipeTracker implements Runnable {
    private static SwipeTracker instance;
    /** When the server was tapped; 0 when no connection is being made. */
    public long lastTapTime;
    private String address;

    public static SwipeTracker getInstance() {
        if (instance == null) {
            instance = new SwipeTracker();
        }
        return instance;
    }

    /** Connects to the server highlighted under the expanded city of the server list. */
    public final void recordTap() {
        MenuScreen list = MenuScreen.getInstance();
        int slot = GameSave.getInstance().slots[4];
        // subIndex counts from 1 under the city's row, so subIndex 1 is server row 0.
        int row = list.subIndex - 1;
        address = "socket://" + GameMidlet.serverHosts[slot][list.selectedIndex][row] + ":"
                + GameMidlet.serverPorts[slot][list.selectedIndex][row];
        // The socket opens on a thread of its own, so recordTap returns at once.
        new Thread(this).start();
    }

    public final void run() {
        ServerConnection conn = ServerConnection.getInstance();
        // Any earlier connection is closed before the new socket is opened.
        conn.disconnect();
        conn.listener = Network.getInstance();
        try {
            SocketConnection socket = (SocketConnection) Connector.open(address);
            ServerConnection.setSocket(conn, socket);
            ServerConnection.setOutput(conn, socket.openDataOutputStream());
            conn.input = socket.openDataInputStream();
        } catch (Exception e) {
            conn.disconnect();
            conn.listener.reset();
            return;
        }
        // The flags are set only once both streams are open.
        conn.encrypted = false;
        conn.closing = false;
        conn.connected = true;
        conn.startTime = System.currentTimeMillis();
        // Handlers are registered before the reader thread starts, so the first packet read
        // already has a handler.
        GameMessageHandler.register();
        ServerMessageHandler.init();
        conn.readThread = new Thread(new ReaderThread(conn));
        conn.writeThread = new Thread(ServerConnection.getQueue(conn));
        conn.readThread.start();
        conn.writeThread.start();
    }

    /** The list went back to its cities: no tap is pending any more. */
    public final void clear() {
        lastTapTime = 0;
    }
}
