/*
 * Callback that receives either a result object or the exception that ended the work.
 */
package unnamed;

public interface FetcherDataCallback {
  void onSuccess(Object result);

  void onError(Exception ex);
}
