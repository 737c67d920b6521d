/*
 * Receives either a response result or the failed request with its cause.
 */
package unnamed;

public interface ResultCallback3 {

    void onResult(ResponseResult result);

    void onFailure(RequestCall request, Throwable exception);

}
