package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Binder IPC proxy: getVersion (transaction 2), getSession (transaction 1)
public final class BinderProxy3 extends BaseBinderProxy implements IRemoteService {

    /**
     * Constructs a new proxy for the given remote IBinder against the given service descriptor.
     *
     * @param remote     the remote IBinder
     * @param descriptor the service descriptor
     */
    public BinderProxy3(final IBinder remote, final String descriptor, final int claimedUid) {
        super(remote, descriptor, claimedUid);
    }

    @Override
    public final int getVersion() throws RemoteException {
        final Parcel request = D();

        // Code 2 must match what the remote side dispatches for getVersion. The codes do not
        // follow declaration order.
        final Parcel response = C(request, 2);
        final int rv = response.readInt();
        // Recycle only after the value has been read. The parcel must not be touched afterwards.
        response.recycle();

        return rv;
    }

    @Override
    public final IObjectWrapper getSession() throws RemoteException {
        final Parcel request = D();

        final Parcel response = C(request, 1);
        // The binder is read before the response parcel is recycled below.
        final IObjectWrapper rv = ActivityHandle.G(response.readStrongBinder());
        response.recycle();

        return rv;
    }
}
