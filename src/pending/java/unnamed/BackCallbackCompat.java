/*
 * Static helpers around the platform back-invocation API: they fetch an activity's dispatcher,
 * register a wrapped callback, and unregister it later.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackCompat {
    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * Wraps callback in a BackCallbackAdapter of kind 0 and returns that wrapper. Pass the
     * returned object, not the original callback, to unregisterBackCallback.
     */
    public static OnBackInvokedCallback registerBackCallback(Object dispatcher, BackCallback callback) {
        BackCallbackAdapter cb = new BackCallbackAdapter(callback, 0);
        BackCompat.registerCallback((OnBackInvokedDispatcher)dispatcher, cb);
        return cb;
    }

    public static void unregisterBackCallback(Object dispatcher, Object callbackObj) {
        OnBackInvokedCallback callback = (OnBackInvokedCallback)callbackObj;
        ((OnBackInvokedDispatcher)dispatcher).unregisterOnBackInvokedCallback(callback);
    }
}
