/*
 * Listener that turns platform insets into a snapshot, hands it to an InsetsListener, returns the
 * listener's result as platform insets and remembers the last snapshot.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final InsetsListener listener;
    public final View view;
    public InsetsSnapshot lastInsets;

    public WindowInsetsApplier(View view, InsetsListener listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        InsetsSnapshot snapshot = InsetsSnapshot.forView(view, windowInsets);
        int i = Build.VERSION.SDK_INT;
        InsetsListener callback = this.listener;
        // Below API 30, insets are first dispatched to the stored view. An unchanged snapshot
        // still reaches the listener but skips storing and the view request made after the
        // callback.
        if (i < 30) {
            InsetsDispatch.apply(windowInsets, this.view);
            if (snapshot.equals(this.lastInsets)) {
                return callback.onApplyInsets(view, snapshot).toPlatformInsets();
            }
        }
        // From API 30 on, every call stores the snapshot and returns the listener's result
        // directly, with no duplicate check.
        this.lastInsets = snapshot;
        InsetsSnapshot result = callback.onApplyInsets(view, snapshot);
        if (i >= 30) {
            return result.toPlatformInsets();
        }
        WeakHashMap weakHashMap = ViewExtras.viewMap;
        InsetsRequests.request(view);
        return result.toPlatformInsets();
    }
}
