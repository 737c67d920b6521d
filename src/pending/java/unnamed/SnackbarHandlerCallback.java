/*
 * Handles messages that show and hide a Worker's SnackbarView when mode is 0, and that release a
 * ValueCache otherwise. Message what selects the action (0 show and 1 hide in mode 0; 1 release in
 * other modes) and obj carries the target. Any other what returns false, so the Handler treats the
 * message as unhandled. Show and hide both skip their animation whenever the accessibility manager
 * reports matching enabled services or returns null for them.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar$Behavior;

import java.util.List;
import java.util.WeakHashMap;

public final class SnackbarHandlerCallback implements Handler.Callback {
    public final int mode;

    public SnackbarHandlerCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean shouldAnimate = true;
        switch (mode) {
            case 0:
                // arg1 is used only on hide, where it is passed to the animation listeners.
                int event = message.arg1;
                int what = message.what;
                switch (what) {
                    case 0:
                        Worker worker = (Worker) message.obj;
                        // Throws NullPointerException at once if obj was null.
                        worker.getClass();
                        AppDelegate appDelegate = new AppDelegate(worker, 8);
                        SnackbarView snackbarView = worker.view;
                        snackbarView.setOnAttachStateChangeListener(appDelegate);
                        // Only a view that has no parent yet is set up and added; it starts
                        // invisible (4) until the entrance is decided below.
                        if (snackbarView.getParent() == null) {
                            ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
                            if (layoutParams instanceof androidx.coordinatorlayout.widget.c) {
                                androidx.coordinatorlayout.widget.c coordinatorParams = (androidx.coordinatorlayout.widget.c) layoutParams;
                                // With coordinator layout params, the view gets a fresh
                                // BaseTransientBottomBar$Behavior wired to the worker's listener
                                // and a BehaviorListener.
                                BaseTransientBottomBar$Behavior behavior = new BaseTransientBottomBar$Behavior();
                                AppDelegate behaviorDelegate = behavior.i;
                                behaviorDelegate.getClass();
                                behaviorDelegate.delegate = worker.listener;
                                behavior.b = new BehaviorListener(worker);
                                coordinatorParams.b(behavior);
                                coordinatorParams.g = 80;
                            }
                            worker.prepare();
                            snackbarView.setVisibility(4);
                            worker.parent.addView(snackbarView);
                        }
                        WeakHashMap weakHashMap = ViewCompatHelper.tags;
                        // If the view is already laid out the entrance runs now; otherwise the
                        // entrance is left to a SpinnerEventsListener set as its layout change
                        // listener.
                        if (snackbarView.isLaidOut()) {
                            List<AccessibilityServiceInfo> enabledServices = worker.accessibilityManager.getEnabledAccessibilityServiceList(1);
                            // shouldAnimate stays true only for a non-null, empty list, and then
                            // InsetAnimationTask is posted. With matching services or a null list,
                            // the view is made visible (0) and shown without animation.
                            if (enabledServices == null || !enabledServices.isEmpty()) {
                                shouldAnimate = false;
                            }
                            if (shouldAnimate) {
                                snackbarView.post(new InsetAnimationTask(worker, 1));
                                return true;
                            }
                            snackbarView.setVisibility(0);
                            worker.show();
                            return true;
                        }
                        snackbarView.setOnLayoutChangeListener(new SpinnerEventsListener(worker, 11));
                        return true;
                    case 1:
                        Worker hidingWorker = (Worker) message.obj;
                        List<AccessibilityServiceInfo> hidingServices = hidingWorker.accessibilityManager.getEnabledAccessibilityServiceList(1);
                        // Same check as on show: with matching services or a null list, the view
                        // is treated as hidden at once.
                        if (hidingServices == null || !hidingServices.isEmpty()) {
                            hidingWorker.onViewHidden();
                            return true;
                        }
                        SnackbarView hidingView = hidingWorker.view;
                        // A visible view animates out: animation mode 1 runs a float from 1 to 0
                        // over 75 ms, and any other mode slides over 250 ms.
                        if (hidingView.getVisibility() == 0) {
                            int animationMode = hidingView.getAnimationMode();
                            if (animationMode == 1) {
                                ValueAnimator ofFloat = ValueAnimator.ofFloat(1.0f, 0.0f);
                                ofFloat.setInterpolator(Interpolators.FADE_OUT_INTERPOLATOR);
                                ofFloat.addUpdateListener(new AnimationUpdateListener(hidingWorker, 0, (byte) 0));
                                ofFloat.setDuration(75L);
                                ofFloat.addListener(new AnimationListener(hidingWorker, event, 1));
                                ofFloat.start();
                                return true;
                            }
                            ValueAnimator valueAnimator = new ValueAnimator();
                            // The slide distance is the height plus the bottom margin when margins
                            // exist, e.g. height 48 and margin 16 animate from 0 to 64.
                            int height = hidingView.getHeight();
                            ViewGroup.LayoutParams hidingLayoutParams = hidingView.getLayoutParams();
                            if (hidingLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                                height += ((ViewGroup.MarginLayoutParams) hidingLayoutParams).bottomMargin;
                            }
                            valueAnimator.setIntValues(0, height);
                            valueAnimator.setInterpolator(Interpolators.SLIDE_IN_INTERPOLATOR);
                            valueAnimator.setDuration(250L);
                            valueAnimator.addListener(new AnimationListener(hidingWorker, event, 3));
                            valueAnimator.addUpdateListener(new AnimationUpdateListener(hidingWorker, 3, (byte) 0));
                            valueAnimator.start();
                            return true;
                        }
                        // A view that is not visible skips the animation and goes straight to
                        // onViewHidden.
                        hidingWorker.onViewHidden();
                        return true;
                    default:
                        return false;
                }
            default:
                // Other modes handle only what 1, releasing the ValueCache in obj.
                if (message.what == 1) {
                    ((ValueCache) message.obj).release();
                    return true;
                }
                return false;
        }
    }
}
