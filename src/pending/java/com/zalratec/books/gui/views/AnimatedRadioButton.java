package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalratec.books.R;

import java.util.ArrayList;

import unnamed.AnimationListener;
import unnamed.MediaHolder;
import unnamed.StyleableAttrs;
import unnamed.X6;
import unnamed.i7;

/**
 * Radio button with an animated checked icon. Checking it while enabled unchecks any other checked
 * CustomRadioButton in the same parent.
 */
public class AnimatedRadioButton extends CustomRadioButton {
	public final ImageView           checkedIcon;
	public final ImageView           backgroundImage;
	public final TextView            label;
	public       String              text;
	public final MediaHolder         animationCallbackHolder;
	public       i7                  stateDrawable;

	public AnimatedRadioButton(final Context context,
	                           @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		text = "";
		animationCallbackHolder = new MediaHolder(this);
		final View rootView =
				LayoutInflater
						.from(context)
						.inflate(R.layout.layout_animated_radio_button, this);
		checkedIcon = rootView.findViewById(R.id.imgIconChecked);
		backgroundImage = rootView.findViewById(R.id.imgBackground);
		label = rootView.findViewById(R.id.textView);
		super.setOnClickListener(internalClickListener);
		if (attrs != null) {
			final TypedArray a =
					context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.AnimatedRadioButton, 0, 0);
			try {
				final TypedValue typedValue = new TypedValue();
				// getString returns null when the attribute is absent. TextUtils.isEmpty treats
				// null as empty, so the label is hidden.
				text = a.getString(2);
				a.getValue(3, typedValue);
				final int drawableId = typedValue.resourceId;

				stateDrawable = i7.a(
                    this.getContext(), drawableId);
				checkedIcon.setImageDrawable(stateDrawable);
				final boolean isChecked =
						a.getBoolean(1, false);
				// setChecked already runs updateState, but the label is configured only
				// afterwards.
				setChecked(isChecked);
				if (TextUtils.isEmpty(text)) {
					label.setVisibility(GONE);
				} else {
					label.setTextColor(a.getColorStateList(0));
					label.setText(text);
				}
			} finally {
				a.recycle();
			}
			// Second pass, so the final state includes the label setup above.
			updateState();
		}
	}

	public AnimatedRadioButton(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Checked plus enabled shows the label and unchecks siblings. Checked alone drives the
	 * background, the callback registration and the animation.
	 */
	@Override
	public final void updateState() {
		if (checked && isEnabled()) {
			if (!TextUtils.isEmpty(text)) {
				label.setText(text);
				label.setVisibility(VISIBLE);
			}
			uncheckSiblings();
		}
		if (checked) {
			checkedIcon.setVisibility(View.VISIBLE);
			backgroundImage.setImageResource(R.drawable.shape_active_blue_circle);
			i7 animatedDrawableLoader = stateDrawable;
			// When field a holds a drawable, the callback goes straight onto it. Otherwise the
			// holder is tracked in list e, and a single listener d is attached to b.b.
			Drawable delegateDrawable = animatedDrawableLoader.a;
			if (delegateDrawable != null) {
				AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) delegateDrawable;
				// Created once and reused, so the same instance can later be unregistered.
				if (animationCallbackHolder.a == null) {
					animationCallbackHolder.a = new X6(animationCallbackHolder);
				}
				animatedVectorDrawable.registerAnimationCallback(animationCallbackHolder.a);
			} else if (animationCallbackHolder != null) {
				if (animatedDrawableLoader.e == null) {
					animatedDrawableLoader.e = new ArrayList<>();
				}
				// The contains check keeps the holder from being added twice when updateState runs
				// repeatedly while checked.
				if (!animatedDrawableLoader.e.contains(animationCallbackHolder)) {
					animatedDrawableLoader.e.add(animationCallbackHolder);
					// Listener d is shared by every holder in e and is only created when missing.
					if (animatedDrawableLoader.d == null) {
						animatedDrawableLoader.d = new AnimationListener(animatedDrawableLoader,
						                                                 1);
					}
					animatedDrawableLoader.b.b.addListener(animatedDrawableLoader.d);
				}
			}
			// Started after the callback is attached, so this run is observed.
			stateDrawable.start();
		} else {
			// The icon stays visible when unchecked. Only the background and the animation change.
			checkedIcon.setVisibility(View.VISIBLE);
			backgroundImage.setImageResource(R.drawable.shape_inactive_blue_circle);
			i7 animatedDrawableLoader = stateDrawable;
			Drawable delegateDrawable = animatedDrawableLoader.a;
			if (delegateDrawable != null) {
				AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) delegateDrawable;
				if (animationCallbackHolder.a == null) {
					animationCallbackHolder.a = new X6(animationCallbackHolder);
				}
				animatedVectorDrawable.unregisterAnimationCallback(animationCallbackHolder.a);
			}
			if (animatedDrawableLoader.e != null && animationCallbackHolder != null) {
				animatedDrawableLoader.e.remove(animationCallbackHolder);
				// Listener d is detached only when no holder remains in e. It is then cleared so
				// the next check recreates it.
				if (animatedDrawableLoader.e.size() == 0) {
					if (animatedDrawableLoader.d != null) {
						animatedDrawableLoader.b.b.removeListener(
								animatedDrawableLoader.d);
						animatedDrawableLoader.d = null;
					}
				}
			}
			stateDrawable.stop();
		}
	}
}
