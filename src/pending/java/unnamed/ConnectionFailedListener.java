/*
 * Listener callback that receives a failed connection result together with a payload and a boolean
 * flag.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailedListener extends ConnectionListener {
    void onConnectionFailed(ConnectionResult connectionResult, NamedPayload playServices, boolean openAll);
}
