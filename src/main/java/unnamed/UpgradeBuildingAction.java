/*
 * Sends an upgrade request with ChatManager.ownerId, the target's ticks and the building id; a
 * building of kind 4 first puts the owner into mode 4 and makes the target the focused, stunned
 * character, timed from the current time.
 */
package unnamed;

final class UpgradeBuildingAction implements Screen {

	private ChatManager owner;
	private final Building building;

	
	private final short buildingId;
	
	private final Enemy target;
	
	UpgradeBuildingAction(ChatManager owner, Building building,
			short buildingId, Enemy target) {
		this.owner = owner;
		this.building = building;
		this.buildingId = buildingId;	
		this.target = target;
	}

	public final void execute() {
		if (building.kind == 4) {
			ChatManager.setMode(owner, (byte) 4, buildingId);
			WorldMap.focusedCharacter = target;
			owner.target = (Enemy) WorldMap.focusedCharacter;
			owner.target.stunned = true;
			
			owner.target.stunStart = Display3.currentTime();

		}
		BuildingRequests.getInstance().sendUpgrade(ChatManager.ownerId, target.ticks, buildingId);

	}

}
