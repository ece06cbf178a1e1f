/*
 * Calls Controller.perform with the player's ticks, the item's id captured at construction, and
 * action code 1.
 */
package unnamed;

import main.GameMidlet;

final class UseItemAction
implements Screen {
    private final SpriteFrames item;

    UseItemAction(SpriteFrames spriteFrames) {
        this.item = spriteFrames;
    }

    public final void execute() {
        Controller.getInstance().perform(GameMidlet.player.ticks, this.item.id, 1);
    }
}
