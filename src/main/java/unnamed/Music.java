package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The server's music: 98 [UTF prompt, id] offers the track of the place the player is in
 * (MidiPlayer.showChoice); 97 [id, the bytes of a MIDI file] is a track, kept and played, the
 * answer to the request 97 [id] (Navigator.select).
 */
public final class Music {
    public static final byte TRACK = 97, OFFER = 98;

    public static void handle(Packet packet) throws IOException {
        DataInputStream in = packet.data;
        if (packet.type == OFFER) {
            MidiPlayer.instance.showChoice(in.readUTF(), in.readByte());
            return;
        }
        byte id = in.readByte();
        byte[] midi = new byte[in.available()];
        in.readFully(midi);
        MidiPlayer.instance.addTrack(midi, id);
    }
}
