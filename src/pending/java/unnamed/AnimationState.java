/*
 * Mutable animation bookkeeping whose counters, times and numeric state start at zero and whose
 * scale starts at 100.
 */
package unnamed;

public final class AnimationState {
    public final NumericText state = new NumericText(0);
    public int index = 0;
    public int count = 0;
    public long startTime = 0;
    public long elapsed = 0;
    public float scale = 100;

    public AnimationState() {
        this.state.value = 0;
    }
}
