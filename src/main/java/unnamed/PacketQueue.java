/*
 * Sends queued packets oldest first by taking the front of pending each pass, polling every 10 ms
 * while it is empty, and returning on interrupt.
 */
package unnamed;

import java.util.Vector;

/**
 * Writer thread of a connection: sends the queued packets in the order they were handed in.
 */
public final class PacketQueue implements Runnable {
    public Vector pending = new Vector();
    private final ServerConnection connection;

    public PacketQueue(ServerConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        Thread self = Thread.currentThread();
        // The loop stops once the connection drops or its writeThread is another thread, so a
        // replaced writer ends on its next pass.
        while (connection.connected && connection.writeThread == self) {
            if (pending.size() == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            Packet packet = (Packet) pending.elementAt(0);
            pending.removeElementAt(0);
            ServerConnection.sendPacket(connection, packet);
        }
    }
}
