/*
 * StubMusic: part of the stand-in server (StubServer), not of the real server. A player who
 * arrives in Pinggiran Kota (district 6) is offered the district's music (98 [prompt, id]); a
 * request for a track (97 [id]) is answered with a short MIDI file it makes from the id: one
 * track of eight notes running up the major scale from a root that the id picks (97 [id, file]).
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubMusic {
    static final int TRACK = 97, OFFER = 98, DISTRICT = 6;
    private static final int[] SCALE = {0, 2, 4, 5, 7, 9, 11, 12};

    void arrive(Player p) {
        if (p.district == DISTRICT) {
            p.send(OFFER, new Payload().utf("Dengarkan musik " + StubServer.DISTRICTS[DISTRICT] + "?").b(DISTRICT).bytes());
        }
    }

    /** A request of this part; false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        if (type != TRACK) return false;
        int id = in.readByte();
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(id);
        m.write(midi(id));
        p.send(TRACK, m.toByteArray());
        return true;
    }

    /** A standard MIDI file of format 0: a piano, then each note on for a quarter and off. */
    static byte[] midi(int id) throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        track.write(new byte[] {0, (byte) 0xC0, 0});
        for (int step : SCALE) {
            int note = 60 + Math.floorMod(id, 12) + step;
            track.write(new byte[] {0, (byte) 0x90, (byte) note, 96, 96, (byte) 0x80, (byte) note, 0});
        }
        track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeBytes("MThd");
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        out.writeInt(track.size());
        track.writeTo(out);
        return file.toByteArray();
    }
}
