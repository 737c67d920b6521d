/*
 * Single-method callback that is handed a ConnectionResult through onConnectionFailed.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailureListener {
    void onConnectionFailed(ConnectionResult connectionResult);
}
