/*
 * Holds the socket and data streams of the single server connection and counts the bytes it sends.
 * Outgoing bytes can be XOR-encoded with key, advancing keyPosBack, while decryptByte decodes
 * incoming bytes with its own position keyPos. Packets handed to handleMessage are only queued on
 * queue. The static helpers let other classes set the socket and output stream and write packets.
 * disconnect clears the key and both positions so a new session starts from the start of the key.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class ServerConnection implements Screen {
    private static ServerConnection instance = new ServerConnection();

    private DataOutputStream output;
    public DataInputStream input;
    public Screen listener;
    public SocketConnection socket;
    public boolean connected;
    public boolean closing;
    private final PacketQueue queue = new PacketQueue(this);
    public Thread readThread;
    public Thread writeThread;
    public int bytesSent;
    public int bytesReceived;
    public boolean encrypted;
    public byte[] key = null;
    /**
     * keyPos is used for incoming bytes and keyPosBack for outgoing ones, so the two directions
     * move through the key independently.
     */
    private byte keyPos;
    private byte keyPosBack;
    long startTime;
    public String trafficLabel = "";

    public static boolean verbose;

    public static ServerConnection getInstance() {
        return instance;
    }

    static void disconnectFrom(ServerConnection conn) {
        conn.disconnect();
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void handleMessage(Packet packet) {
        queue.pending.addElement(packet);
    }

    /**
     * Being synchronized, whole packets and the outgoing key position are never interleaved
     * between threads.
     */
    private synchronized void writePacket(Packet packet) {
        byte[] bytes = packet.buffer.toByteArray();
        // Frame layout: one type byte, a two-byte big-endian length, then the payload; a length of
        // 300 is sent as bytes 1 and 44.
        try {
            if (encrypted) {
                byte encoded = encrypt(packet.type);
                output.writeByte(encoded);
            } else {
                output.writeByte(packet.type);
            }
            if (bytes != null) {
                int length = bytes.length;
                if (encrypted) {
                    byte hi = encrypt((byte) (length >> 8));
                    output.writeByte(hi);
                    byte lo = encrypt((byte) length);
                    output.writeByte(lo);
                } else {
                    output.writeShort(length);
                }
                if (encrypted) {
                    for (int index = 0; index < bytes.length; ++index) {
                        // The payload array is encoded in place after the length, so the key
                        // stream runs type, high byte, low byte, then payload.
                        bytes[index] = encrypt(bytes[index]);
                    }
                }
                output.write(bytes);
                // The count adds 5 bytes per packet on top of the payload.
                bytesSent += 5 + bytes.length;
            } else {
                output.writeShort(0);
                bytesSent += 5;
            }
            output.flush();
        } catch (IOException ex) {}
    }

    private byte encrypt(byte value) {
        byte result = (byte) (key[keyPosBack++] & 0xFF ^ value & 0xFF);
        // The position wraps to 0 once it reaches the key length; with a 4-byte key it runs 0, 1,
        // 2, 3, 0.
        if (keyPosBack >= key.length) keyPosBack %= key.length;
        return result;
    }

    public final void refresh() {
        disconnect();
    }

    public final void disconnect() {
        key = null;
        keyPos = 0;
        keyPosBack = 0;
        try {
            connected = false;
            closing = false;
            if (socket != null) { socket.close(); socket = null; }
            if (output != null) { output.close(); output = null; }
            if (input != null) { input.close(); input = null; }
            writeThread = null;
            // readThread is left as it is; only writeThread is cleared.
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static SocketConnection getSocket(ServerConnection conn) {
        return conn.socket;
    }

    static PacketQueue getQueue(ServerConnection conn) {
        return conn.queue;
    }

    static void setSocket(ServerConnection conn, SocketConnection socket) {
        conn.socket = socket;
    }

    static void setOutput(ServerConnection conn, DataOutputStream output) {
        conn.output = output;
    }

    static void sendPacket(ServerConnection conn, Packet packet) {
        conn.writePacket(packet);
    }

    static byte decryptByte(ServerConnection conn, byte value) {
        // Matches encrypt but advances keyPos, so it depends on incoming bytes being decoded in
        // the order they arrive.
        byte result = (byte) (conn.key[conn.keyPos++] & 0xFF ^ value & 0xFF);
        if (conn.keyPos >= conn.key.length) conn.keyPos %= conn.key.length;
        return result;
    }
}
