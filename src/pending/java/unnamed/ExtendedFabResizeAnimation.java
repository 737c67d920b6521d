/*
 * Animates an extended floating action button between its current size and the size a FabSize
 * gives. createAnimator takes the set motion spec, or loads and caches the default size-change
 * spec. It retargets the width and height values from the view's current size to the provider's,
 * then builds the animator. onAnimationStart cancels any animator still tracked and records the
 * new one; onAnimationEnd clears it and copies the provider's layout size onto the button.
 * performNow applies the same end state without animating, and shouldCancel skips the change when
 * there is nothing to do.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.zalratec.books.R;

public final class ExtendedFabResizeAnimation extends FabMotionStrategy {
    public final ExtendedFloatingActionButton fab;
    public final FabSize sizeProvider;
    public final boolean extended;

    public ExtendedFabResizeAnimation(
            ExtendedFloatingActionButton fab,
            AppDelegate appDelegate,
            FabSize sizeProvider,
            boolean extended) {
        super(fab, appDelegate);
        this.fab = fab;
        this.sizeProvider = sizeProvider;
        this.extended = extended;
    }

    @Override
    public final AnimatorSet createAnimator() {
        // A spec set on the strategy wins; otherwise the default spec is loaded from the resource
        // once and kept in defaultMotionSpec for later calls.
        FabMotionSpec animatorSets = this.motionSpec;
        if (animatorSets == null) {
            FabMotionSpec cachedAnimators = this.defaultMotionSpec;
            if (cachedAnimators == null) {
                cachedAnimators = FabMotionSpec.fromResource(this.context, R.animator.mtrl_extended_fab_change_size_motion_spec);
                this.defaultMotionSpec = cachedAnimators;
            }

            animatorSets = cachedAnimators;
            animatorSets.getClass();
        }

        boolean hasWidth = animatorSets.hasPropertyValues("width");
        ValuesMap targets = animatorSets.propertyValues;
        FabSize sizeProvider = this.sizeProvider;
        View fabView = this.fab;
        if (hasWidth) {
            PropertyValuesHolder[] widthHolder = animatorSets.getPropertyValues("width");
            // Only the first holder is retargeted, from the view's current width to the
            // provider's; e.g. a button 56 wide growing to 200 animates from 56 to 200.
            widthHolder[0].setFloatValues(
                    fabView.getWidth(),
                    sizeProvider.getWidth());
            // The edited holders are put back into the spec's value map before the animator is
            // built from that spec.
            targets.put("width", widthHolder);
        }

        if (animatorSets.hasPropertyValues("height")) {
            PropertyValuesHolder[] heightHolder = animatorSets.getPropertyValues("height");
            heightHolder[0].setFloatValues(
                    fabView.getHeight(),
                    sizeProvider.getHeight());
            targets.put("height", heightHolder);
        }

        return this.buildAnimator(animatorSets);
    }

    @Override
    public final int getDefaultMotionSpecResource() {
        return R.animator.mtrl_extended_fab_change_size_motion_spec;
    }

    @Override
    public final void onAnimationEnd() {
        // Clearing the tracked animator means the next start finds nothing left to cancel.
        this.tracker.delegate = null;
        this.fab.setHorizontallyScrolling(false);
        ViewGroup.LayoutParams layout = this.fab.getLayoutParams();
        if (layout == null) {
            return;
        }

        FabSize sizeProvider = this.sizeProvider;
        // The final size is copied from the provider's layout params, so the layout ends at the
        // provider's declared width and height rather than at an animated value.
        layout.width = sizeProvider.getLayoutParams().width;
        layout.height = sizeProvider.getLayoutParams().height;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        AppDelegate delegate = this.tracker;
        // Only one resize runs at a time: an animator still tracked from an earlier change is
        // cancelled before the new one is recorded.
        Animator oldAnimator = (Animator) delegate.delegate;
        if (oldAnimator != null) {
            oldAnimator.cancel();
        }

        delegate.delegate = animator;
        boolean extended = this.extended;
        // The x flag takes the target state as soon as the animation starts; shouldCancel compares
        // against this flag.
        this.fab.x = extended;
        this.fab.setHorizontallyScrolling(true);
    }

    @Override
    public final void performNow() {
        boolean extended = this.extended;
        this.fab.x = extended;
        ViewGroup.LayoutParams layout = this.fab.getLayoutParams();
        if (layout == null) {
            return;
        }

        FabSize sizeProvider = this.sizeProvider;
        layout.width = sizeProvider.getLayoutParams().width;
        layout.height = sizeProvider.getLayoutParams().height;
        // Unlike onAnimationEnd, this path asks for a new layout itself after changing the params.
        this.fab.requestLayout();
    }

    @Override
    public final boolean shouldCancel() {
        ExtendedFloatingActionButton fabView = this.fab;
        boolean extended = this.extended;
        boolean isExtended = fabView.x;
        // The change is cancelled when the button is already in the target state, or when it has
        // no icon or empty text.
        return extended == isExtended
               || fabView.getIcon() == null
               || TextUtils.isEmpty(fabView.getText());
    }
}
