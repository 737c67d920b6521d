/*
 * Service client for the measurement service: it gives its base class the bind action, the
 * interface descriptor and the required version, and turns the binder it gets back into a
 * MeasurementService.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class AppMeasurementClient extends ServiceClientBase {
    public AppMeasurementClient(Context context, Looper looper, ClientSupervisor supervisor, ApiAvailability availability, int i, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener, String str) {
        super(context, looper, supervisor, availability, i, connectionCallbacks, failedListener, str);
    }

    @Override
    public final IInterface asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        // A same-process binder hands back its local MeasurementService object directly; any other
        // binder, such as a remote one, is wrapped in MeasurementServiceProxy.
        return queryLocalInterface instanceof MeasurementService ? (MeasurementService) queryLocalInterface : new MeasurementServiceProxy(iBinder);
    }

    @Override
    public final int getRequiredVersion() {
        return 12451000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.measurement.internal.IMeasurementService";
    }

    @Override
    public final String getStartAction() {
        return "com.google.android.gms.measurement.START";
    }
}
