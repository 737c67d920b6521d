/*
 * Slides a view off one edge of its parent and back in by animating its x or y property with an
 * ObjectAnimator over 200 ms, or over 0 ms for an instant reveal. The edge comes from
 * ListUtil.ordinal(4), which is the same on every call: ordinals 0 and 1 move along x to the left
 * or right edge, and 2 and 3 move along y to the top or bottom. getState derives the current state
 * from the running animator, the hiding flag and view visibility. slideOut and reveal use that
 * state to decide whether to cancel or start an animation. The stored sizes are refreshed from
 * layout before an animation whenever the view is laid out.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.WeakHashMap;

public final class ViewSlider {
    public final View view;
    public int viewWidth;
    public int viewHeight;
    public int parentWidth;
    public int parentHeight;
    public ObjectAnimator animator;
    public boolean hiding = false;

    private static final int STATE_SHOWN = 1;
    private static final int STATE_HIDDEN = 2;
    private static final int STATE_SLIDING_IN = 3;
    private static final int STATE_SLIDING_OUT = 4;

    public ViewSlider(View view, int viewWidth, int viewHeight, int parentWidth, int parentHeight) {
        this.view = view;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    /**
     * Position just outside the parent on the chosen edge. Example: right edge with parentWidth
     * 1080 gives x = 1080. Left edge with viewWidth 300 gives x = -300.
     */
    public final int getTargetOffset() {
        switch (ListUtil.ordinal(4)) {
            case 0:
                return -viewWidth;
            case 1:
                return parentWidth;
            case 2:
                return -viewHeight;
            case 3:
                return parentHeight;
            default:
                throw new IllegalStateException();
        }
    }

    public final String getAnimatedProperty() {
        switch (ListUtil.ordinal(4)) {
            case 0:
            case 1:
                return "x";
            case 2:
            case 3:
                return "y";
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A running animator reports sliding out or sliding in according to hiding. When nothing runs,
     * a VISIBLE view counts as shown, and INVISIBLE or GONE both count as hidden.
     */
    public final int getState() {
        if (animator != null && animator.isRunning()) {
            if (hiding) {
                return STATE_SLIDING_OUT;
            }
            return STATE_SLIDING_IN;
        } else if (view.getVisibility() == View.VISIBLE) {
            return STATE_SHOWN;
        } else {
            return STATE_HIDDEN;
        }
    }

    public final boolean slideOut() {
        // Acts only when the view is shown or sliding in, and returns false otherwise. A running
        // slide-in is cancelled so that two animators do not drive the same property.
        if (getState() != STATE_SHOWN && getState() != STATE_SLIDING_IN) {
            return false;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        hiding = true;
        // Sizes are reread as slideIn does, so the offset follows the current layout.
        if (ViewCompat2.isLaidOut(view) && view.getHeight() > 0) {
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                parentWidth = ((ViewGroup) parent).getWidth();
                parentHeight = ((ViewGroup) parent).getHeight();
            }
        }
        int offset = getTargetOffset();
        // With a single value, the animator starts from the property's current value. An
        // interrupted slide-in therefore reverses from where it stopped.
        animator = ObjectAnimator.ofFloat(view, getAnimatedProperty(), offset).setDuration(200);
        animator.setInterpolator(new LinearInterpolator2(0));
        animator.addListener(new SlideOutListener(view, this));
        animator.start();

        return true;
    }

    public final void slideIn(View view, boolean instant) {
        WeakHashMap registry = ViewRegistry.views;
        // Sizes read before the first layout would be 0. The view is asked to lay out, and the
        // slide is retried 100 ms later through DelayedSlide, with the hiding flag left unchanged.
        if (!ViewCompat2.isLaidOut(view) || view.getHeight() <= 0) {
            // Not measured yet: retry once a layout pass has happened
            view.requestLayout();
            view.postDelayed(new DelayedSlide(0, this, view, instant), 100);
        } else {
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;
                parentWidth = parentGroup.getWidth();
                parentHeight = parentGroup.getHeight();
            }
            int finalPos;
            // Final resting position on the chosen edge. Example: right edge with parentWidth 1080
            // and viewWidth 300 gives x = 780; left and top edges rest at 0.
            switch (ListUtil.ordinal(4)) {
                case 0:
                case 2:
                    finalPos = 0;
                    break;
                case 1:
                    finalPos = parentWidth - viewWidth;
                    break;
                case 3:
                    finalPos = parentHeight - viewHeight;
                    break;
                default:
                    throw new IllegalStateException();
            }
            // Each slide-in starts from the off-screen offset rather than from the view's current
            // position.
            float startPos = getTargetOffset();

            animator = ObjectAnimator.ofFloat(view, this.getAnimatedProperty(), startPos, finalPos).setDuration(
                instant ?
                    0 :
                    200
            );
            animator.setInterpolator(new LinearInterpolator2(0));
            animator.addListener(new SlideInListener(view, this));
            animator.start();
        }
    }

    public final void reveal(View view, boolean instant) {
        // Hidden or sliding-out states cancel any running slide-out and clear hiding. slideIn is
        // still called in every state, so revealing a shown view replays the slide from
        // off-screen.
        if (getState() == STATE_HIDDEN || getState() == STATE_SLIDING_OUT) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            hiding = false;
        }

        slideIn(view, instant);
    }
}
