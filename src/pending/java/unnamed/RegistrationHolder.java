/*
 * Base for a registration kept in its owner's callbackProxies collection, with a pending result
 * that starts as true. unregister first clears that result under this object's lock. It then
 * removes the holder from the owner's collection while holding the collection's lock.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class RegistrationHolder {
    public final Bundle extras;
    public final int key;
    public final ServiceClient owner;
    public final ServiceClient ownerCopy;
    public Boolean pendingResult;
    public boolean isDone;

    public RegistrationHolder(ServiceClient owner, int key, Bundle extras) {
        this.owner = owner;
        this.ownerCopy = owner;
        this.pendingResult = true;
        this.isDone = false;
        this.key = key;
        this.extras = extras;
    }

    public abstract void notifyFailure(ConnectionResult connectionResult);

    public abstract boolean isReady();

    public final void clearPendingResult() {
        synchronized (this) {
            pendingResult = null;
        }
    }

    public final void unregister() {
        clearPendingResult();
        synchronized (ownerCopy.callbackProxies) {
            ownerCopy.callbackProxies.remove(this);
        }
    }
}
