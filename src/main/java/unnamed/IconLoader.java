/*
 * Builds the sheet, tile and item tables from a text resource and draws from them. reload parses
 * each line into lists indexed by id, turns them into arrays, and empties both caches. Sheet
 * images load lazily by getSheet from the folder of the current quality, and loadTile cuts single
 * tiles out of them and caches the result. Each drawing helper skips an image that is missing
 * (null, or a TileImage with atlasIndex -1) instead of failing.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The item and image tables, read from the text resource /sprites.txt. Its lines are
 * "sheet index image", "tile index sheet x y width height" and "sprite id type rarity layer
 * sublayer tile offsetX offsetY"; every frame of a sprite shows its tile. Sheet images lie in the
 * folder of the graphics quality.
 */
public final class IconLoader {
    private static final String TABLE = "/sprites.txt";

    public static SpriteFrames[] sprites;
    public static TileDef[] tiles;
    private static String[] sheetNames;
    private static TileImage[] sheets;
    /**
     * Cut tiles by Integer index; a tile that could not be cut is cached as an empty TileImage, so
     * it is not tried again until reload.
     */
    private static Hashtable cut = new Hashtable();

    static {
        // The tables are first read when the class is first used.
        reload();
    }

    /** Reads the tables again, for the quality now set. */
    public static void reload() {
        // The lists grow through put, so ids may leave gaps, which stay null in the arrays.
        Vector sheetList = new Vector(), tileList = new Vector(), spriteList = new Vector();
        String text = read(TABLE);
        String[] lines = Display3.listFont.split(text, "\n");
        for (int i = 0; i < lines.length; i++) {
            // Only the first field picks the kind of line; lines with any other first word are
            // skipped.
            String[] f = Display3.listFont.split(lines[i].trim(), " ");
            if (f[0].equals("sheet")) {
                put(sheetList, Integer.parseInt(f[1]), f[2]);
            } else if (f[0].equals("tile")) {
                TileDef t = new TileDef();
                t.id = Integer.parseInt(f[1]);
                t.sheet = Integer.parseInt(f[2]);
                t.srcX = Integer.parseInt(f[3]);
                t.srcY = Integer.parseInt(f[4]);
                t.width = Integer.parseInt(f[5]);
                t.height = Integer.parseInt(f[6]);
                put(tileList, Integer.parseInt(f[1]), t);
            } else if (f[0].equals("sprite")) {
                SpriteFrames s = new SpriteFrames();
                s.id = Short.parseShort(f[1]);
                s.typeId = Integer.parseInt(f[2]);
                s.rarity = Integer.parseInt(f[3]);
                ((Sprite) s).layer = Integer.parseInt(f[4]);
                s.layer = Byte.parseByte(f[5]);
                s.tileId = Short.parseShort(f[6]);
                // Fifteen frame slots all get the same tile and offsets, so every frame number
                // draws the same image.
                s.regionIds = new short[15];
                s.xOffsets = new byte[15];
                s.yOffsets = new byte[15];
                for (int k = 0; k < 15; k++) {
                    s.regionIds[k] = s.tileId;
                    s.xOffsets[k] = Byte.parseByte(f[7]);
                    s.yOffsets[k] = Byte.parseByte(f[8]);
                }
                s.offsetX = s.xOffsets[0];
                s.offsetY = s.yOffsets[0];
                // Every item gets the same two choices, use and sell.
                s.choices = new String[] {GameStrings.useLabel, GameStrings.sellLabel};
                put(spriteList, s.id, s);
            } else if (f[0].equals("item")) {
                // An item line must come after the sprite line with its id, since it looks that
                // sprite up in the list built so far.
                Sprite s = (Sprite) spriteList.elementAt(Integer.parseInt(f[1]));
                s.prices[0] = Integer.parseInt(f[2]);
                s.prices[1] = Integer.parseInt(f[3]);
                s.level = Short.parseShort(f[4]);
                // The name is the rest of the line after the fifth space, so it may contain
                // spaces: "item 7 100 50 3 Red Hat" gives "Red Hat".
                String line = lines[i].trim();
                int at = 0;
                for (int k = 0; k < 5; k++) {
                    at = line.indexOf(' ', at) + 1;
                }
                s.name = line.substring(at);
            }
        }
        sheetNames = new String[sheetList.size()];
        sheetList.copyInto(sheetNames);
        // Sheet slots start empty and are filled by getSheet on first use.
        sheets = new TileImage[sheetNames.length];
        tiles = new TileDef[tileList.size()];
        tileList.copyInto(tiles);
        sprites = new SpriteFrames[spriteList.size()];
        spriteList.copyInto(sprites);
        // Tiles cut under the previous quality are dropped, so they are cut again from the new
        // sheets.
        cut = new Hashtable();
    }

