/*
 * Client-side binder proxy that sends request parcels and hands back the reply parcels.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderProxy2 implements Transport, IInterface {

	public final IBinder binder;

	public BinderProxy2(IBinder iBinder) {
		binder = iBinder;
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}

	/**
	 * Sends parcel as transaction i and rethrows any exception recorded in the reply. The request
	 * is always recycled; the reply is recycled only on RuntimeException and otherwise belongs to
	 * the caller.
	 */
	public final Parcel transactForResult(Parcel parcel, int i) throws RemoteException {
		Parcel obtain = Parcel.obtain();
		try {
			binder.transact(i, parcel, obtain, 0);
			obtain.readException();
			return obtain;
		} catch (RuntimeException e) {
			obtain.recycle();
			throw e;
		} finally {
			parcel.recycle();
		}
	}
}
