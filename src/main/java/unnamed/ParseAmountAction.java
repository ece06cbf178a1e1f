/*
 * Stores the typed number as the draft's amount, then reuses the input dialog for a password step
 * handled by SubmitTradeAction.
 */
package unnamed;

final class ParseAmountAction implements Screen {
	
	


    private TradeForm draft;

    ParseAmountAction(TradeForm draft) {
        this.draft = draft;
    }

    public final void execute() {
    	try {
    		draft.amount = Integer.parseInt(Display3.inputDialog.input.text);
        } catch (Exception e) {
            return;
        }
    	
    	Display3.inputDialog.open(GameStrings.passwordPrompt, new SubmitTradeAction(draft),0);
    }

}
