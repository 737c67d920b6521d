/*
 * One animator listener class serves many unrelated owners: the type given at construction decides
 * how target is cast and what each of the start, end and cancel callbacks does. Most branches
 * either clear the owner's reference to its running animation or forward to the owner's own start,
 * end and cancel methods. Other branches restart a pending animator, clear a view's clip bounds,
 * or post work for each registered callback. Types that a callback does not list fall back to the
 * adapter's empty default, except in onAnimationEnd, where the default branch treats target as an
 * AnimationTracker.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.transition.Transition;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class AnimationListener extends AnimatorListenerAdapter {
    public final int type;
    /**
     * Must be of the class that the branch for this type casts to, or the callback throws
     * ClassCastException.
     */
    public final Object target;

    public AnimationListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.type) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                // Cancel and end clear the same two fields for type 0, so the layout is reset
                // whichever way the animation stops.
                actionBarOverlayLayout.w = null;
                actionBarOverlayLayout.j = false;
                break;
            case 5:
                ((AnimatorCallbackTarget) this.target).onCancel();
                break;
            case 9:
                ((AnimationTracker) this.target).onCancel();
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i2 = 0;
        Object obj = this.target;
        switch (this.type) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) obj;
                actionBarOverlayLayout.w = null;
                actionBarOverlayLayout.j = false;
                break;
            case 1:
                // The loop walks a copy of the callback list, so it is not affected if the list
                // changes while posts are queued.
                ArrayList arrayList = new ArrayList(((AnimatedDrawableLoader) obj).callbacks);
                int size = arrayList.size();
                while (i2 < size) {
                    MediaHolder mediaHolder = (MediaHolder) arrayList.get(i2);
                    // Each callback is handed to its owner's host through post rather than being
                    // run inside this end callback.
                    mediaHolder.owner.host.post(new DispatchRunnable(mediaHolder, 2));
                    i2++;
                }
                break;
            case 2:
                WeakHashMap weakHashMap = ViewCompatHelper.propertyAnimators;
                ((View) obj).setClipBounds(null);
                break;
            case 3:
                DropdownController widgetDropdownHelper = (DropdownController) obj;
                // The checked state is applied before the pending animator starts, so the
                // follow-up animation begins only once this one has ended.
                widgetDropdownHelper.checkable.setChecked(widgetDropdownHelper.checkedState);
                widgetDropdownHelper.pendingAnimator.start();
                break;
            case 4:
                ((ExpandableTransformationBehavior) obj).b = null;
                break;
            case 5:
                ((AnimatorCallbackTarget) obj).onEnd();
                break;
            case 6:
                ((HideBottomViewOnScrollBehavior) obj).d = null;
                break;
            case 7:
                ShelfHelper shelfHelper = (ShelfHelper) obj;
                // The identity check clears secondary only when it still holds the animator that
                // just ended. If a newer animator was stored in the meantime, it is left in place.
                if (((ValueAnimator) shelfHelper.secondary) == animator) {
                    shelfHelper.secondary = null;
                    break;
                }
                break;
            case 8:
                ((Transition) obj).m();
                // The listener removes itself after notifying, so later runs of the same animator
                // do not call m again.
                animator.removeListener(this);
                break;
            default:
                ((AnimationTracker) obj).onEnd();
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.type) {
            case 1:
                ArrayList arrayList = new ArrayList(((AnimatedDrawableLoader) this.target).callbacks);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((MediaHolder) arrayList.get(i)).getClass();
                }
                break;
            case 5:
                ((AnimatorCallbackTarget) this.target).onStart(animator);
                break;
            case 9:
                ((AnimationTracker) this.target).onStart();
                break;
            default:
                super.onAnimationStart(animator);
                break;
        }
    }

    /**
     * Fixes the type at 9. The view argument is not stored.
     */
    public AnimationListener(AnimationTracker tracker, View view) {
        this.type = 9;
        this.target = tracker;
    }
}
