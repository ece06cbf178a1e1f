/*
 * Builds one outgoing Packet. open creates it with a type byte, the write methods append values or
 * a UTF string to its output, and close hands the packet to the ServerConnection instance before
 * closing its buffer and output. Write errors are only printed, so a failed write leaves a partly
 * built packet that is still sent on close.
 */
package unnamed;

import java.io.IOException;

public class PacketWriter {

    private Screen owner;
    protected Packet stream;

    public PacketWriter() {
        this.owner = ServerConnection.getInstance();
    }

    /**
     * Must be preceded by open, because stream is null until then.
     */
    protected final void writeInt(int value) {
        try {
            this.stream.output.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void writeByte(int value) {
        try {
            this.stream.output.writeByte(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void writeShort(int value) {
        try {
            this.stream.output.writeShort(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writeString(String value) {
        try {
            this.stream.output.writeUTF(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        // The packet is handed over while its streams are still open; they are closed only
        // afterwards, and any close error is ignored.
        this.owner.handleMessage(this.stream);
        Packet packet = this.stream;
        try {
            if (packet.buffer != null) {
                packet.buffer.close();
            }
            if (packet.output == null) {
                return;
            }
            packet.output.close();
        } catch (IOException ignored) {
        }
    }

    public final void open(byte type) {
        this.stream = new Packet(type);
    }
}
