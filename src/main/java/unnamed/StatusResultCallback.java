package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Callback for receiving a {@link Status} result.
 */
public interface StatusResultCallback {
    /**
     * The callback that receives the {@link Status} object.
     *
     * @param status the {@link Status} result to include in the callback.
     */
    void onResult(Status status);
}
