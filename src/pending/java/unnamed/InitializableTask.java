/*
 * Counts a one-time initialization against a shared ActivityState: constructing a task raises its
 * pendingCount, and completing initialize raises its completedCount.
 */
package unnamed;

public abstract class InitializableTask extends ActivityHolder {

    public boolean initialized;

    public InitializableTask(ActivityState object) {
        super(object);
        ((ActivityState) target).pendingCount++;
    }

    public final void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public abstract boolean doInitialize();

    public final void initialize() {
        // Only a false result from doInitialize counts as done, bumping completedCount and setting
        // initialized; a true result leaves both unchanged, so initialize may be called again.
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!doInitialize()) {
            ((ActivityState) target).completedCount.incrementAndGet();
            initialized = true;
        }
    }
}
