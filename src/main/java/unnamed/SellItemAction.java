/*
 * Calls Controller.perform with the player's ticks, the stored item's id and action code 2.
 */
package unnamed;

import main.GameMidlet;

final class SellItemAction
implements Screen {
    private final SpriteFrames item;

    SellItemAction(SpriteFrames spriteFrames) {
        this.item = spriteFrames;
    }

    public final void execute() {
        Controller.getInstance().perform(GameMidlet.player.ticks, this.item.id, 2);
    }
}
