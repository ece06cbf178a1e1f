/*
 * Map marker that draws an icon, a bobbing cursor sprite when one is loaded, and a text label at a
 * world position scaled by Dimens.scale. Drawing is skipped while save slot 1 holds 1, an overlay
 * is open, the main menu is current, or the point lies outside the camera view. nextFrame advances
 * the bob phase that paint reads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapLabel extends MapObject
{
    private byte animFrame;
    private String label;

    public MapLabel(String text, int x, int y)
    {
        layer = 8;
        this.x = x;
        this.y = y;
        label = text;
        animFrame = (byte)MathUtil.random(8);
    }

    public final void nextFrame()
    {
        ++animFrame;

        // Wraps the phase to 0..7; paint halves it, so the cursor and label rise and fall by 0 to
        // 3 units before scaling.
        if (animFrame >= 8)
        {
            animFrame = 0;
        }
    }

    public final void paint(Graphics g)
    {
        if (GameSave.getInstance().slots[1] == 1 || Display3.overlay != null)
        {
            return;
        }

        if (x * Dimens.scale < Tracker.getInstance().cameraX || x * Dimens.scale > Tracker.getInstance().cameraX + Display3.screenWidth)
        {
            return;
        }

        // The extra 10 below the view keeps a label drawn while its anchor sits just past the
        // bottom edge, since the label is drawn above the anchor.
        if (y * Dimens.scale < Tracker.getInstance().cameraY || y * Dimens.scale > Tracker.getInstance().cameraY + Display3.screenHeight + 10)
        {
            return;
        }

        if (Display3.currentScreen == MainMenuScreen.getInstance())
        {
            return;
        }

        g.drawImage(WorldMap.icon, x * Dimens.scale, y * Dimens.scale, 3);

        if (MapScreen.getInstance().cursorSprite != null)
        {
            MapScreen.getInstance().cursorSprite.draw(0, x * Dimens.scale, (y - 10 + (animFrame / 2)) * Dimens.scale, 0, 33, g);
        }

        Display3.textRenderer.drawText(g, label, x * Dimens.scale, (y - 32 + (animFrame / 2)) * Dimens.scale, 2);
    }
}
