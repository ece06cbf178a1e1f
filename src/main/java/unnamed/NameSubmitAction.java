package unnamed;

final class NameSubmitAction implements Screen {
	

    short code;
    private String question;
    byte mode;

    public NameSubmitAction(byte mode, short code, String question) {
        this.mode = mode;
        this.code = code;
        this.question = question;
    }

    /**
     * Uses question as the confirmation text and hands this action itself to the confirm handler.
     */
    public final void execute() {
        Display3.showConfirm(question, new NameConfirmAction(this));
    }

}
