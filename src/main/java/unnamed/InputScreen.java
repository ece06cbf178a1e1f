/*
 * A single shared chat-entry screen holding one InputField placed just above the bottom bar. open
 * passes a key to the field, and once the field has text it stores the callback and raises the
 * static submitted flag. Command 1 sends the text through that callback at most once per two
 * seconds and then resets the field, while command 0 only resets it. While PopupOverlay is
 * visible, the soft keys are handled and drawn by the popup instead of the base screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InputScreen extends Dimens {
	public static InputScreen instance;
	public InputField input;
	public static boolean submitted = false;
	public MessageSink callback;
	private ActionItem inputItem;
	private long lastSubmit;

	public final void handleAction(int command, int param) {
		long currentTime;
		switch (command) {
			case 1 :
				// ignore submissions less than two seconds apart
				if ((currentTime = System.currentTimeMillis()) - this.lastSubmit < 2000L) {
					return;
				}
				// Without a callback nothing is sent and lastSubmit is left unchanged, so the
				// two-second wait does not start.
				if (this.callback != null) {
					this.callback.sendMessage(this.input.text);
					this.input.setText("");
					submitted = false;
					this.input.setActive(true);
					this.lastSubmit = currentTime;
				}
				break;
			case 0 :
				this.input.setText("");
				submitted = false;
				this.input.setActive(true);
				break;

		}
	}

	protected InputScreen() {
		this.leftKey = new ActionItem(GameStrings.closeLabel, 0);
		this.rightKey = new ActionItem(GameStrings.chatLabel, 1);
		this.input = new InputField();
		this.input.focusable = false;
		this.input.setActive(true);
		// layout sets the width to the screen width minus 10, so it must run before x is centred,
		// which then puts x at 5.
		this.layout();
		this.input.x = (Display3.screenWidth - this.input.width) / 2;
		this.input.verticalOffset = 40;
		this.inputItem = this.input.getItem();
	}

	public final void layout() {
		this.input.y = Display3.screenHeight - Display3.bottomBarHeight - this.input.height - 5;
		if (PopupOverlay.visible) {
			this.input.y -= 2 * Dimens.scale;
		}
		this.input.width = Display3.screenWidth - 10;
	}

	public static InputScreen getInstance() {
		if (instance == null) {
			return instance = new InputScreen();
		}
		return instance;
	}

	public final void open(int keyCode, MessageSink callback) {
		if (Display3.overlay != null) {
			return;
		}
		this.input.handleKey(keyCode);
		// Only non-empty text arms sending: the callback is stored and the static submitted flag
		// is raised.
		if (!this.input.text.equals("")) {
			this.callback = callback;
			submitted = true;
		}
		this.layout();
	}

	public final void update() {
		this.input.update();
		// While the popup is shown and Display3.stateFlag is nonzero, the renderer draws the
		// soft-key menu and the base update is skipped.
		if (PopupOverlay.visible) {
			if (Display3.stateFlag != 0) {
				Display3.renderer.drawMenu(this.leftKey, this.rightKey, this.inputItem);
				return;
			}
		}
		super.update();
	}

	public final void paint(Graphics g) {
		if (PopupOverlay.visible) {
			PopupOverlay.drawPopup(g, this.leftKey, this.rightKey, this.inputItem);
		} else {
			super.paint(g);
		}
		this.input.draw(g);
	}
}
