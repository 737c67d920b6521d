/*
 * Binder interface that exposes a session wrapper and an integer version; either call may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    IObjectWrapper getSession() throws RemoteException;

    int getVersion() throws RemoteException;
}
