/*
 * Carries one activity lifecycle callback to the service of a LifecycleClient. It is built from a
 * host, an activity and an event number, and dispatchEvent later forwards it with the timestamp
 * inherited from LifecycleTask. The host's client must be a LifecycleClient, because both the
 * constructor and dispatchEvent cast it.
 */
package unnamed;

import android.app.Activity;

public final class ActivityCallbackTask extends LifecycleTask {
    public final int lifecycleEvent;
    public final ActivityHost host;
    public final Activity activity;

    public ActivityCallbackTask(ActivityHost host, Activity activity, int lifecycleEvent) {
        super((LifecycleClient) host.client, true);
        this.lifecycleEvent = lifecycleEvent;
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void dispatchEvent() {
        // Codes 0 to 3 select started, paused, resumed and stopped; every other value, negative
        // ones included, falls through to destroyed. Each call wraps the activity in a new
        // ActivityHandle.
        switch (this.lifecycleEvent) {
            case 0:
                ((LifecycleClient) host.client).service.onActivityStarted(new ActivityHandle(this.activity), this.timestamp);
                break;

            case 1:
                ((LifecycleClient) host.client).service.onActivityPaused(new ActivityHandle(this.activity), this.timestamp);
                break;

            case 2:
                ((LifecycleClient) host.client).service.onActivityResumed(new ActivityHandle(this.activity), this.timestamp);
                break;

            case 3:
                ((LifecycleClient) host.client).service.onActivityStopped(new ActivityHandle(this.activity), this.timestamp);
                break;

            default:
                ((LifecycleClient) host.client).service.onActivityDestroyed(new ActivityHandle(this.activity), this.timestamp);
                break;
        }
    }

}
