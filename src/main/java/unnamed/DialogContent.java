package unnamed;

/**
 * What the form screen shows: the fields of the ATM's top-up, the serial and the number of a
 * scratch card (GameStrings.serialCardLabels: each label, then the text its field starts with).
 */
public final class DialogContent {
    public final String[] labels = new String[GameStrings.serialCardLabels.length];
    /**
     * Sized from labels, so each label has its field at the same index.
     */
    public final InputField[] fields = new InputField[labels.length];

    public DialogContent() {
        for (int i = 0; i < labels.length; i++) {
            labels[i] = GameStrings.serialCardLabels[i][0];
            fields[i] = new InputField();
            // Each row of serialCardLabels must hold at least two strings: the label, then the
            // starting text.
            fields[i].setText(GameStrings.serialCardLabels[i][1]);
        }
    }
}
