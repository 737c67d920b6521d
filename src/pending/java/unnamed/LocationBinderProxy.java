/*
 * Binder proxy marked as a LocationService; the binder, string and int go unchanged to the base
 * proxy.
 */
package unnamed;

import android.os.IBinder;

public final class LocationBinderProxy extends BaseBinderProxy implements LocationService {
    public LocationBinderProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
