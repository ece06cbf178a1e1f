package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One frame of the protocol: a type byte and a payload. An outgoing packet is written through
 * output into buffer; an incoming one is read through data.
 */
public final class Packet {
    public byte type;
    public ByteArrayOutputStream buffer;
    public DataOutputStream output;
    public DataInputStream data;

    /**
     * Used for writing: only buffer and output are set, and data stays null.
     */
    public Packet(byte type) {
        this.type = type;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    /**
     * Used for reading: only data is set, and output stays null.
     */
    public Packet(byte type, byte[] payload) {
        this.type = type;
        data = new DataInputStream(new ByteArrayInputStream(payload));
    }
}
