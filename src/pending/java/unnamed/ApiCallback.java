/*
 * Runs a status-returning call against a client and turns each failure into a failed Status on the
 * callback. doExecute calls execute with the request's client. Remote failures become status 8,
 * and runtime exceptions go through reportException as status 10. storeResult records the callback
 * in the holder's results map and then hands a ResultNotifier for it to the callback.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;

public final class ApiCallback extends ApiCallBase {

    public final StatusCallback callback;

    public ApiCallback(StatusCallback statusCallback) {
        super(1);
        this.callback = statusCallback;
    }

    @Override
    public final void reportFailure(Status status) {
        try {
            // An IllegalStateException from setFailedResult is only logged, so reporting a failure
            // does not raise it to the caller.
            this.callback.setFailedResult(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override
    public final void reportException(RuntimeException runtimeException) {
        // The message is built by StringUtils.concat from the exception's simple class name, ": "
        // and its localized message.
        Status status = new Status(10, StringUtils.concat(runtimeException.getClass().getSimpleName(), ": ", runtimeException.getLocalizedMessage()), null, null);
        try {
            this.callback.setFailedResult(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override
    public final void doExecute(ApiRequest request) throws DeadObjectException {
        try {
            StatusCallback statusCallback = this.callback;
            ApiClient client = request.client;
            try {
                statusCallback.execute(client);
            } catch (DeadObjectException e) {
                statusCallback.setFailedResult(new Status(8, e.getLocalizedMessage(), null, null));
                throw e;
            } catch (RemoteException e) {
                statusCallback.setFailedResult(new Status(8, e.getLocalizedMessage(), null, null));
            }
        } catch (RuntimeException e) {
            reportException(e);
        }
    }

    @Override
    public final void storeResult(MultiTypeHolder holder, boolean z) {
        Boolean boolValue = Boolean.valueOf(z);
        ((Map) holder.results).put(this.callback, boolValue);
        BasePendingResult basePendingResult = this.callback;
        basePendingResult.N(new ResultNotifier(holder, basePendingResult));
    }
}
