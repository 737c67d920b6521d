/*
 * Binder proxy that asks a remote service for a single boolean value.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BooleanServiceProxy extends BaseBinderProxy implements BooleanService
{
  public BooleanServiceProxy(IBinder binder, String descriptor, int version)
  {
    super(binder, descriptor, version);
  }

  public final boolean queryBoolean()
    throws RemoteException
  {
    // Sends the obtainData request as transaction 7. The reply's int is true when nonzero, and the
    // reply is recycled before returning.
    Parcel reply = transactAndReadReply(obtainData(), 7);
    int marker = ParcelCodec.marker;
    boolean result = reply.readInt() != 0;
    reply.recycle();
    return result;
  }
}
