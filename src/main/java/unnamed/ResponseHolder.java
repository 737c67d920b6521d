/*
 * Pairs an okhttp Response with a separate body object; toString shows only the response, never
 * the body.
 */
package unnamed;

import okhttp3.Response;

public final class ResponseHolder {
    public final Response response;
    public final Object body;

    public ResponseHolder(Response response, Object body) {
        this.response = response;
        this.body = body;
    }

    @Override
    public final String toString() {
        return response.toString();
    }
}
