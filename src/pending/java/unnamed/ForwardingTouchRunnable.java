/*
 * Runs deferred steps for a touch-forwarding listener. Kind 0 asks the source view's parent to
 * stop intercepting touches. Any other kind clears the listener's callbacks and tries to open its
 * popup; on success it cancels the source view's current gesture and marks the listener as
 * forwarding.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class ForwardingTouchRunnable implements Runnable {
    public final int kind;
    public final TouchForwardingListener forwarder;

    public ForwardingTouchRunnable(TouchForwardingListener listener, int kind) {
        this.kind = kind;
        this.forwarder = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ViewParent parent = forwarder.sourceView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return;
                }
                return;
            default:
                TouchForwardingListener listener = forwarder;
                listener.clearCallbacks();
                View view = listener.sourceView;
                // The popup is tried only for an enabled view that is not long-clickable, and the
                // short-circuit skips tryShowPopup otherwise.
                if (view.isEnabled() && !view.isLongClickable() && listener.tryShowPopup()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Cancel the ongoing gesture on the source view once forwarding has started.
                    MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                    view.onTouchEvent(obtain);
                    // Recycling returns the event to the system pool, so it must not be used after
                    // this line.
                    obtain.recycle();
                    // Forwarding is flagged only after the cancel event has reached the source
                    // view.
                    listener.forwarding = true;
                    return;
                }
                return;
        }
    }
}
