/*
 * Recomputes a snackbar's display time for accessibility and feeds it to the shared
 * SnackbarManager. updateAccessibleTimeout first derives a duration from the configured one. Then,
 * holding the manager's lock, it either retimes the record already on screen or updates the
 * pending record and asks the manager to move on.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.zalratec.books.R;

public final class AccessibleSnackbar extends SnackbarBase {
    public static final int[] SNACKBAR_STYLE_ATTRS = {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};
    public final AccessibilityManager accessibilityManager;
    public boolean touchExplorationActive;

    public AccessibleSnackbar(Context context, ViewGroup parent, SnackbarContentLayout view, SnackbarContentLayout contentViewCallback) {
        super(context, parent, view, contentViewCallback);
        // The manager is looked up through the parent's context, not through the context argument.
        this.accessibilityManager = (AccessibilityManager) parent.getContext().getSystemService("accessibility");
    }

    public final void updateAccessibleTimeout() {
        int dur;
        boolean isNext = false;
        SnackbarManager snackbarManager = SnackbarManager.getInstance();
        AccessibilityManager accessibilityManager = this.accessibilityManager;
        int baseDuration = this.duration;
        if (baseDuration != -2) {
            if (Build.VERSION.SDK_INT >= 29) {
                // On API 29 and later the platform scales the time. 3 declares icon and text
                // content, and 4 adds controls when touchExplorationActive is set.
                dur = accessibilityManager.getRecommendedTimeoutMillis(baseDuration, (this.touchExplorationActive ? 4 : 0) | 3);
            } else if (this.touchExplorationActive) {
                // Older platforms give no scaling, so -2 is used when the flag is set and touch
                // exploration is really on.
                if (accessibilityManager.isTouchExplorationEnabled()) {
                    dur = -2;
                } else {
                    dur = baseDuration;
                }
            } else {
                dur = baseDuration;
            }
        } else {
            dur = -2;
        }
        Callback callback = this.callback;
        synchronized (snackbarManager.lock) {
            // The pending record is reused if it already points at this callback. Otherwise it is
            // replaced by a new one.
            if (!snackbarManager.isCurrent(callback)) {
                WeakListenerRef weakListenerRef2 = (WeakListenerRef) snackbarManager.nextRecord;
                if (weakListenerRef2 != null && weakListenerRef2.ref.get() == callback) {
                    isNext = true;
                }
                if (isNext) {
                    ((WeakListenerRef) snackbarManager.nextRecord).duration = dur;
                } else {
                    snackbarManager.nextRecord = new WeakListenerRef(dur, callback);
                }
                WeakListenerRef weakListenerRef3 = (WeakListenerRef) snackbarManager.currentRecord;
                // When cancelRecord returns true, nothing more happens. When there is no current
                // record or the call returns false, the slot is cleared so that showNext can
                // promote the pending record.
                if (weakListenerRef3 != null && snackbarManager.cancelRecord(weakListenerRef3, 4)) {
                    return;
                }
                snackbarManager.currentRecord = null;
                snackbarManager.showNext();
                return;
            }
            WeakListenerRef weakListenerRef = (WeakListenerRef) snackbarManager.currentRecord;
            weakListenerRef.duration = dur;
            ((Handler) snackbarManager.handler).removeCallbacksAndMessages(weakListenerRef);
            snackbarManager.scheduleTimeout((WeakListenerRef) snackbarManager.currentRecord);
        }
    }
}
