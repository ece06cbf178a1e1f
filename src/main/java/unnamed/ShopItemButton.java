/*
 * Menu entry that paints an item sprite in the middle of a cell. When activated while its kind
 * equals Messages.detailKind, it previews the item through Network.tryOn. It then rewrites the
 * message lines with the item's name, price, required level and the player's name. Any other kind
 * makes activation do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class ShopItemButton extends ActionItem
{
    private final Sprite item;
    private final byte kind;

    ShopItemButton(String name, Screen action, Sprite item, byte kind)
    {
        super(name, action);
        this.item = item;
        this.kind = kind;
    }

    public final void paint(Graphics g, int x, int y)
    {
        item.draw(g, x + Messages.cellSize / 2, y + Messages.cellSize / 2, 3);
    }

    public final void activate()
    {
        if (kind == Messages.detailKind)
        {
            Network.tryOn(item);
            // Clearing first makes the four lines below replace the details of any item shown
            // before.
            Messages.clear();
            Messages.addLine((new StringBuffer("")).append(IconLoader.getName(item)).toString());
            Messages.addLine((new StringBuffer(String.valueOf(GameStrings.priceLabel))).append(Display3.formatPrice(item.prices[0], item.prices[1], false)).toString());
            Messages.addLine((new StringBuffer(String.valueOf(GameStrings.requiredLevelLabel))).append(IconLoader.getLevelText(item)).toString());
            Messages.addLine((new StringBuffer(String.valueOf(GameStrings.levelLabels[0]))).append(GameMidlet.player.playerName).toString());
        }
    }
}
