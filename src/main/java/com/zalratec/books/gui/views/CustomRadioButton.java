/*
 * Base for layout-based radio buttons that keep their own checked flag and allow only one checked
 * button among the CustomRadioButton children of the same parent. Subclasses implement
 * updateState, which runs after every setChecked and setEnabled call. Clicks go through
 * internalClickListener, which checks this button, unchecks its siblings and then calls the
 * listener passed to setOnClickListener.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public abstract class CustomRadioButton extends RelativeLayout {
	public View.OnClickListener clickListener;
	public boolean checked;
	/**
	 * Checks this button before the caller's listener runs, so that listener already sees the new
	 * state.
	 */
	public final  View.OnClickListener internalClickListener = v -> {
		setChecked(true);
		uncheckSiblings();
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	};


	public CustomRadioButton(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public abstract void updateState();

	public CustomRadioButton(
			final Context context,
			@Nullable final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Scans only the direct children of the parent and skips this button; each checked sibling
	 * gets setChecked(false), which runs its own updateState. Before the view has a parent,
	 * nothing happens.
	 */
	public final void uncheckSiblings() {
		final ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				final View child = parent.getChildAt(i);
				if (child instanceof CustomRadioButton) {
					final CustomRadioButton radioButton = (CustomRadioButton) child;
					if (radioButton.checked && radioButton != this) {
						radioButton.setChecked(false);
					}
				}
			}
		}
	}

	public void setChecked(final boolean isChecked) {
		checked = isChecked;
		updateState();
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		updateState();
	}

	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		// The caller's listener is stored and the internal listener is installed in its place, so
		// a click checks the button first.
		clickListener = listener;
		super.setOnClickListener(internalClickListener);
	}
}
