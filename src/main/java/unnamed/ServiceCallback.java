/*
 * Binder callback contract: notifyResult delivers a long, a Bundle and two strings, and getVersion
 * may throw RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {
    void notifyResult(long j, Bundle bundle, String str, String str2);

    int getVersion() throws RemoteException;
}
