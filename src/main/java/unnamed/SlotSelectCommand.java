package unnamed;

/**
 * Command to select a specific slot in a MIDI player.
 */
final class SlotSelectCommand implements Screen {
    /** Affected MIDI player. */
    private MidiPlayer midi;
    /** Slot to select. */
    private final byte slot;

    SlotSelectCommand(MidiPlayer midi, byte slot) {
        this.midi = midi;
        this.slot = slot;
    }

    public final void execute() {
        int index;
        if ((index = MidiPlayer.instance.indexOfName(new StringBuffer().append(this.slot).toString())) == -1) {
            Navigator.getInstance().select(this.slot);
        } else {
            MidiPlayer.instance.playMidi((byte[]) MidiPlayer.getTracks(this.midi).elementAt(index));
        }

        this.midi.state = 1;
    }
}
