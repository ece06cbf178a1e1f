/*
 * Draws frame i from per-frame region ids and offsets: typeId -1 draws nothing, 2000 and above a
 * TileImage from IconLoader.loadTile, lower values a TileDef from IconLoader.tiles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrames extends Sprite {
	public byte layer;
	public byte subType;
	public short regionIds[];
	public byte xOffsets[];
	public byte yOffsets[];

	public final void drawFrame(Graphics g, int i, int j, int k, int l) {
		if (super.typeId == -1) {
			return;
		}
		if (super.typeId >= 2000) {
			TileImage tileimage = IconLoader
					.loadTile(regionIds[i]);
			if (tileimage.atlasIndex != -1) {
				// Facing Actor.defaultFacing mirrors the x offset: offset 5 at scale 2 with width
				// 20 places the image at j + 10 - (20 + 20) = j - 30.
				g.drawRegion(tileimage.image, 0, 0, tileimage.width,
						tileimage.height, l, j + xOffsets[i] * Dimens.scale
								- (l == Actor.defaultFacing ? (xOffsets[i] * Dimens.scale << 1)
										+ tileimage.width : 0),
						k + (yOffsets[i] * Dimens.scale), 0);
			}
		} else {
			TileDef tiledef = IconLoader.tiles[regionIds[i]];
			IconLoader.drawTile(g, tiledef.sheet, tiledef.srcX, tiledef.srcY,
					tiledef.width, tiledef.height, j + xOffsets[i]
							* Dimens.scale
							- (l == Actor.defaultFacing ? (xOffsets[i] * Dimens.scale << 1)
									+ tiledef.width * Dimens.scale : 0),
					k + (yOffsets[i] * Dimens.scale), l);
		}
	}
}
