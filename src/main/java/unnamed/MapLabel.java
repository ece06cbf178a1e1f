package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Floating text label placed on the map in tile units. It bobs over an 8-frame cycle.
 */
public final class MapLabel extends MapObject
{
    private byte animFrame;
    private String label;

    public MapLabel(String text, int x, int y)
    {
        layer = 8;
        posX = x;
        posY = y;
        label = text;
        // A random start frame keeps neighbouring labels bobbing out of step.
        animFrame = (byte)MathUtil.random(8);
    }

    public final void nextFrame()
    {
        ++animFrame;

        if (animFrame >= 8)
        {
            animFrame = 0;
        }
    }

    public final void paint(Graphics g)
    {
        // Hidden when option flag 1 is set, while an overlay is open, when off camera (with 10
        // pixels of slack at the bottom), and on the main menu.
        if (GameOptions.getInstance().flagValues[1] == 1 || Display3.overlay != null)
        {
            return;
        }

        if (posX * TileBase.tileSize < Tracker.getInstance().cameraX || posX * TileBase.tileSize > Tracker.getInstance().cameraX + Display3.screenWidth)
        {
            return;
        }

        if (posY * TileBase.tileSize < Tracker.getInstance().cameraY || posY * TileBase.tileSize > Tracker.getInstance().cameraY + Display3.screenHeight + 10)
        {
            return;
        }

        if (Display3.currentScreen == MainMenuScreen.getInstance())
        {
            return;
        }

        g.drawImage(Positioner.icon, posX * TileBase.tileSize, posY * TileBase.tileSize, 3);

        if (MapScreen.getInstance().cursorSprite != null)
        {
            // animFrame / 2 gives a bob of 0 to 3, scaled by the tile size.
            MapScreen.getInstance().cursorSprite.drawFrame(0, posX * TileBase.tileSize, (posY - 10 + (animFrame / 2)) * TileBase.tileSize, 0, 33, g);
        }

        Display3.textRenderer.drawText(g, label, posX * TileBase.tileSize, (posY - 32 + (animFrame / 2)) * TileBase.tileSize, 2);
    }
}
