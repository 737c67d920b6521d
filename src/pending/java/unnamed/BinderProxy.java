/*
 * Final ServiceApi implementation whose constructor passes the binder, string and int straight to
 * BaseBinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy extends BaseBinderProxy implements ServiceApi {
    public BinderProxy(final IBinder iBinder, final String str, final int n) {
        super(iBinder, str, n);
    }
}
