package unnamed;

/**
 * A piece of furniture of a home (kind 2): an object of the room drawn from the table of home
 * decorations (WorldMap.getAltSprite) at x, y in world pixels, turned by its transform.
 */
public final class MapItem extends MapObject {
    public MapItem(int kind, int x, int y, int z, short itemId) {
        super(kind, x, y, z, itemId);
        // Makes this object draw from the home decorations table.
        useAltTable = true;
    }
}
