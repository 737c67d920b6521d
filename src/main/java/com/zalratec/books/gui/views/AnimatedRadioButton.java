/*
 * Radio button built from an inflated layout with an icon, a background image and a label, whose
 * icon holds an animated vector drawable that plays while the button is checked. Clicks go through
 * the base class's internal listener, which checks this button and unchecks sibling
 * CustomRadioButtons; updateState then swaps the background circle and starts or stops the
 * animation. The drawable, text, text colour and initial checked state come from XML attributes,
 * and the constructor only creates stateDrawable when attributes are supplied.
 */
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

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public class AnimatedRadioButton extends CustomRadioButton {
	public final ImageView           checkedIcon;
	public final ImageView           backgroundImage;
	public final TextView            label;
	public       String              text;
	/**
	 * Kept as one instance so that the register call in the checked branch and the unregister call
	 * in the unchecked branch act on the same callback.
	 */
	public final Animatable2Compat.AnimationCallback animationCallbackHolder;
	public       AnimatedVectorDrawableCompat stateDrawable;

	public AnimatedRadioButton(final Context context,
	                           @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		text = "";
		animationCallbackHolder = new Animatable2Compat.AnimationCallback() {
		};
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
					context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnimatedRadioButton, 0, 0);
			try {
				final TypedValue typedValue = new TypedValue();
				text = a.getString(R.styleable.AnimatedRadioButton_android_text);
				// AnimatedVectorDrawableCompat.create takes a resource id, so only the id is read
				// from the attribute value.
				a.getValue(R.styleable.AnimatedRadioButton_android_drawable, typedValue);
				final int drawableId = typedValue.resourceId;

				stateDrawable = AnimatedVectorDrawableCompat.create(
                    this.getContext(), drawableId);
				checkedIcon.setImageDrawable(stateDrawable);
				final boolean isChecked =
						a.getBoolean(R.styleable.AnimatedRadioButton_android_checked, false);
				// setChecked runs updateState, so stateDrawable must be set before this line;
				// during construction the view has no parent yet, so the sibling pass finds
				// nothing to uncheck.
				setChecked(isChecked);
				// Missing or empty text hides the label completely; otherwise the optional text
				// colour is applied before the text is set.
				if (TextUtils.isEmpty(text)) {
					label.setVisibility(GONE);
				} else {
					if (a.hasValue(R.styleable.AnimatedRadioButton_android_textColor)) {
						label.setTextColor(a.getColorStateList(R.styleable.AnimatedRadioButton_android_textColor));
					}
					label.setText(text);
				}
			} finally {
				a.recycle();
			}
			// Repeats the state pass after recycling, so the label, background and animation match
			// checked and the enabled flag.
			updateState();
		}
	}

	public AnimatedRadioButton(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public final void updateState() {
		// Only an enabled checked button shows its label and unchecks its siblings; a disabled
		// checked button leaves its siblings as they are.
		if (checked && isEnabled()) {
			if (!TextUtils.isEmpty(text)) {
				label.setText(text);
				label.setVisibility(VISIBLE);
			}
			uncheckSiblings();
		}
		// The background and animation depend on checked alone, whatever the enabled flag: the
		// active circle with the animation running, or the inactive circle with the animation
		// stopped and its callback removed.
		if (checked) {
			checkedIcon.setVisibility(View.VISIBLE);
			backgroundImage.setImageResource(R.drawable.shape_active_blue_circle);
			stateDrawable.registerAnimationCallback(animationCallbackHolder);
			stateDrawable.start();
		} else {
			checkedIcon.setVisibility(View.VISIBLE);
			backgroundImage.setImageResource(R.drawable.shape_inactive_blue_circle);
			stateDrawable.unregisterAnimationCallback(animationCallbackHolder);
			stateDrawable.stop();
		}
	}
}
