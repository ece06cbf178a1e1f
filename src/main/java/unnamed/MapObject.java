package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map decoration drawn from a sprite entry and skipped when outside the camera view.
 */
public final class MapObject extends SceneObject {
    public short width;
    public short spriteId;
    public byte transform;
    public boolean useAltTable = false;
    public MapObject() {}
    /**
     * z is stored as width, and oId is narrowed to a byte.
     */
    public MapObject(int oId, int x, int y, int z, short p) {
        id = (byte) oId;
        this.x = x;
        this.y = y;
        width = (short) z;
        spriteId = p;
    }
    public final void paint(Graphics gfx) {
        SpriteEntry sprite;
        if (useAltTable) sprite = WorldMap.getAltSprite(spriteId);
        else sprite = IconLoader.getSprite(spriteId);

        // For the primary sprite table outside map types 68, 69, 70 and 110, the frame is cut from
        // an atlas. Otherwise a prebuilt tile image is drawn.
        if (!useAltTable && WorldMap.mapType != 68
                && WorldMap.mapType != 69 && WorldMap.mapType != 70 && WorldMap.mapType != 110) {
            TileDef tile = IconLoader.tiles[sprite.tileId];
            // Positions are in tile units times TILE_SIZE. Drawing is skipped when the tile's box
            // lies wholly outside the view.
            if ((x + sprite.offsetX + tile.width) * TileBase.TILE_SIZE < CameraManager.getCamera().viewX
                || (x + sprite.offsetX - tile.width) * TileBase.TILE_SIZE > CameraManager.getCamera().viewX + Display3.screenWidth
                || (y + tile.height) * TileBase.TILE_SIZE < CameraManager.getCamera().viewY
                || (y + sprite.offsetY - tile.height) * TileBase.TILE_SIZE > CameraManager.getCamera().viewY + Display3.screenHeight) return;
            int ix = (x + sprite.offsetX) * TileBase.TILE_SIZE;
            int iy = (y + sprite.offsetY) * TileBase.TILE_SIZE;
            TileDef frame = tile;
            // Atlas source coordinates and sizes are scaled by Dimens.scale; the screen position
            // is not.
            gfx.drawRegion(IconLoader.getAtlas(frame.imageIndex).img, frame.srcX * Dimens.scale, frame.srcY * Dimens.scale, frame.width
                    * Dimens.scale, frame.height * Dimens.scale, transform, ix, iy, 0);
            return;
        }
        short frame = sprite.tileId;
        int ix = (x + sprite.offsetX) * TileBase.TILE_SIZE;
        int iy = (y + sprite.offsetY) * TileBase.TILE_SIZE;

        TileImage t = IconLoader.getTile(frame);
        if (ix + t.width < CameraManager.getCamera().viewX || ix > CameraManager.getCamera().viewX + Display3.screenWidth) return;
        if (iy + t.height < CameraManager.getCamera().viewY || iy > CameraManager.getCamera().viewY + Display3.screenHeight) return;
        // A tile with atlasIndex -1 draws nothing, even when on screen.
        if (t.atlasIndex != -1) gfx.drawRegion(t.image, 0, 0, t.width, t.height, transform, ix, iy, 0);
    }
    public final void clear() {}
}
