package unnamed;

import java.io.IOException;

/**
 * Builds one outgoing packet at a time. open must be called before any write, because the write
 * methods use the current stream.
 */
public class PacketWriter {

    private Screen owner;
    protected Packet stream;

    public PacketWriter() {
        this.owner = ServerConnection.getInstance();
    }

    /**
     * Write failures are only printed, so a packet can go out with missing fields.
     */
    protected final void writeInt(int value) {
        try {
            this.stream.out.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void writeByte(int value) {
        try {
            this.stream.out.writeByte(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void writeShort(int value) {
        try {
            this.stream.out.writeShort(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writeString(String value) {
        try {
            this.stream.out.writeUTF(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        // The finished packet is handed to the owner before its streams are closed, so the owner
        // still sees the data.
        this.owner.handleMessage(this.stream);
        Packet pacote = this.stream;
        try {
            if (pacote.buffer != null) {
                pacote.buffer.close();
            }
            if (pacote.out == null) {
                return;
            }
            pacote.out.close();
        } catch (IOException ignored) {
        }
    }

    public final void open(byte tipo) {
        this.stream = new Packet(tipo);
    }
}
