package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * Shows a unit, an optional follower with a power bar, and a column of stats and text.
 */
final class UnitDetailPanel extends ActionItem {
	private final Character unit;
	private final FollowerPet actor;
	private final TextBox textBox;

	UnitDetailPanel(Character unit, FollowerPet actor, TextBox textBox) {
		super(null, null);
		this.unit = unit;
		this.actor = actor;
		this.textBox = textBox;
	}

	public final void paint(Graphics g, int px, int py) {
		unit.paintAt(g, Messages.width / 2, 37 * Dimens.scale, true);
		if (actor != null) {
			FollowerPet gnome = actor;
			int fx = Messages.width / 2 + (15 * Dimens.scale);
			int fy = 37 * Dimens.scale;

			short power = unit.power;
			// Power as a percent of 20 px: power 50 gives 10.
			int barWidth = 20 * power / 100;
			SpriteFrames sp = (SpriteFrames) IconLoader.getSprite(gnome.owner.pendingItem);
			if (sp.typeId != -1) {
				// The bar sits 10 px above the follower's current frame, taken from
				// frameSequence[state][frame].
				int headY = fy + sp.yOffsets[FollowerPet.frameSequence[gnome.state][gnome.frame]];
				Display2.drawBar(fx - 10, headY - 10, 20, 3, 0xadac40, g);
				g.setColor(0xa8f218);
				g.drawRect(fx - 10, headY - 10, 20, 3);
				// The fill is inset 1 px inside the frame drawn just before.
				Display2.drawBar(fx - 9, headY - 9, barWidth, 2, 0xfdfa00, g);
				if (sp.typeId >= 2000) {
					TileImage ti = IconLoader.loadTile(sp.regionIds[FollowerPet.frameSequence[gnome.state][gnome.frame]]);
					// A tile with atlasIndex -1 skips the whole follower drawing, including its
					// backing frame.
					if (ti.atlasIndex != -1) {
						g.drawImage(FollowerPet.frames[(gnome.facingLeft ? 0 : 1)], fx,
								fy - 1, 3);
						// Facing defaultFacing mirrors the x offset, as in SpriteFrames.drawFrame.
						g.drawRegion(ti.image, 0, 0, ti.width, ti.height, gnome.facing,
								fx
										+ sp.xOffsets[FollowerPet.frameSequence[gnome.state][gnome.frame]]
										* Dimens.scale - (gnome.facing == Actor.defaultFacing ? (sp.xOffsets[FollowerPet.frameSequence[gnome.state][gnome.frame]] * Dimens.scale << 1)
												+ ti.width * Dimens.scale : 0), headY
										+ gnome.swayOffset, 0);
					}
				} else {
					TileDef tile = IconLoader.tiles[sp.regionIds[FollowerPet.frameSequence[gnome.state][gnome.frame]]];
					g.drawImage(FollowerPet.frames[(gnome.facingLeft ? 0 : 1)], fx,
							fy - 1, 3);
					// The source rectangle is scaled by Dimens.scale to address the sheet image.
					g.drawRegion(IconLoader.getSheet(tile.sheet).image,
							tile.srcX * Dimens.scale, tile.srcY * Dimens.scale,
							tile.width * Dimens.scale, tile.height * Dimens.scale,
							gnome.facing, fx
									+ sp.xOffsets[FollowerPet.frameSequence[gnome.state][gnome.frame]]
									* Dimens.scale
									- (gnome.facing == Actor.defaultFacing ? (sp.xOffsets[FollowerPet.frameSequence[gnome.state][gnome.frame]] * Dimens.scale << 1)
											+ tile.width * Dimens.scale : 0), headY
									+ gnome.swayOffset, 0);
				}
			}
		}

		int currentY = 40 * Dimens.scale;
		int lineGap = 15 * Dimens.scale;
		// Each later line moves down 15 * scale through the increment inside its argument, so
		// skipped lines leave no gap.
		Display3.messageFont.drawText(g, GameStrings.nameLabel + unit.playerName, 0, currentY, 0);
		// The player's own unit (same ticks) shows its tier and bonus; other units show their own
		// tier and percent.
		if (unit.ticks == GameMidlet.player.ticks) {
			if (GameMidlet.player.tier > 0 || GameMidlet.player.bonusValue > 0) {
				Display3.messageFont.drawText(g,
						GameStrings.levelLabels[0]
								+ GameMidlet.player.tier + " + "
								+ GameMidlet.player.bonusValue + "%", 0, currentY += lineGap, 0);
			}
		} else if (unit.tier > 0 || unit.percent > 0) {
			Display3.messageFont.drawText(g,
					GameStrings.levelLabels[0]
							+ unit.tier + " + "
							+ (unit.percent > 0 ? unit.percent + "%" : ""), 0, currentY += lineGap, 0);
		}

		if (unit.rotation > 0 || unit.mood > 0) {
			Display3.messageFont.drawText(g,
					GameStrings.levelLabels[1]
							+ unit.rotation + " + "
							+ (unit.mood > 0 ? unit.mood + "%" : ""), 0
							, currentY += lineGap, 0);
		}

		int scrollPos = 0;
		// Only text longer than 125 * scale scrolls, and a negative offset is ignored.
		if (textBox.textWidth > 125 * Dimens.scale) {
			textBox.scrollTo(100 * Dimens.scale);
			if (textBox.scrollOffset >= 0) {
				scrollPos = textBox.scrollOffset;
			}
		}

		Display3.messageFont.drawText(g, textBox.text, 0 - scrollPos, currentY += lineGap, 0);
		// The coin balance in money[3] shows only while online.
		if ((ServerConnection.getInstance().isConnected())) {
			Display3.messageFont.drawText(g,
					GameStrings.coinGameLabel + unit.money[3]
							+ GameStrings.getCurrencyName(), 0, currentY += lineGap, 0);
		}
	}

	/** The description: one line that scrolls sideways when it is longer than its place. */
	static final class TextBox {
		final String text;
		/** The length of the text in pixels. */
		final int textWidth;
		/** How far the text has scrolled; below 0 it waits at the start. */
		int scrollOffset = -20;

		TextBox(String text) {
			this.text = text;
			textWidth = Display3.messageFont.textWidth(text);
		}

		/** One step on; once all but the last span pixels have gone by, back to the wait at the start. */
		void scrollTo(int span) {
			if (++scrollOffset > textWidth - span) {
				scrollOffset = -20;
			}
		}
	}
}
