/*
 * Radio button with an icon and a label. The checked state is shown through the icon's drawable
 * state, and the label appears only while the button is checked and enabled. The icon drawable
 * from XML is wrapped and tinted with iconTint, so a state-aware tint list can colour it by the
 * checked state that updateState pushes. Click handling and sibling unchecking come from the base
 * class, as for the other CustomRadioButton types.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalratec.books.R;

public class ImageRadioButton extends CustomRadioButton {
	public final ImageView iconView;
	public final TextView  labelView;
	/**
	 * Text shown while the button is checked; null or empty keeps the label hidden.
	 */
	public       String    label;

	public ImageRadioButton(final Context context,
	                        @Nullable final AttributeSet attrs,
	                        final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final View rootView =
				LayoutInflater
						.from(context)
						.inflate(R.layout.layout_image_radio_button, this);
		iconView = rootView.findViewById(R.id.imgButton);
		labelView = rootView.findViewById(R.id.textView);
		super.setOnClickListener(internalClickListener);
		if (attrs != null) {
			final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageRadioButton,
			                                                               0, 0);
			try {
				final TypedValue typedValue = new TypedValue();
				label = a.getString(R.styleable.ImageRadioButton_android_text);
				a.getValue(R.styleable.ImageRadioButton_android_drawable, typedValue);
				// Written straight to the field rather than through setChecked, so updateState
				// runs once, after the icon and label are set up.
				checked = a.getBoolean(R.styleable.ImageRadioButton_android_checked, false);
				final ColorStateList iconTint =
						a.getColorStateList(R.styleable.ImageRadioButton_iconTint);
				labelView.setTextColor(a
						                       .getColorStateList(R.styleable.ImageRadioButton_android_textColor));
				final Drawable stateDrawable =
						a.getDrawable(R.styleable.ImageRadioButton_android_drawable);
				// Without an android:drawable attribute, the layout's own icon is kept.
				if (stateDrawable != null) {
					final Drawable wrappedStateDrawable =
							DrawableCompat.wrap(stateDrawable);
					// SRC_IN keeps the drawable's shape and replaces its colours with the tint
					// colour.
					DrawableCompat.setTintList(wrappedStateDrawable,
					                                iconTint);
					DrawableCompat.setTintMode(wrappedStateDrawable,
					                               PorterDuff.Mode.SRC_IN);
					iconView.setImageDrawable(wrappedStateDrawable);
				}
			} finally {
				a.recycle();
			}
			updateState();
		}
	}

	public ImageRadioButton(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public final void updateState() {
		if (checked && isEnabled()) {
			// With merge set to true, the checked state is added to the icon's own states, so the
			// tint list picks its checked colour.
			iconView.setImageState(new int[]{android.R.attr.state_checked}, true);
			if (!TextUtils.isEmpty(label)) {
				labelView.setText(label);
				labelView.setVisibility(VISIBLE);
			}
			uncheckSiblings();
		} else {
			// The negated attribute id states "not checked". A disabled button lands here even
			// when checked is true, and its label is hidden.
			iconView.setImageState(new int[]{-android.R.attr.state_checked}, true);
			labelView.setVisibility(GONE);
		}
		// Redraws in both branches, so the new tint shows at once.
		iconView.invalidate();
	}
}
