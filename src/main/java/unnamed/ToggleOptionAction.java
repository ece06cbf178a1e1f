/*
 * Toggles a panel option through ChatManager, only while a character is focused.
 */
package unnamed;

final class ToggleOptionAction implements Screen {
	private final ItemDef panel;
	private final UnitData option;

	ToggleOptionAction(ItemDef panel, UnitData option) {
		this.panel = panel;
		this.option = option;
	}

	public final void execute() {
		ItemDef panel = this.panel;
		UnitData option = this.option;
		
		
		if (WorldMap.focusedCharacter != null) {
			// A rank of 1 sends 0 and any other rank sends 1.
			ChatManager.toggleOption(panel, option.rank == 1 ? 0 : 1);
		}
	}

}
