/*
 * A list cell that reacts only when the info view is open and its slot is the selected index
 * there. It then clears the view, tries on an item icon and writes the title, an optional subtitle
 * and a duration line. Player mode 1 picks primaryItemId, and any other mode picks
 * secondaryItemId. paint uses the same choice to draw the icon, so a cell's picture matches what
 * it tries on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class HistoryEntry
		extends ActionItem {
	private int slot = 0;
	private String title;
	private String subtitle;
	private short primaryItemId;
	private short secondaryItemId;
	private int duration;

	public HistoryEntry(String label, Screen action, int slot, String title, short primaryItemId, String subtitle, int duration, short secondaryItemId) {
		super(label, action);
		this.slot = slot;
		this.title = title;
		this.primaryItemId = primaryItemId;
		this.subtitle = subtitle;
		this.duration = duration;
		this.secondaryItemId = secondaryItemId;
	}

	public final void activate() {
		// Any other slot, or a hidden view, leaves everything untouched; the view is cleared
		// before any new line is added.
		if (Messages.infoVisible && this.slot == Messages.selectedIndex) {
			Messages.clear();
			Sprite cue;
			if (GameMidlet.player.mode == 1) {
				cue = IconLoader.getSprite(this.primaryItemId);
			} else {
				cue = IconLoader.getSprite(this.secondaryItemId);
			}
			if (cue.id != -1) {
				if (GameMidlet.player.mode == 1) {
					Network.getInstance();
					Network.tryOn(cue);
				} else {
					Network.getInstance();
					Network.tryOn(cue);
				}
			}
			Messages.addLine(this.title);
			if (this.subtitle != null) {
				Messages.addLine(this.subtitle);
			}
			// A negative duration leaves out the time line; a duration of zero still produces one.
			if (this.duration >= 0) {
				Messages.addLine(new StringBuffer(String.valueOf(GameStrings.priceLabel)).append(Display3.formatTime(this.duration)).append(" Tim").toString());
			}
		}
	}

	public final void paint(Graphics g, int x, int y) {
		Sprite cue;
		if (GameMidlet.player.mode == 1) {
			cue = IconLoader.getSprite(this.primaryItemId);
		} else {
			cue = IconLoader.getSprite(this.secondaryItemId);
		}
		// Half of Messages.cellSize is added to both coordinates so the icon sits at the cell's
		// centre, drawn with anchor value 3.
		cue.draw(g, (x + Messages.cellSize / 2), (y + Messages.cellSize / 2), 3);
	}
}
