/*
 * Drives an indeterminate linear progress animation by animating animationFraction through the
 * ANIMATION_FRACTION property. startAnimator lazily creates a looping animator that runs the
 * fraction from 0 to 1 every 1800 ms, plus an end animator that finishes the current cycle; each
 * gets an AnimatorStateListener with its own mode. requestCancelAfterCycle swaps the loop for the
 * end animator. startAnimator and resetProperties share the same reset of segmentIndex and the
 * first two segment colors.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.google.android.material.progressindicator.LinearProgressIndicatorSpec;
import com.zalratec.books.R;

public final class LinearIndeterminateDrawable extends BookDatabaseAccess {
	public static final int[] HEAD_DELAYS = new int[]{533, 567, 850, 750};
	public static final int[] TAIL_DELAYS = new int[]{1267, 1000, 333, 0};
	public static final FloatAnimationProperty ANIMATION_FRACTION = new FloatAnimationProperty(Float.class, "animationFraction", 16);
	public final LinearProgressIndicatorSpec spec;
	public final Interpolator[] interpolators;
	public ObjectAnimator animator;
	public ObjectAnimator endAnimator;
	public int segmentIndex = 0;
	public float animationFraction;
	public AnimationCallback animationCallback = null;
	public boolean restartPending;
	
	public LinearIndeterminateDrawable(Context context, LinearProgressIndicatorSpec spec) {
		super(2);
		this.spec = spec;
		this.interpolators = new Interpolator[]{AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line1_head_interpolator), AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line1_tail_interpolator), AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line2_head_interpolator), AnimationUtils.loadInterpolator(context, R.anim.linear_indeterminate_line2_tail_interpolator)};
	}
	
	@Override
	public final void cancelAnimator() {
		Animator animator = this.animator;
		if (animator != null) {
			animator.cancel();
		}
	}
	
	@Override
	public final void resetProperties() {
		this.segmentIndex = 0;
		// This is the first indicator color composited with the drawable's alpha; segmentColors
		// must be an int array with at least two entries.
		int color = Cp949Decoder.compositeWithAlpha(this.spec.c[0], ((AnimatedDrawable) this.drawable).alpha);
		int[] indicatorColors = (int[]) this.segmentColors;
		indicatorColors[0] = color;
		indicatorColors[1] = color;
	}
	
	@Override
	public final void registerCallback(DrawableAnimationCallback callback) {
		this.animationCallback = callback;
	}
	
	@Override
	public final void requestCancelAfterCycle() {
		// Does nothing before startAnimator or while the end animator is already running. If the
		// drawable is hidden, the loop is cancelled and no end run starts. The end run keeps the
		// loop's speed: from fraction 0.25 it lasts 1800 × 0.75 = 1350 ms.
		if (this.endAnimator != null && !this.endAnimator.isRunning()) {
			this.cancelAnimator();
			if (((AnimatedDrawable) this.drawable).isVisible()) {
				this.endAnimator.setFloatValues(new float[]{this.animationFraction, 1.0F});
				this.endAnimator.setDuration((long) (1800.0F * (1.0F - this.animationFraction)));
				this.endAnimator.start();
				return;
			}
		}
		
	}
	
	@Override
	public final void startAnimator() {
		if (this.animator == null) {
			this.animator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, new float[]{0.0F, 1.0F});
			this.animator.setDuration(1800L);
			// A null interpolator gives linear timing, so the fraction follows elapsed time.
			this.animator.setInterpolator(null);
			// A repeat count of -1 repeats until the animator is cancelled.
			this.animator.setRepeatCount(-1);
			this.animator.addListener(new AnimatorStateListener(this, 0));
		}
		
		if (this.endAnimator == null) {
			// With a single value, the animator starts from the property's current value;
			// requestCancelAfterCycle sets both ends explicitly before each run.
			this.endAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, new float[]{1.0F});
			this.endAnimator.setDuration(1800L);
			this.endAnimator.setInterpolator(null);
			this.endAnimator.addListener(new AnimatorStateListener(this, 1));
		}
		
		this.segmentIndex = 0;
		int color = Cp949Decoder.compositeWithAlpha(this.spec.c[0], ((AnimatedDrawable) this.drawable).alpha);
		int[] indicatorColors = (int[]) this.segmentColors;
		indicatorColors[0] = color;
		indicatorColors[1] = color;
		this.animator.start();
	}
	
	@Override
	public final void unregisterCallback() {
		this.animationCallback = null;
	}
}
