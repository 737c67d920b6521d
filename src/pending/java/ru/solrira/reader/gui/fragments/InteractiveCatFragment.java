/*
 * Shows the cat and its overlay images and passes every click and touch on the cat to a presenter.
 * The presenter answers by calling startAnimation with its current model. startAnimation drops the
 * request if there is no context or animator, or if an animation is already running. Otherwise it
 * picks the animator method from the model's animation id and reports back, so the presenter can
 * advance the model. The animator is built in onCreateView, and its pending callbacks are
 * cancelled in onDestroyView.
 */
package ru.solrira.reader.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalratec.books.R;

import ru.solrira.reader.gui.interactors.InteractiveCatAnimator;
import ru.solrira.reader.mvp.models.InteractiveCatModel;
import ru.solrira.reader.mvp.presenters.InteractiveCatPresenter;
import ru.solrira.reader.mvp.views.InteractiveCatView;

public class InteractiveCatFragment extends Fragment implements InteractiveCatView {
	private ImageView catImage;
	private ImageView lightningImage;
	private ImageView cloudImage;
	private ImageView speechBubbleImage;
	private ImageView questionMarkImage;

	/**
	 * The presenter is created with the fragment instance, so its model survives when the view is
	 * destroyed and recreated.
	 */
	private InteractiveCatPresenter presenter = new InteractiveCatPresenter(this);
	/**
	 * Stays null if onCreateView found no context; startAnimation checks for this.
	 */
	private InteractiveCatAnimator animator;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interactive_cat, container, false);

		catImage = view.findViewById(R.id.imgInteractiveCat);
		lightningImage = view.findViewById(R.id.imgLightning);
		cloudImage = view.findViewById(R.id.imgCloud);
		speechBubbleImage = view.findViewById(R.id.imgSpeechBubble);
		questionMarkImage = view.findViewById(R.id.imgQuestionMark);

		VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.vd_cat_idle, null);
		catImage.setImageDrawable(drawableCompat);

		catImage.setOnClickListener(this::onCatClicked);
		catImage.setOnTouchListener(this::onCatTouched);

		// The animator gets the application context, not the hosting activity.
		Context context = inflater.getContext();
		if (context != null) {
			animator = new InteractiveCatAnimator(context.getApplicationContext(),
					catImage, cloudImage, lightningImage, speechBubbleImage, questionMarkImage);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (animator != null) {
			animator.free();
		}
	}

	private void onCatClicked(View view) {
		presenter.onCatClicked();
	}

	/**
	 * The touch listener returns the presenter's value, true, so the event is consumed. Each touch
	 * event calls startAnimation, and events that arrive while an animation runs are dropped by
	 * its guard.
	 */
	private boolean onCatTouched(View view, MotionEvent event) {
		return presenter.onCatTouched();
	}

	@Override
	public void startAnimation(@NonNull InteractiveCatModel model) {
		// An early return here skips onAnimationStarted, so the model does not advance and the
		// same animation plays on the next tap.
		if (getContext() == null || animator == null || animator.isAnimating()) {
			return;
		}

		int animation = model.getCurrentAnimation();

		// An id outside 0 to 2 starts nothing, but the presenter is still told, so the model
		// advances anyway.
		if (animation == InteractiveCatModel.ANIMATION_THUNDER) {
			animator.startThunderAnimation();
		} else if (animation == InteractiveCatModel.ANIMATION_DISAPPEAR) {
			animator.startDisappearingAnimation();
		} else if (animation == InteractiveCatModel.ANIMATION_DISTORT) {
			animator.startDistortionAnimation();
		}

		// The model advances after the start, for example from ANIMATION_THUNDER (0) to
		// ANIMATION_DISAPPEAR (1).
		presenter.onAnimationStarted();
	}
}
