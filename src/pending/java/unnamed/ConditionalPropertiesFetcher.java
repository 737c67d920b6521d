/*
 * Runnable that fetches conditional properties for an app id and origin from the measurement
 * service's connection and hands the result to a callback. When there is no connection, or the
 * remote call throws RemoteException, a warning is logged and the list stays empty. The finally
 * block delivers the list to the callback however the fetch ends, so callers always get an answer.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.ArrayList;

public final class ConditionalPropertiesFetcher implements Runnable {
    public final MeasurementService service;
    public final ResultCallback callback;
    public final zzn params;
    public final String appId;
    public final String origin;

    public ConditionalPropertiesFetcher(MeasurementService service, String appId, String origin, zzn params, ResultCallback callback) {
        this.service = service;
        this.appId = appId;
        this.origin = origin;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String appId = this.appId;
        String origin = this.origin;
        ResultCallback callback = this.callback;
        MeasurementService service = this.service;
        ArrayList list = new ArrayList();
        try {
            ConditionalPropertiesService connection = service.connection;
            if (connection == null) {
                service.getLogger().warning.log(appId, "Failed to get conditional properties; not connected to service", origin);
            } else {
                // The converted list replaces the empty default only after a successful remote
                // call, and flush runs only on that path.
                list = ConditionalPropertyConverter.convert(connection.getConditionalProperties(appId, origin, params));
                service.flush();
            }
        } catch (RemoteException remoteException) {
            service.getLogger().warning.logWithException("Failed to get conditional properties; remote exception", appId, origin, remoteException);
        } finally {
            service.getCallbacks().deliver(callback, list);
        }
    }
}
