/*
 * Draws one animation frame from a shared image. The frame is found through frameIndices. Each
 * part of the frame is matched by id to a tile, and that region is copied to the frame's offset.
 * All source and destination coordinates are multiplied by Dimens.scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer {

    public byte[] frameIndices;
    public TileDef[] parts;
    public Image image;
    public SpriteFrame[] frames;
    public short offset;

    public final void drawFrame(final Graphics g, int x, int y, final int frameIndex) {
        // frameIndex picks an entry of frameIndices, and that byte is the index into frames.
        final SpriteFrame spriteFrame = this.frames[this.frameIndices[frameIndex]];
        for (int i = 0; i < spriteFrame.xOffsets.length; ++i) {
            final byte b = spriteFrame.partIds[i];
            TileDef animationTile = null;
            // look up the part by its id
            for (int k = 0; k < this.parts.length; ++k) {
                if (this.parts[k].id == b) {
                    animationTile = this.parts[k];
                    break;
                }
            }
            // Transform 0 keeps the part unrotated, and anchor 0 is taken as TOP|LEFT, so each
            // part's corner sits at x,y plus its offset.
            g.drawRegion(this.image, animationTile.srcX * Dimens.scale, animationTile.srcY * Dimens.scale, animationTile.width * Dimens.scale, animationTile.height * Dimens.scale, 0, x * Dimens.scale + spriteFrame.xOffsets[i] * Dimens.scale, y * Dimens.scale + spriteFrame.yOffsets[i] * Dimens.scale, 0);
        }
    }
}
