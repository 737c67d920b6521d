/*
 * Releasing resources disconnects the API client only if it is still reachable; the weak reference
 * leaves the client free to be collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakCallbackRunnable extends ViewHelper {
    public final WeakReference ownerRef;
    public WeakCallbackRunnable(ApiClient client) {
        this.ownerRef = new WeakReference<ApiClient>(client);
    }

    @Override
    public final void releaseResources() {
        ApiClient client = (ApiClient)this.ownerRef.get();
        if (client != null) {
            ApiClient.disconnect(client);
        }

    }
}
