/*
 * Action item whose label and action go to ActionItem, drawn through ItemType.drawIcon at its
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class DelegatedIcon extends ActionItem {
	private final ItemType renderer;

	DelegatedIcon(String name, Screen action, ItemType renderer) {
		super(name, action);
		this.renderer = renderer;
	}

	public final void paint(Graphics g, int i, int j) {
		renderer.drawIcon(g, i, j);
	}
	
}
