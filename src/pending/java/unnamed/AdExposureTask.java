/*
 * Task that ends exposure tracking for one ad unit when type is 0 and begins it otherwise, handing
 * along the base class's field b.
 */
package unnamed;

public final class AdExposureTask extends yz3 {
    public final int type;
    public final b04 adManager;
    public final String adUnitId;

    public AdExposureTask(b04 adManager, String adUnitId, int i) {
        super(adManager, true);
        this.type = i;
        this.adManager = adManager;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void dispatch() {
        // Only 0 ends exposure; 1 and every other value begin it.
        switch (this.type) {
            case 0:
                this.adManager.f.endAdUnitExposure(this.adUnitId, this.b);
                break;

            default:
                this.adManager.f.beginAdUnitExposure(this.adUnitId, this.b);
                break;
        }
    }
}
