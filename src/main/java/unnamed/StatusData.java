/*
 * Plain holder of six public byte fields and one short score, with no behaviour.
 */
package unnamed;

public final class StatusData {
    public byte kind;
    public byte rank;
    public byte slot;
    public byte levelA;
    public byte levelB;
    public byte flags;

    public short score;

    public StatusData() {
    }
}
