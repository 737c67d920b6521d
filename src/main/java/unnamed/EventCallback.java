/*
 * Abstract callback a subclass fills in for start, a result with a serializable payload, progress
 * counts and error codes.
 */
package unnamed;

import java.io.Serializable;

public abstract class EventCallback {
    public abstract void onStart();
    public abstract void onResult(int code, int value, Serializable payload);
    public abstract void onProgress(int current, int total);
    public abstract void onError(int code);
}
