/*
 * Map decoration drawn from a sprite id, looked up in the alternate WorldMap table or in
 * IconLoader. It is drawn only when it overlaps the camera view, and transform is applied as the
 * drawRegion transform.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MapObject extends SceneObject {
    public short width;
    public short spriteId;
    public byte transform;
    public boolean useAltTable = false;
    public MapObject() {}
    public MapObject(int oId, int x, int y, int z, short p) {
        // oId is narrowed to a byte, so ids above 127 wrap; 200 becomes -56.
        id = (byte) oId;
        this.x = x;
        this.y = y;
        width = (short) z;
        spriteId = p;
    }
    public void paint(Graphics gfx) {
        Sprite sprite;
        if (useAltTable) sprite = WorldMap.getAltSprite(spriteId);
        else sprite = IconLoader.getSprite(spriteId);

        // Sprites from the main table on map types other than 68, 69, 70 and 110 are cut from a
        // sheet using TileDef source coordinates.
        if (!useAltTable && WorldMap.mapType != 68
                && WorldMap.mapType != 69 && WorldMap.mapType != 70 && WorldMap.mapType != 110) {
            TileDef tile = IconLoader.tiles[sprite.tileId];
            // The test allows a full tile width and height of slack on every side around the
            // offset point.
            if ((x + sprite.offsetX + tile.width) * Dimens.scale < Tracker.getInstance().cameraX
                || (x + sprite.offsetX - tile.width) * Dimens.scale > Tracker.getInstance().cameraX + Display3.screenWidth
                || (y + sprite.offsetY + tile.height) * Dimens.scale < Tracker.getInstance().cameraY
                || (y + sprite.offsetY - tile.height) * Dimens.scale > Tracker.getInstance().cameraY + Display3.screenHeight) return;
            int ix = (x + sprite.offsetX) * Dimens.scale;
            int iy = (y + sprite.offsetY) * Dimens.scale;
            TileDef frame = tile;
            gfx.drawRegion(IconLoader.getSheet(frame.sheet).image, frame.srcX * Dimens.scale, frame.srcY * Dimens.scale, frame.width
                    * Dimens.scale, frame.height * Dimens.scale, transform, ix, iy, 0);
            return;
        }
        short frame = sprite.tileId;
        int ix = (x + sprite.offsetX) * Dimens.scale;
        int iy = (y + sprite.offsetY) * Dimens.scale;

        TileImage t = IconLoader.loadTile(frame);
        if (ix + t.width < Tracker.getInstance().cameraX || ix > Tracker.getInstance().cameraX + Display3.screenWidth) return;
        if (iy + t.height < Tracker.getInstance().cameraY || iy > Tracker.getInstance().cameraY + Display3.screenHeight) return;
        // Tiles with atlasIndex -1 are skipped even after passing the view test.
        if (t.atlasIndex != -1) gfx.drawRegion(t.image, 0, 0, t.width, t.height, transform, ix, iy, 0);
    }
    public final void clear() {}
}
