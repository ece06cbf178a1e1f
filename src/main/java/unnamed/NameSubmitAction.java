package unnamed;

final class NameSubmitAction implements Screen {
	

    short code;
    private String url;
    byte mode;

    public NameSubmitAction(byte mode, short code, String url) {
        this.mode = mode;
        this.code = code;
        this.url = url;
    }

    /**
     * Uses url as the confirmation text and hands this action itself to the confirm handler.
     */
    public final void execute() {
    	NameSubmitAction actionCopy = this;
    	
        Display3.showConfirm(url, new NameConfirmAction(actionCopy));
    }

}
