/*
 * Acts as a client-side binder proxy for the broker named in the interface token. getService
 * writes the token, the callback binder and the request into a parcel, then transacts it with code
 * 46 on the wrapped IBinder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.GetServiceRequest;

public final class ServiceBrokerProxy implements IInterface {
    public final IBinder binder;

    public ServiceBrokerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final void getService(GmsCallbacks callback, GetServiceRequest request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel discard = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callback);
                data.writeInt(1);
                ParcelWriter.writeToParcel(request, data, 0);
                // Flags 0 make the call synchronous. readException then rethrows any exception the
                // remote side wrote into the reply.
                this.binder.transact(46, data, discard, 0);
                discard.readException();
            } finally {
                // Both parcels are recycled on every path, including when transact or
                // readException throws.
                discard.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this outer throw is never reached. It gives the catch
            // block an ending without a return value.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
