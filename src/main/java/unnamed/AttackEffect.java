/*
 * State for three particles kept in parallel arrays indexed 0 to 2, all seeded by the constructor.
 */
package unnamed;

/**
 * Three particles swinging over a pair of characters while they act together.
 */
public final class AttackEffect {
    public int baseX;
    public int baseY;
    public int[] timers = new int[3];
    public int[] frames = new int[3];
    public int[] offsets = new int[3];
    public int[] directions = new int[3];
    public int[] counters = new int[3];

    public AttackEffect(int x, int y) {
        baseX = x;
        baseY = y - 40;
        for (int i = 0; i < 3; i++) {
            // Timers start at 0, -20 and -40, so the particles set off in turn.
            timers[i] = -20 * i;
            frames[i] = MathUtil.random(6);
            offsets[i] = MathUtil.random(20) - 10;
            // Particles 0 and 2 get direction 1, particle 1 gets -1.
            directions[i] = i % 2 == 0 ? 1 : -1;
            counters[i] = 6;
        }
    }
}
