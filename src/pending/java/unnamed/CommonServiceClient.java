/*
 * Client for the common service binder interface. It supplies the interface descriptor and the
 * start action, and turns a connected binder into a proxy.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class CommonServiceClient extends ServiceClientBase {
    public CommonServiceClient(Context context, Looper looper, int clientVersion,
                               PurchaseHistoryHandler settings, ConnectionListener cl, FailureListener fl) {
        super(context, looper, clientVersion, settings, cl, fl);
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        CommonServiceProxy proxy;
        // A null binder gives a null interface; a local object of another type still gets a new
        // proxy wrapping the binder.
        if (iBinder == null) {
            proxy = null;
        } else {
            // Reuse the in-process implementation when the binder provides one
            IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.ICommonService");
            proxy = local instanceof CommonServiceProxy ? (CommonServiceProxy) local
                    : new CommonServiceProxy(iBinder, "com.google.android.gms.common.internal.service.ICommonService", 0);
        }
        return proxy;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.ICommonService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.service.START";
    }
}
