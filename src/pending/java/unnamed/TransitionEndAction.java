/*
 * Animation listener whose mode picks both the target type and the work. Modes 0 and 1 reach a
 * BackCallback through a holder or directly, and other modes reach it through a
 * SignInButtonHelper's secondary field. onStart shows the mode view for modes 0 and 1. onEnd
 * either finishes a fade by restoring full alpha or, for other modes, tears the mode view down.
 * Every onEnd path detaches the listener from fadeAnimation and then nulls that field.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class TransitionEndAction extends ViewAnimationListener {
    public final int mode;
    public final Object target;

    public TransitionEndAction(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onEnd() {
        Object target = this.target;
        switch(this.mode) {
            case 0: {
                BackCallback activity = ((BackCallbackHolder) target).callback;
                // Alpha returns to fully opaque, whatever value the animation stopped at.
                activity.modeView.setAlpha(1f);
                activity = ((BackCallbackHolder) target).callback;
                // Removes the listener from the animation, then drops the reference so
                // fadeAnimation reads null.
                activity.fadeAnimation.setListener(null);
                activity.fadeAnimation = null;
                break;
            }
            case 1: {
                BackCallback activity = ((BackCallback) target);
                activity.modeView.setAlpha(1f);
                activity.fadeAnimation.setListener(null);
                activity.fadeAnimation = null;
                break;
            }
            // Other modes first hide the mode view with 8, which is View.GONE, so it stops taking
            // layout space.
            default: {
                ((BackCallback) ((SignInButtonHelper) target).secondary).modeView.setVisibility(8);
                BackCallback activity = (BackCallback) ((SignInButtonHelper) target).secondary;
                // Without a popup, the view's parent gets an insets request if it is a View; with
                // a popup, the popup is dismissed instead.
                if(activity.popup == null) {
                    if(activity.modeView.getParent() instanceof View) {
                        View parent = (View) activity.modeView.getParent();
                        WeakHashMap weakMap = ViewSupport.viewMap;
                        ViewSupportImpl.requestInsets(parent);
                    }
                }
                else {
                    activity.popup.dismiss();
                }

                activity.modeView.reset();
                activity.fadeAnimation.setListener(null);
                activity.fadeAnimation = null;
                WeakHashMap weakMap = ViewSupport.viewMap;
                // Insets for the root group are requested last, after the mode view has been
                // reset.
                ViewSupportImpl.requestInsets(activity.rootGroup);
            }
        }
    }

    @Override
    public void onStart() {
        Object target = this.target;
        switch(this.mode) {
            case 0: {
                ((BackCallbackHolder) target).callback.modeView.setVisibility(0);
                return;
            }
            case 1: {
                ((BackCallback) target).modeView.setVisibility(0);
                // Mode 1 also requests insets for the parent once the view is made visible, 0
                // being View.VISIBLE.
                if(((BackCallback)target).modeView.getParent() instanceof View) {
                    View parent = (View) ((BackCallback) target).modeView.getParent();
                    WeakHashMap weakMap = ViewSupport.viewMap;
                    ViewSupportImpl.requestInsets(parent);
                    return;
                }
                return;
            }
            default: {
                return;
            }
        }
    }
}
