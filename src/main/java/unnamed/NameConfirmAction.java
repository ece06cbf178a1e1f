package unnamed;

/**
 * Yes to a question of the server (NameSubmitAction): 122 [mode, code] gives it back.
 */
final class NameConfirmAction extends PacketWriter implements Screen {
    static final byte CONFIRM = 122;
    private final NameSubmitAction question;

    NameConfirmAction(NameSubmitAction question) {
        this.question = question;
    }

    public final void execute() {
        // The answer echoes the question's mode and code unchanged.
        open(CONFIRM);
        writeByte(question.mode);
        writeShort(question.code);
        close();
    }
}
