/*
 * Receives the outcome of an operation: either a Throwable error or a success result.
 */
package unnamed;

public interface ResultCallback {
    void onError(Throwable error);
    void onSuccess(Object result);
}
