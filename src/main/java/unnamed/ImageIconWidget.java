/*
 * Action item built with code 2 that draws ChatManager.storeIcon centred on its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageIconWidget extends ActionItem {
	ImageIconWidget(String name) {
		super(name, 2);
	}

	public final void paint(Graphics g, int x, int y) {
		g.drawImage(ChatManager.storeIcon, x, y, 3);
	}
}
