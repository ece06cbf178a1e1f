/*
 * Passes the unit's id to Navigator.collect. The second argument is the focused character's ticks,
 * or -1 when no character is focused on the world map.
 */
package unnamed;

final class AttackAction implements Screen {

    private final ListEntry unit;

    AttackAction(ListEntry unit) {
        this.unit = unit;
    }

    public final void execute() {
        if (WorldMap.focusedCharacter != null) {
            Navigator.getInstance().collect(this.unit.id, WorldMap.focusedCharacter.ticks);
            return;
        }
        Navigator.getInstance().collect(this.unit.id, -1);
    }
}
