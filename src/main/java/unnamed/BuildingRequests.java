/*
 * One lazily created instance writes the packet: open with code 106, write the fields in the order
 * the server reads them, then close.
 */
package unnamed;

/**
 * 106 [farm, building's figure, building]: upgrades a building of a farm.
 */
public final class BuildingRequests extends PacketWriter {
    public static final byte UPGRADE = 106;
    private static BuildingRequests instance;

    public static BuildingRequests getInstance() {
        if (instance == null) {
            instance = new BuildingRequests();
        }
        return instance;
    }

    /**
     * Synchronized, so two calls on the shared instance cannot interleave their fields.
     */
    public final synchronized void sendUpgrade(int farm, int ticks, short buildingId) {
        open(UPGRADE);
        writeInt(farm);
        writeInt(ticks);
        writeShort(buildingId);
        close();
    }
}
