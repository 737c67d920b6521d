/*
 * An image view whose performClick override only forwards to the superclass, so clicks behave
 * exactly as in the base compat image view; the class adds no state or touch handling of its own.
 */
package com.zalratec.books.gui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Touchable image view.
 */
public class TouchableImageView extends AppCompatImageView {

	public TouchableImageView(Context context) {
		super(context);
	}

	public TouchableImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

}
