/*
 * Checks both input fields of a form; when both are non-empty it submits them with the room name
 * through the Navigator, reselects the form's current entry and closes every dialog, otherwise it
 * shows an alert and stops.
 */
package unnamed;

final class CreateRoomAction implements Screen {
	
	
	 private FormScreen screen;
    private final String roomName;
    private final InputField[] fields;

    CreateRoomAction(FormScreen screen, String roomName, InputField[] fields) {
    	this.screen = screen;
        this.roomName = roomName;
        this.fields = fields;
    }

    public final void execute() {
    	FormScreen screenCopy = screen;
    	String roomNameCopy = roomName;
    	String firstText = fields[0].text;
        String secondText = fields[1].text;
    	
        String firstValue = firstText;
        String roomNameValue = roomNameCopy;
        FormScreen room = screenCopy;
        
        // Fields are checked in order, so with both empty only the first card-number message
        // appears; nothing is submitted on either failure.
        if (firstValue.equals("")) {
			String info = GameStrings.cardNumberMessages[0];
			Display3.showAlert(info);
			return;
        	
        }
    	
    	if (secondText.equals("")) {
			String info = GameStrings.cardNumberMessages[1];
			Display3.showAlert(info);
			return;
        	
        }
    	
    	Navigator.getInstance().submitForm(roomNameValue, firstValue, secondText);
    	
    	// selectedItem must be an ActionItem here. The current entry is reselected after submitting,
    	// then every dialog closes.
    	room.select(((ActionItem) room.selectedItem).menuId, ((ActionItem) room.selectedItem).itemIndex);
    	
    	Display3.closeAllDialogs();
    }

}
