/*
 * Scene object that draws the image named by its id from the home resource. If no image loads, it
 * draws the icon tile for that id instead. Id 846 also draws the home name above the object. Id
 * 1029 draws a countdown for ChatManager's active timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageObject extends SceneObject {
    private Image image;

    public ImageObject(int id, int x, int y) {
        super(id, x, y, 0);
        Audio.load(GameStrings.homeResource);
        image = Audio.loadImage(String.valueOf(id));
        if (image != null) image.getWidth();
        Audio.release();
    }
    public final void clear() {}

    public final void paint(Graphics gfx) {
        if (image == null) {
            tileWidth = IconLoader.loadTile(id).width;
            IconLoader.drawIcon(gfx, id, x * Dimens.scale, y * Dimens.scale, 33);
        } else { gfx.drawImage(image, x * Dimens.scale, y * Dimens.scale, 33); }
        if (id == 846) {
            Display3.font.drawText(gfx, new StringBuffer(String.valueOf(GameState.homeName)).toString(),
                    x * Dimens.scale, y * Dimens.scale - 30 * Dimens.scale, 2);
        } else if (id == 1029) {
            if (ChatManager.activeTimer != 0) {
                TimerEntry timer = ChatManager.findTimer(
                        ItemIcons.findEntry(ChatManager.activeTimer).itemId);
                String timeStr = "";
                int hours;
                // Hours and minutes are added only when they are non-zero or a larger unit is
                // present, with no zero padding; 3725 seconds gives "1:2:5" and 65 gives "1:5".
                if ((hours = ChatManager.remainingSeconds / 3600) > 0)
                    timeStr = new StringBuffer(String.valueOf(hours)).append(":").toString();
                int minutes;
                if ((minutes = (ChatManager.remainingSeconds - hours * 3600) / 60) > 0 || hours > 0)
                    timeStr = new StringBuffer(String.valueOf(timeStr)).append(minutes).append(":").toString();
                int seconds = ChatManager.remainingSeconds - hours * 3600 - minutes * 60;
                timeStr = new StringBuffer(String.valueOf(timeStr)).append(seconds).toString();
                // At zero seconds left, a fixed string replaces the count.
                if (ChatManager.remainingSeconds == 0) timeStr = "hoan thanh";
                // The label position is stored in unscaled units, so the scaled text width is
                // divided back by Dimens.scale.
                ChatManager.labelX = x - Display3.smallFont.textWidth(timeStr) / 2 / Dimens.scale;
                ChatManager.labelY = y - IconLoader.loadTile(id).height / Dimens.scale - 10;
                IconLoader.drawIcon(gfx, timer.itemId,
                        x * Dimens.scale - Display3.smallFont.textWidth(timeStr) / 2,
                        y * Dimens.scale - IconLoader.loadTile(id).height - 10 * Dimens.scale, 3);
                Display3.smallFont.drawText(gfx, timeStr,
                        x * Dimens.scale - Display3.smallFont.textWidth(timeStr) / 2 + 10
                                * Dimens.scale, y * Dimens.scale - IconLoader.loadTile(id).height
                        - 10 * Dimens.scale - Dimens.lineHeight / 2 + 2, 0);
            }
        }
    }
}
