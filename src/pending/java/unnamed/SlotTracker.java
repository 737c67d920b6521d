/*
 * Mutable state attached to one LineBreaker: a stage starting at 1, read and write counters
 * starting at 0, and three Bounds created with 0.
 */
package unnamed;

public final class SlotTracker {
    public final LineBreaker owner;
    public int stage;
    public final Bounds queueA;
    public int readCount;
    public int writeCount;
    public final Bounds queueB;
    public final Bounds queueC;

    public SlotTracker(LineBreaker owner) {
        this.owner = owner;
        this.stage = 1;
        this.queueA = new Bounds(0);
        this.readCount = 0;
        this.writeCount = 0;
        this.queueB = new Bounds(0);
        this.queueC = new Bounds(0);
    }
}
