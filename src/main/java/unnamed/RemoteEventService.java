/*
 * Binder interface through which callers read a remote service's version and send it named,
 * timestamped events with a Bundle of extras.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteEventService extends IInterface {
    int getVersion() throws RemoteException;

    void onEvent(long eventCreationTimeMillis, Bundle extras, String packageName, String eventName);
}