    private static void put(Vector list, int index, Object value) {
        // setSize pads with nulls; a repeated index replaces the earlier entry.
        if (list.size() <= index) {
            list.setSize(index + 1);
        }
        list.setElementAt(value, index);
    }

    /**
     * Each byte becomes one char, so only single-byte text reads correctly; if anything fails, the
     * result is "" and all tables come out empty.
     */
    private static String read(String resource) {
        try {
            InputStream in = IconLoader.class.getResourceAsStream(resource);
            StringBuffer text = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                text.append((char) c);
            }
            in.close();
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The item with this id, or null. */
    public static Sprite getSprite(int id) {
        // Ids outside the table or in a gap give null.
        return id >= 0 && id < sprites.length ? sprites[id] : null;
    }

    /** The item's name from the item table, else "Barang <id>". */
    public static String getName(Sprite item) {
        return item.name != null ? item.name : GameStrings.itemLabel + " " + item.id;
    }

    public static String getLevelText(Sprite item) {
        return String.valueOf(item.level);
    }

    public static void drawCentered(Graphics g, Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    /** The item on the given layer among a character's items, or null. */
    public static Sprite findSprite(Vector items, int layer) {
        for (int i = 0; items != null && i < items.size(); i++) {
            Sprite s = getSprite(((ItemEntry) items.elementAt(i)).itemId);
            if (s != null && s.layer == layer) {
                return s;
            }
        }
        return null;
    }

    /** The body layers, drawn even where a map shows no clothes. */
    public static boolean isAlwaysShown(int layer) {
        return layer < 20;
    }

    /** A sheet of the current quality; atlasIndex -1 when its image is missing. */
    public static TileImage getSheet(int index) {
        // Each sheet is loaded once; a missing image is also stored, as an empty TileImage, so it
        // is not looked for again.
        if (sheets[index] == null) {
            Image image = null;
            try {
                image = Image.createImage(GameStrings.qualityPath() + sheetNames[index]);
            } catch (Exception e) {
            }
            sheets[index] = image != null ? new TileImage(image) : new TileImage();
        }
        return sheets[index];
    }

    /** The tile with this index cut out of its sheet, cached. */
    public static TileImage loadTile(int index) {
        Integer key = new Integer(index);
        TileImage tile = (TileImage) cut.get(key);
        if (tile == null) {
            tile = new TileImage();
            // An index outside the table or in a gap keeps the empty tile, which is cached like a
            // real one.
            if (index >= 0 && index < tiles.length && tiles[index] != null) {
                TileDef t = tiles[index];
                TileImage sheet = getSheet(t.sheet);
                if (sheet.atlasIndex != -1) {
                    // Table coordinates are at scale 1: with scale 2, a 16x16 tile at 16,8 is cut
                    // from 32,16 as 32x32.
                    int s = Dimens.scale;
                    tile = new TileImage(Image.createImage(sheet.image, t.srcX * s, t.srcY * s, t.width * s, t.height * s, 0));
                }
            }
            cut.put(key, tile);
        }
        return tile;
    }

    public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
        TileImage tile = loadTile(id);
        if (tile.atlasIndex != -1) {
            g.drawImage(tile.image, x, y, anchor);
        }
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    /** Draws a region of a sheet given at scale 1, scaled, with a sprite transform. */
    public static void drawTile(Graphics g, int sheet, int srcX, int srcY, int width, int height, int x, int y, int transform) {
        TileImage image = getSheet(sheet);
        if (image.atlasIndex != -1) {
            int s = Dimens.scale;
            // The source region is scaled, but the target point is not: x and y are screen pixels,
            // and the top-left corner is the anchor.
            g.drawRegion(image.image, srcX * s, srcY * s, width * s, height * s, transform, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
