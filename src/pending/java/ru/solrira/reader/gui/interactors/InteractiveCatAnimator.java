/*
 * Plays three cat animations on the image views it is given and then returns them to a still
 * state. Each start method sets animating to true, swaps in animated vector drawables, posts timed
 * steps on a main-thread handler and triggers one vibration. The last step of each sequence calls
 * resetToDrawable. That sets a still cat face, hides the lightning, speech-bubble and
 * question-mark views, clears their view animations and sets animating back to false.
 * scheduleDrawable and startLightningAnimation clear every pending callback before they post, so a
 * new step replaces any older one; free also clears the queue.
 */
package ru.solrira.reader.gui.interactors;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.zalratec.books.R;

public class InteractiveCatAnimator {
	private static final String TAG = InteractiveCatAnimator.class.getSimpleName();

	@NonNull
	private final Context context;
	@NonNull
	private final ImageView catImage;
	@NonNull
	private final ImageView cloudImage;
	@NonNull
	private final ImageView lightningImage;

	private final ImageView speechBubbleImage;
	private final ImageView questionMarkImage;

	/**
	 * Bound to the main looper, so the delayed steps run on the UI thread where the views can be
	 * changed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reassigned on each cloud slide; only the latest animator is kept.
	 */
	private ObjectAnimator cloudAnimator;

	/**
	 * True from any start method until resetToDrawable runs. The fragment reads it to ignore taps
	 * during an animation.
	 */
	private boolean animating = false;
	private final CatPurringImitator purringImitator = new CatPurringImitator();
	/**
	 * -1 means not measured yet. It is read from the cloud's layout top on the first thunder
	 * animation.
	 */
	private int cloudRestY = -1;

	public InteractiveCatAnimator(@NonNull Context context, @NonNull ImageView catImage,
								  @NonNull ImageView cloudImage, @NonNull ImageView lightningImage,
								  @NonNull ImageView speechBubbleImage, @NonNull ImageView questionMarkImage) {
		this.context = context;
		this.catImage = catImage;
		this.cloudImage = cloudImage;
		this.lightningImage = lightningImage;

		this.speechBubbleImage = speechBubbleImage;
		this.questionMarkImage = questionMarkImage;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void free() {
		cancelPendingCallbacks();
	}

	public void startThunderAnimation() {
		animating = true;

		// Five lightning steps, 250 ms apart: steps 5 to 2 each post the next step, and step 1
		// posts retractCloud. The cloud therefore retracts about 1250 ms after the start.
		startLightningAnimation(5);

		// Because the test is <= 0, a measured top of 0 is read again on every thunder animation;
		// a negative top is clamped to 0.
		if (cloudRestY <= 0) {
			cloudRestY = cloudImage.getTop();

			if (cloudRestY < 0) {
				cloudRestY = 0;
			}
		}

		// The cloud is placed its own height above y = 0, then slides down to cloudRestY in 100
		// ms.
		cloudImage.setY(-cloudImage.getHeight());

		cloudAnimator = ObjectAnimator.ofFloat(cloudImage, "y", cloudRestY);
		cloudAnimator.setDuration(100);
		cloudAnimator.setInterpolator(new LinearOutSlowInInterpolator());
		cloudAnimator.start();

		cloudImage.setVisibility(View.VISIBLE);

		purringImitator.startPurring(context);
	}

	public void startDisappearingAnimation() {
		animating = true;

		long pauseTime = 3700L;
		long animationDuration = 1990L;

		// The drawable is scheduled before the question mark is posted. scheduleDrawable clears
		// all pending callbacks, so swapping the order would drop the question-mark step. The
		// confused face appears at 3700 ms and ends the sequence, and the question mark shows at
		// 1990 ms.
		scheduleDrawable((int) pauseTime, R.drawable.vd_cat_confused);

		AnimatedVectorDrawableCompat questionMarkVd = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_question);
		AnimatedVectorDrawableCompat catFaceVd = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_cat_face);

		// If create returns null, the cat keeps its current image, but the timers still run.
		if (catFaceVd != null) {
			catImage.setImageDrawable(catFaceVd);
			catFaceVd.start();
		}

