/*
 * Attach-state listener whose behaviour depends on kind. With kind 1 it acts only on attach: it
 * unregisters itself from the target view and requests insets for that view, so it runs once. With
 * kind 0 or any other kind except 1 it acts only on detach: it removes a popup's global layout
 * listener from the popup's stored view tree observer, then unregisters itself from the detaching
 * view.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.WeakHashMap;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int kind;
    /**
     * Holds a View for kind 1, a PopupMenuPopup for kind 0, and a CascadingPopup for any other
     * kind; the casts below depend on this pairing.
     */
    public final Object target;

    public AttachStateListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    private final void onAttached(View view) {
    }

    private final void onDetached(View view) {
    }

    private final void onRelease(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (this.kind) {
            case 1:
                View targetView = (View) this.target;
                // Unregistering before the insets request means later attaches do not request
                // insets again.
                targetView.removeOnAttachStateChangeListener(this);
                WeakHashMap viewMap = ViewCompatState.viewMap;
                ViewInsetsCompat.requestApplyInsets(targetView);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                PopupMenuPopup popupMenuPopup = (PopupMenuPopup) this.target;
                ViewTreeObserver viewTreeObserver = popupMenuPopup.treeObserver;
                if (viewTreeObserver != null) {
                    // Removing a listener from a ViewTreeObserver that is no longer alive throws
                    // IllegalStateException, so a dead stored observer is first replaced with the
                    // detaching view's current observer.
                    if (!viewTreeObserver.isAlive()) {
                        popupMenuPopup.treeObserver = view.getViewTreeObserver();
                    }
                    popupMenuPopup.treeObserver.removeGlobalOnLayoutListener(popupMenuPopup.globalLayoutListener);
                }
                // Removing itself after the cleanup means a later detach does not repeat it.
                view.removeOnAttachStateChangeListener(this);
                return;
            case 1:
                return;
            default:
                // Runs for every kind other than 0 and 1, with the same steps as kind 0 but on a
                // CascadingPopup.
                CascadingPopup cascadingPopup = (CascadingPopup) this.target;
                ViewTreeObserver observer = cascadingPopup.treeObserver;
                if (observer != null) {
                    if (!observer.isAlive()) {
                        cascadingPopup.treeObserver = view.getViewTreeObserver();
                    }
                    cascadingPopup.treeObserver.removeGlobalOnLayoutListener(cascadingPopup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
        }
    }
}
