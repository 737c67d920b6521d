/*
 * AppCompat radio button that reports a tap on an already checked button to a separate listener,
 * and applies optional button and background drawables from XML through AppCompatResources. The
 * hook is in toggle, which the radio button runs on a click. The listener is called before the
 * default toggle, and the default toggle leaves a checked radio button checked.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.zalratec.books.R;

public class ClickDetectRadioButton extends AppCompatRadioButton {
	/**
	 * Called from toggle when the button is already checked or when clickWhenChecked is set; while
	 * it is null, no call is made.
	 */
	public OnClickListener checkedClickListener;
	/**
	 * When true, every toggle calls checkedClickListener, whether or not the button is checked.
	 */
	public boolean         clickWhenChecked = false;

	public ClickDetectRadioButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		applyStyleAttributes(context, attrs);
	}

	public ClickDetectRadioButton(
			final Context context,
			final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		applyStyleAttributes(context, attrs);
	}

	public final void applyStyleAttributes(final Context context, final AttributeSet attrs) {
		if (attrs != null) {
			final TypedArray a =
					context.getTheme().obtainStyledAttributes(attrs, R.styleable.ClickDetectRadioButton, 0, 0);
			try {
				// -1 when the attribute is absent. Only a non-null drawable is applied,
				// which holds for both the button and the background.
				final int buttonDrawableId = a.getResourceId(R.styleable.ClickDetectRadioButton_android_button, -1);
				final Drawable buttonDrawable = buttonDrawableId != -1
						? AppCompatResources.getDrawable(getContext(), buttonDrawableId) : null;
				if (buttonDrawable != null) {
					setButtonDrawable(buttonDrawable);
				}
				final int backgroundId = a.getResourceId(R.styleable.ClickDetectRadioButton_android_background, -1);
				final Drawable backgroundDrawable = backgroundId != -1
						? AppCompatResources.getDrawable(getContext(), backgroundId) : null;
				if (backgroundDrawable != null) {
					setBackgroundDrawable(backgroundDrawable);
				}
			} finally {
				a.recycle();
			}
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the calls.
	 */
	public void setOnCheckedButtonClickListener(final OnClickListener listener) {
		checkedClickListener = listener;
	}

	@Override
	public final void toggle() {
		// isChecked is read before super.toggle, so the listener sees the state from before the
		// click. An unchecked button with clickWhenChecked false goes straight to the default
		// toggle.
		if (super.isChecked() || clickWhenChecked) {
			if (checkedClickListener != null) {
				checkedClickListener.onClick(this);
			}
		}
		super.toggle();
	}
}
