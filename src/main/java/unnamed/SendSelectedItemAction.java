/*
 * Sends the draft form's currently selected list entry id with the input dialog's text via
 * NetRequests, then closes the dialog.
 */
package unnamed;

final class SendSelectedItemAction implements Screen {



    private TradeForm draft;

    SendSelectedItemAction(TradeForm draft) {
        this.draft = draft;
    }
    public final void execute() {
    	
   	    
   	    ListEntry selectedEntry = (ListEntry) draft.entries.elementAt(draft.selectedIndex);
        NetRequests.getInstance().sendNamedValue(draft.formId, selectedEntry.id, Display3.inputDialog.input.text);
        Display3.closeDialog();
    }
}
