/*
 * Plain field holder for level, stars, playerName, gold and flags.
 */
package unnamed;

public final class SaveData {
	public short level;
	public short stars;
	public String playerName;
	public int gold;
	public byte flags;
}
