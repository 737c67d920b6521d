/*
 * Turns any connection failure into a fixed Status pushed to a receiver.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public final class ConnectionFailureHandler implements ConnectionFailedListener {
    public final StatusReceiver statusSink;

    public ConnectionFailureHandler(StatusReceiver statusReceiver) {
        statusSink = statusReceiver;
    }

    @Override // unnamed.ConnectionFailedListener
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // The Status always has code 8 and no message, so the receiver cannot tell one connection
        // result from another.
        Status status = new Status(8, null);
        statusSink.deliverStatus(status);
    }

    @Override // unnamed.ConnectionFailedListener
    public final void onConnectionFailed(ConnectionResult connectionResult, NamedPayload playServices, boolean openAll) {
        // The extra arguments are ignored, and this overload reports exactly like the one-argument
        // form.
        onConnectionFailed(connectionResult);
    }
}
