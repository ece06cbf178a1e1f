/*
 * Clears the owning CardPanel's selection, sets its selected slot and slot index to -1, then
 * closes all dialogs.
 */
package unnamed;

final class ClearAction implements Screen {
  private CardPanel owner;
  
  ClearAction(CardPanel owner) {
    this.owner = owner;
  }
  
  public final void execute() {
    CardPanel.clearSelection(this.owner);
    CardPanel.setSelectedSlot(this.owner, -1);
    CardPanel.setSlotIndex(this.owner, -1);
    Display3.closeAllDialogs();
  }
}
