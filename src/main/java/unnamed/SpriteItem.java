package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu entry that renders a sprite icon.
 */
final class SpriteItem extends ActionItem {
    /** Data for this menu entry. */
    private final ItemDef item;

    SpriteItem(final String name, final int spriteId, final ItemDef item) {
        super(name, ChatManager.SOW, spriteId);
        this.item = item;
    }

    public final void paint(final Graphics g, final int x, final int y) {
        Catalog.itemAt(this.item.id).draw(g, 7, x, y, 3);
    }
}
