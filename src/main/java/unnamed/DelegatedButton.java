/*
 * Action item that paints itself by handing graphics and position to an ItemType's drawIcon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class DelegatedButton extends ActionItem {
	private final ItemType renderer;

	DelegatedButton(String name, Screen action, ItemType renderer) {
		super(name, action);
		this.renderer = renderer;
	}

	public final void paint(Graphics g, int i, int j) {
		renderer.drawIcon(g, i, j);
	}
	
}
