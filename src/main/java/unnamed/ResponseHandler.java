/*
 * Callback for a finished request that receives its URL, a code, any IOException, the body bytes
 * and the header map.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public interface ResponseHandler {
	void handleResponse(String url, int exceptionCode,
                        IOException exception, byte[] data,
                        Map msgHeaders);
}
