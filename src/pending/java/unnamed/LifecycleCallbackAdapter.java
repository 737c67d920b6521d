/*
 * Acts as a lifecycle observer whose behavior depends on kind. Kind 0 releases a scoped resource
 * on destroy. Any other kind keeps a tracker's started flag in step with start and stop events.
 */
package unnamed;

public final class LifecycleCallbackAdapter implements StateChangeObserver {
    public final int kind;
    public final Object target;

    public LifecycleCallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        switch (kind) {
            case 0:
                ScopedResource resource = (ScopedResource) target;
                if (event == LifecycleEvent.ON_DESTROY) {
                    resource.release();
                    return;
                } else {
                    // For every event other than destroy, the only effect is getClass, which
                    // throws NullPointerException if the target is null.
                    resource.getClass();
                    return;
                }
            default:
                StartStateTracker tracker = (StartStateTracker) target;
                Preconditions.checkNotNull(tracker, "");
                // Events other than start and stop leave the started flag unchanged.
                if (event != LifecycleEvent.ON_START) {
                    if (event == LifecycleEvent.ON_STOP) {
                        tracker.started = false;
                        return;
                    }
                    return;
                }
                tracker.started = true;
                return;
        }
    }
}
