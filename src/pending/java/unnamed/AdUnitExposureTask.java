/*
 * Records the start or end of an ad unit's exposure in the ad manager's analytics. It uses the
 * timestamp inherited from the base task.
 */
package unnamed;

public final class AdUnitExposureTask
        extends LifecycleTask {

    public final ActivityState2 adManager;
    public final String adUnitId;
    public final int type;

    public AdUnitExposureTask(ActivityState2 adManager, String adUnitId, int type) {
        super(adManager, true);
        this.type = type;
        this.adManager = adManager;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        // Type 0 ends the exposure. Every other type begins it.
        switch (type) {
            default: {
                adManager.analytics.beginAdUnitExposure(this.adUnitId, this.timestamp);
                return;
            }
            case 0: {
                adManager.analytics.endAdUnitExposure(this.adUnitId, this.timestamp);
                return;
            }
        }
    }
}
