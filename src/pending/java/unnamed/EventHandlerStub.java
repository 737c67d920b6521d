/*
 * Binder stub for the descriptor passed to the base class that forwards event data to a
 * MeasurementEventListener. Transaction 1 reads two strings, a typed Bundle and a long, in that
 * order, and passes them to notifyResult, which hands them to the listener. Transaction 2 replies
 * with the listener's identity hash, and any other code is reported as unhandled by returning
 * false.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public final class EventHandlerStub extends BaseBinderStub implements EventHandlerProxy {
    public final MeasurementEventListener handler;

    public EventHandlerStub(MeasurementEventListener handler) {
        super("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
        this.handler = handler;
    }

    /**
     * Identity hash of the wrapped listener, the same value transaction 2 writes back.
     */
    @Override
    public final int getVersion() {
        return System.identityHashCode(this.handler);
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            int identityHashCode = System.identityHashCode(this.handler);
            parcel2.writeNoException();
            parcel2.writeInt(identityHashCode);
        } else {
            String readString = parcel.readString();
            String readString2 = parcel.readString();
            Bundle bundle = (Bundle) ParcelUtil.createTypedObject(parcel, Bundle.CREATOR);
            notifyResult(parcel.readLong(), bundle, readString, readString2);
            parcel2.writeNoException();
        }
        return true;
    }

    @Override
    public final void notifyResult(long j, Bundle bundle, String str, String str2) {
        this.handler.onEvent(j, bundle, str, str2);
    }
}