		if (questionMarkVd != null) {
			questionMarkImage.setImageDrawable(questionMarkVd);

			handler.postDelayed(() -> showQuestionMark(questionMarkVd), animationDuration);
		}

		purringImitator.startPurring(context);
	}

	public void startDistortionAnimation() {
		animating = true;

		AnimatedVectorDrawableCompat catDistortedVd = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_cat_distorted);

		if (catDistortedVd != null) {
			catImage.setImageDrawable(catDistortedVd);
			catDistortedVd.start();
		}

		// The bubble fades in over 1000 ms. Its alpha is not kept after the fade, but VISIBLE
		// keeps it shown until resetToDrawable hides it.
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setFillAfter(false);
		fadeIn.setDuration(1000);
		fadeIn.setStartOffset(0);

		speechBubbleImage.startAnimation(fadeIn);
		speechBubbleImage.setVisibility(View.VISIBLE);

		// The stunned face at 1000 ms ends the sequence and hides the bubble.
		scheduleDrawable(1000, R.drawable.vd_cat_stunned);

		purringImitator.startPurring(context);
	}

	private void startLightningAnimation(int stepsLeft) {
		AnimatedVectorDrawableCompat catElectrifiedVd = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_cat_electrified);
		AnimatedVectorDrawableCompat lightningVd = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_lightning);

		cancelPendingCallbacks();

		// stepsLeft drops by one per 250 ms callback; only the step with 1 left ends the sequence.
		if (stepsLeft == 1) {
			handler.postDelayed(this::retractCloud, 250);
		} else {
			handler.postDelayed(() -> continueLightningAnimation(stepsLeft), 250);
		}

		// New drawables are created on each step, so every flash replays from its start.
		if (catElectrifiedVd != null) {
			catImage.setImageDrawable(catElectrifiedVd);
			catElectrifiedVd.start();
		}

		if (lightningVd != null) {
			lightningImage.setImageDrawable(lightningVd);
			lightningVd.start();
			lightningImage.setVisibility(View.VISIBLE);
		}
	}

	private void continueLightningAnimation(int stepsLeft) {
		startLightningAnimation(stepsLeft - 1);
	}

	/**
	 * The start is delayed until now, so the question mark animates only when it becomes visible.
	 */
	private void showQuestionMark(AnimatedVectorDrawableCompat scalableVectorDrawable) {
		scalableVectorDrawable.start();
		questionMarkImage.setVisibility(View.VISIBLE);
	}

	private void scheduleDrawable(int timeMs, int drawableId) {
		cancelPendingCallbacks();

		handler.postDelayed(() -> applyDrawable(drawableId), timeMs);
	}

	private void applyDrawable(int drawableId) {
		resetToDrawable(drawableId);
	}

	private void cancelPendingCallbacks() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * resetToDrawable runs first, so animating is already false while the cloud slides up. The
	 * cloud stays VISIBLE but ends one height above y = 0.
	 */
	private void retractCloud() {
		resetToDrawable(R.drawable.vd_cat_idle);

		cloudAnimator = ObjectAnimator.ofFloat(cloudImage, "y", -cloudImage.getHeight());
		cloudAnimator.setDuration(100);
		cloudAnimator.setInterpolator(new FastOutLinearInInterpolator());
		cloudAnimator.start();
	}

	private void resetToDrawable(@DrawableRes int drawableRes) {
		// A resource id of 0 skips the image change but still hides the overlays and clears
		// animating.
		if (this.context.getResources() != null && drawableRes != 0) {
			VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(this.context.getResources(), drawableRes, null);
			catImage.setImageDrawable(drawableCompat);
		}

		lightningImage.setVisibility(View.GONE);
		speechBubbleImage.setVisibility(View.GONE);
		questionMarkImage.setVisibility(View.GONE);

		catImage.setAnimation(null);
		lightningImage.setAnimation(null);
		speechBubbleImage.setAnimation(null);
		questionMarkImage.setAnimation(null);

		animating = false;
	}
}
