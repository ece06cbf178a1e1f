/*
 * Plays one end of a game connection in tests, framing each message as a type byte, a two-byte
 * big-endian length and the payload. Once a key is installed, every byte is XORed with the chained
 * key. The send and read positions each advance by one per byte across all frames, so both ends
 * stay in step only if they code the same bytes in the same order. A Wire can accept a client on a
 * server socket, or connect as a client, in which case the first frame it reads is the plain key
 * frame. Out builds payloads with chained writes, and Frame exposes a received payload as a
 * readable stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * One end of a game connection in a test: frames of [type][length][payload], XORed with the
 * chained key once it is set, with one position for each direction.
 */
final class Wire {
    final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private byte[] key;
    private int sendPos, readPos;

    private Wire(Socket socket) throws IOException {
        this.socket = socket;
        // A read that waits ten seconds throws instead of hanging, so a frame that never comes
        // fails the test.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    static Wire accept(ServerSocket server) throws IOException {
        server.setSoTimeout(10000);
        return new Wire(server.accept());
    }

    /** A client of the stand-in server: it reads the key frame first. */
    static Wire connect(int port) throws IOException {
        Wire wire = new Wire(new Socket("localhost", port));
        Frame first = wire.read();
        // The key frame is read before any key is set, so it arrives plain: its first payload byte
        // is the key length and the key bytes follow.
        byte[] raw = new byte[first.data.readByte()];
        first.data.readFully(raw);
        wire.install(raw);
        return wire;
    }

    /** Sends the plain key frame and XORs everything after it. */
    void sendKey(byte[] raw) throws IOException {
        byte[] payload = new byte[raw.length + 1];
        payload[0] = (byte) raw.length;
        System.arraycopy(raw, 0, payload, 1, raw.length);
        // Sent while key is still null, so this frame goes plain; install runs only afterwards,
        // and only later bytes are coded.
        send(-27, payload);
        install(raw);
    }

    private void install(byte[] raw) {
        key = raw.clone();
        // Each key byte becomes the XOR of itself and all raw bytes before it; the raw key {7, 1,
        // 4} becomes {7, 6, 2}.
        for (int i = 0; i + 1 < key.length; i++) {
            key[i + 1] ^= key[i];
        }
    }

    private int code(int b, boolean sending) {
        if (key == null) {
            return b;
        }
        // The positions never reset between frames; with a 3-byte key and 5 bytes already sent,
        // the next byte uses key[2].
        int k = sending ? key[sendPos++ % key.length] : key[readPos++ % key.length];
        // The key byte is sign-extended, so the mask brings the result back into 0..255.
        return (b ^ k) & 0xff;
    }

    synchronized void send(int type, byte[] payload) throws IOException {
        out.write(code(type, true));
        // The length goes high byte first; write keeps only the low eight bits of each value.
        out.write(code(payload.length >> 8, true));
        out.write(code(payload.length, true));
        for (int i = 0; i < payload.length; i++) {
            out.write(code(payload[i], true));
        }
        out.flush();
    }

    Frame read() throws IOException {
        // The cast makes the type signed, so the key frame's -27 compares equal to its constant.
        int type = (byte) code(in.readUnsignedByte(), false);
        int length = code(in.readUnsignedByte(), false) << 8 | code(in.readUnsignedByte(), false);
        byte[] payload = new byte[length];
        for (int i = 0; i < length; i++) {
            payload[i] = (byte) code(in.readUnsignedByte(), false);
        }
        return new Frame(type, payload);
    }

    /** Reads until a frame of this type comes. */
    Frame read(int type) throws IOException {
        Frame frame;
        // Frames of any other type are thrown away; if the wanted type never comes, the socket
        // timeout ends the wait.
        while ((frame = read()).type != type) {
        }
        return frame;
    }

    /** Reads away the frames that have come so far. */
    void drain() throws IOException {
        // available counts only bytes already received, so a frame the client has not sent yet is
        // left for a later read.
        while (in.available() > 0) {
            read();
        }
    }

    void close() throws IOException {
        socket.close();
    }

    static final class Frame {
        final int type;
        final byte[] bytes;
        final DataInputStream data;

        Frame(int type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
            // Tests read the fields in order through data, and each read consumes them for every
            // later reader of this Frame.
            data = new DataInputStream(new ByteArrayInputStream(bytes));
        }
    }

    /** Builds a payload. */
    static final class Out extends DataOutputStream {
        Out() {
            super(new ByteArrayOutputStream());
        }

        Out b(int v) throws IOException {
            writeByte(v);
            return this;
        }

        /**
         * writeShort keeps the low 16 bits, so s(-1) writes 0xFFFF.
         */
        Out s(int v) throws IOException {
            writeShort(v);
            return this;
        }

        Out i(int v) throws IOException {
            writeInt(v);
            return this;
        }

        Out z(boolean v) throws IOException {
            writeBoolean(v);
            return this;
        }

        Out utf(String v) throws IOException {
            writeUTF(v);
            return this;
        }

        byte[] bytes() {
            // DataOutputStream writes straight through to the byte array, so the bytes are
            // complete without a flush.
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }
}
