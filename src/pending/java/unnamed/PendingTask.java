/*
 * Runnable that carries a kind, a time and a target, and on run applies the time to the target
 * according to kind. Kind 0 updates a subscription and kind 1 notifies a time listener. Any other
 * kind records the time in the owner's state manager.
 */
package unnamed;

public final class PendingTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long time;

    /**
     * The target must have the type that the kind expects, or run fails with a ClassCastException.
     */
    public PendingTask(final int kind, final long time, final Object target) {
        this.kind = kind;
        this.target = target;
        this.time = time;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Subscription) this.target).update(this.time);
                return;
            case 1:
                ((TimeListener) this.target).onTimeChanged(this.time);
                return;
            default:
                ActivityRecord record = (ActivityRecord) this.target;
                ((ActivityState) record.owner).getStateManager().recordTime(this.time);
                // After the time is recorded, the record stops pointing at this task.
                record.pendingTask = null;
                return;
        }
    }
}
