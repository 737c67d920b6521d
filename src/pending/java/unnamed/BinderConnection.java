/*
 * Final proxy that passes a service binder, its interface name and a millisecond call timeout to
 * its base.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection extends BinderInterfaceProxy {

    public BinderConnection(IBinder serviceBinder, String serviceInterfaceName, int callTimeoutMs) {
        super(serviceBinder, serviceInterfaceName, callTimeoutMs);
    }

}
