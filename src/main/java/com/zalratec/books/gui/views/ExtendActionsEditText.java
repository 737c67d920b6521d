/*
 * Edit text with a white pill-shaped background that reports two actions to one click listener:
 * the IME Done action and a tap on the right compound drawable. The background's corner radius is
 * reset to half the measured height whenever the layout changes size. An optional
 * extendedPaddingLeft attribute replaces the left padding.
 */
package com.zalratec.books.gui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.zalratec.books.R;

public class ExtendActionsEditText extends AppCompatEditText {
	/**
	 * Owned by this view and set as its background; onLayout updates its corner radius.
	 */
	public final GradientDrawable roundedBackground;
	/**
	 * Receives both the Done action and the right-drawable tap; while it is null, neither one is
	 * reported.
	 */
	public       OnClickListener  clickListener;

	public ExtendActionsEditText(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		roundedBackground = new GradientDrawable();
		roundedBackground.setColor(Color.WHITE);
		setBackgroundDrawable(roundedBackground);
		if (attrs != null) {
			final TypedArray a =
					getContext().obtainStyledAttributes(attrs, R.styleable.ExtendActionsEditText, defStyleAttr, 0);
			// extendedPaddingLeft replaces only the left padding, and it is 0 when absent.
			final float parDimension = a.getDimension(R.styleable.ExtendActionsEditText_extendedPaddingLeft, 0f);
			this.setPadding((int) parDimension, this.getPaddingTop(),
			                this.getPaddingRight(), this.getPaddingBottom());
			a.recycle();
		}
	}

	public ExtendActionsEditText(final Context c, @Nullable final AttributeSet attrs) {
		this(c, attrs, 0);
	}

	private Drawable getRightDrawable() {
		// getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
		// the right-hand drawable.
		return this.getCompoundDrawables()[2];
	}

	@Override
	public final void onEditorAction(final int actionCode) {
		// check action id
		super.onEditorAction(actionCode);
		// The default editor action runs first; only Done is forwarded, and other action codes are
		// ignored here.
		if (actionCode == EditorInfo.IME_ACTION_DONE) {
			if (clickListener != null) {
				clickListener.onClick(this);
			}
		}
	}

	@Override
	public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Example: a measured height of 48 px gives a radius of 24 px; integer division drops the
		// half pixel for odd heights, so 45 gives 22.
		if (changed) {
			// keep the corners fully rounded when the size changes
			roundedBackground.setCornerRadius(this.getMeasuredHeight() / 2);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// Only ACTION_DOWN is tested against the drawable; moves, ups and cancels go straight to
		// the default handling.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		}
		// check consumed drawable, if it exists - propagate touch to listener
		else {
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			final Drawable drawable = this.getRightDrawable();
			if (drawable != null) {
				final Rect drawableBounds = drawable.getBounds();
				// allow a 13 px touch gap
				final int tapSlop = 13;
				// Example: width 400 and x 380 give 400 - (380 + 13) = 7. If the result is zero or
				// negative, 13 is added back, so x 395 gives -8 and then 5.
				final int rightBound = getWidth() - (x + tapSlop);
				// Moves y up by the slop only while the result stays positive: y 40 gives 27, but
				// y 10 stays 10 because 10 - 13 is not above 0.
				final int topBound = (y - tapSlop > 0 ? y - tapSlop : y);
				if (drawableBounds.contains(rightBound <= 0 ? rightBound + tapSlop : rightBound, topBound)
						&& clickListener != null) {
					clickListener.onClick(this);
					// prevent compat editText from handling an already consumed touch event
					event.setAction(MotionEvent.ACTION_CANCEL);
					// Returns false after the listener has run, so the down event counts as not
					// handled by this view.
					return false;
				}
			}
			return super.onTouchEvent(event);
		}
	}

	public void setClickListener(final OnClickListener l) {
		clickListener = l;
	}
}
