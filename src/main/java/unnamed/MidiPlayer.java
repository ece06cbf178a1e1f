/*
 * Single shared MIDI player that also keeps the received tracks and their names. addTrack stores a
 * track under the string form of its byte tag and plays it at once through playMidi. playMidi
 * closes any current player, creates a new one from the bytes and starts it only when the stored
 * volume is positive. setVolume starts or stops a live player and always records the level.
 * showChoice depends on state: 0 ignores the call, 1 runs the slot selection directly, and other
 * values build a listen menu unless Network.skipChoice is set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {

    /**
     * Volume in steps of 20 on the control's level, so 3 becomes 60; a value of 0 or less leaves
     * new tracks unstarted.
     */
    private int volume;
    private Player player;
    public static MidiPlayer instance = new MidiPlayer();
    private Vector tracks;
    private Vector names;
    int state = -1;

    public final void showChoice(String str, byte b) {
        if (this.state == 0) {
            return;
        }
        Screen option = new SlotSelectCommand(this, b);
        if (this.state == 1) {
            option.execute();
            return;
        }
        Vector items = new Vector();
        // With skipChoice the level setting is divided by 10 using integer division, so 35 becomes
        // 3, and the slot selection runs without a menu.
        if (Network.skipChoice) {
            GameSettings.getInstance().setLevel(GameSettings.getInstance().level / 10);
            option.execute();
            return;
        }
        items.addElement(new ActionItem(GameStrings.listenOptions[1], new DelayedCommandShort(option)));
        items.addElement(new ActionItem(GameStrings.listenOptions[2], new DelayedCommandLong(option)));
        items.addElement(new ActionItem(GameStrings.noLabel, new DeclineCommand(this)));
        items.addElement(new ActionItem(GameStrings.listenOptions[0], new ListenCommand(option)));
        Display3.showMenu(str, items);
    }

    /**
     * Linear search by equals. The list is created empty on first use, so a lookup before any
     * track is added returns -1.
     */
    public final int indexOfName(String name) {
        if (this.names == null) {
            this.names = new Vector();
        }
        for (int i = 0; i < this.names.size(); i++) {
            if (((String) this.names.elementAt(i)).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public final void addTrack(byte[] arr, byte b) {
        if (this.tracks == null) {
            this.tracks = new Vector();
            this.names = new Vector();
        }
        try {
            // The name and the track are added at the same position, so an index from indexOfName
            // also points into tracks.
            this.names.addElement(String.valueOf(b));
            this.tracks.addElement(arr);
            instance.playMidi(arr);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void stop() {
        if (this.player != null) {
            // Only a running player is stopped before it is closed.
            if (this.player.getState() == Player.STARTED) {
                try {
                    this.player.stop();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
            // close runs even if stop threw, so the next playMidi always works with a fresh
            // player.
            this.player.close();
        }
    }

    public final void playMidi(byte[] arr) {
        stop();
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(arr);
            this.player = Manager.createPlayer(bis, "audio/midi");
            // A loop count of 1 plays the track once.
            this.player.setLoopCount(1);
            bis.close();
            // The player is created but left unstarted at volume 0; a later setVolume with a
            // positive level starts it.
            if (this.volume <= 0) {
                return;
            }
            this.player.start();
            ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(this.volume * 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setVolume(int i) {
        // A closed player, which is what stop leaves behind, is left alone, but the volume is
        // still recorded.
        if (this.player != null && this.player.getState() != Player.CLOSED) {
            int volLevel;
            try {
                if (i > 0) {
                    this.player.start();
                    volLevel = i * 20;
                    ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(volLevel);
                } else {
                    this.player.stop();
                }
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
        this.volume = i;
    }

    /**
     * Static accessor for the track list, which is null until the first addTrack.
     */
    static Vector getTracks(MidiPlayer midiPlayer) {
        return midiPlayer.tracks;
    }
}
