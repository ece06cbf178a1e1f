/*
 * Sends the form id, byte-cast amount and text typed at ParseAmountAction's password prompt, then
 * closes the dialog.
 */
package unnamed;

final class SubmitTradeAction implements Screen {
	
	
	  private TradeForm draft;

	    SubmitTradeAction(TradeForm draft) {
	        this.draft = draft;
	    }

	    public final void execute() {
	    	
	        NetRequests.getInstance().sendNamedValue(draft.formId, (byte) draft.amount, Display3.inputDialog.input.text);
	        Display3.closeDialog();
	    }

}
