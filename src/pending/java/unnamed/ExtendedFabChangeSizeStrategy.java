/*
 * Motion strategy that animates an ExtendedFloatingActionButton between its current size and the
 * size from a SizeProvider, in the direction set by expanding. createAnimator fills the chosen
 * spec's width, height, padding and label opacity, running from the button's current values to the
 * provider's targets. prepareLayout applies the target layout and padding. setCurrentAnimator and
 * resetState bracket a run: they store or clear the animator in the shared tracker and set or
 * clear the button's D flag and horizontal scrolling. shouldCancel skips the change when expanding
 * equals the button's C field, or when the icon or text is missing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.zalratec.books.R;

import java.util.WeakHashMap;

public final class ExtendedFabChangeSizeStrategy extends FabMotionStrategy {
    public final boolean expanding;
    public final ExtendedFloatingActionButton button;
    public final SizeProvider sizeProvider;

    @Override
    public final AnimatorSet createAnimator() {
        FabMotionSpec spec = motionSpec;
        final ExtendedFloatingActionButton button = this.button;
        // A spec set on the strategy wins. Otherwise the resource spec for this direction is
        // loaded on first use and kept in defaultMotionSpec.
        if (spec == null) {
            if (defaultMotionSpec == null) {
                defaultMotionSpec = FabMotionSpec.createFromResource(context, getMotionSpecId());
            }
            spec = defaultMotionSpec;
        }
        if (spec.hasPropertyValues("width")) {
            PropertyValuesHolder[] values = spec.getPropertyValues("width");
            // Only the first holder of each property is changed. Its start value is the button's
            // size when the animator is built.
            values[0].setFloatValues(button.getWidth(), sizeProvider.getWidth());
            spec.setPropertyValues("width", values);
        }
        if (spec.hasPropertyValues("height")) {
            PropertyValuesHolder[] values = spec.getPropertyValues("height");
            values[0].setFloatValues(button.getHeight(), sizeProvider.getHeight());
            spec.setPropertyValues("height", values);
        }
        if (spec.hasPropertyValues("paddingStart")) {
            PropertyValuesHolder[] values = spec.getPropertyValues("paddingStart");
            final WeakHashMap<?, ?> animators = ViewCompat.a;
            values[0].setFloatValues(ViewPaddingCompat.getPaddingStart(button), sizeProvider.getPaddingStart());
            spec.setPropertyValues("paddingStart", values);
        }
        if (spec.hasPropertyValues("paddingEnd")) {
            PropertyValuesHolder[] values = spec.getPropertyValues("paddingEnd");
            final WeakHashMap<?, ?> animators = ViewCompat.a;
            values[0].setFloatValues(ViewPaddingCompat.getPaddingEnd(button), sizeProvider.getPaddingEnd());
            spec.setPropertyValues("paddingEnd", values);
        }
        if (spec.hasPropertyValues("labelOpacity")) {
            PropertyValuesHolder[] values = spec.getPropertyValues("labelOpacity");
            // Label opacity runs from 0 to 1 when expanding and from 1 to 0 when collapsing.
            final float from = expanding ? 0.0F : 1.0F;
            final float to = !expanding ? 0.0F : 1.0F;
            values[0].setFloatValues(from, to);
            spec.setPropertyValues("labelOpacity", values);
        }
        return buildAnimatorSet(spec);
    }

    @Override
    public final int getMotionSpecId() {
        final boolean b = expanding;
        int i = R.animator.mtrl_extended_fab_change_size_collapse_motion_spec;
        // The expand spec is used when expanding, otherwise the collapse spec. This id matters
        // only when no spec was set on the strategy.
        if (b) {
            i = R.animator.mtrl_extended_fab_change_size_expand_motion_spec;
        }
        return i;
    }

    @Override
    public final void resetState() {
        // Clearing the tracker means the next setCurrentAnimator has no earlier animator to
        // cancel.
        tracker.animator = null;
        final ExtendedFloatingActionButton button = this.button;
        button.D = false;
        button.setHorizontallyScrolling(false);
        final ViewGroup.LayoutParams params = button.getLayoutParams();
        // Without layout params the final size is not written.
        if (params == null) {
            return;
        }
        final SizeProvider sizeProvider = this.sizeProvider;
        // The final size comes from the provider's layout params, not from the last animated width
        // and height.
        params.width = sizeProvider.getLayoutParams().width;
        params.height = sizeProvider.getLayoutParams().height;
    }

    @Override
    public final void setCurrentAnimator(Animator animator) {
        final LinkDestination destination = tracker;
        final Animator current = (Animator) destination.animator;
        // An animator still held by the tracker is cancelled before the new one replaces it, so an
        // unfinished size change is stopped first.
        if (current != null) {
            current.cancel();
        }
        destination.animator = animator;
        final boolean expanding = this.expanding;
        final ExtendedFloatingActionButton button = this.button;
        button.C = expanding;
        button.D = true;
        button.setHorizontallyScrolling(true);
    }

    @Override
    public final void prepareLayout() {
        final ExtendedFloatingActionButton button = this.button;
        final boolean expanding = this.expanding;
        button.C = expanding;
        final ViewGroup.LayoutParams params = button.getLayoutParams();
        if (params == null) {
            return;
        }
        // Only a collapse saves the current width and height into G and H, before they are
        // overwritten below.
        if (!expanding) {
            button.G = params.width;
            button.H = params.height;
        }
        final SizeProvider sizeProvider = this.sizeProvider;
        params.width = sizeProvider.getLayoutParams().width;
        params.height = sizeProvider.getLayoutParams().height;
        final int paddingStart = sizeProvider.getPaddingStart();
        final int topPadding = button.getPaddingTop();
        final int paddingEnd = sizeProvider.getPaddingEnd();
        final int bottomPadding = button.getPaddingBottom();
        final WeakHashMap<?, ?> animators = ViewCompat.a;
        // Top and bottom padding stay as they are; only start and end padding take the provider's
        // values.
        ViewPaddingCompat.setPaddingRelative(button, paddingStart, topPadding, paddingEnd, bottomPadding);
        button.requestLayout();
    }

    @Override
    public final boolean shouldCancel() {
        final ExtendedFloatingActionButton button = this.button;
        // Example: expanding true with C already true cancels. So does a button with no icon or
        // with empty text.
        return expanding == button.C || button.getIcon() == null || TextUtils.isEmpty(button.getText());
    }

    public ExtendedFabChangeSizeStrategy(final ExtendedFloatingActionButton button, LinkDestination destination, final SizeProvider sizeProvider, boolean expanding) {
        super(button, destination);
        this.button = button;
        this.sizeProvider = sizeProvider;
        this.expanding = expanding;
    }
}
