package unnamed;

/**
 * Command to play a track of the MIDI player, asking the server for it when it is not kept.
 */
final class SlotSelectCommand implements Screen {
    /** Affected MIDI player. */
    private MidiPlayer midi;
    /** The track to play. */
    private final byte track;

    SlotSelectCommand(MidiPlayer midi, byte track) {
        this.midi = midi;
        this.track = track;
    }

    public final void execute() {
        int index;
        if ((index = MidiPlayer.instance.indexOfName(new StringBuffer().append(this.track).toString())) == -1) {
            Navigator.getInstance().requestTrack(this.track);
        } else {
            MidiPlayer.instance.playMidi((byte[]) MidiPlayer.getTracks(this.midi).elementAt(index));
        }

        this.midi.state = 1;
    }
}
