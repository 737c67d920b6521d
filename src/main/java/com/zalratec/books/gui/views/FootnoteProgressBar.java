/*
 * Image view that blinks by fading between full and quarter opacity for as long as it is visible.
 * Each fade lasts half a second, then reverses, and the cycle repeats without end. The constructor
 * starts the blink if the view begins visible, and setVisibility starts or clears it on each
 * change.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

public class FootnoteProgressBar extends AppCompatImageView {
	public final AlphaAnimation mBlinkAnim =
			new AlphaAnimation(1.0F, 0.25F);

	public FootnoteProgressBar(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FootnoteProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mBlinkAnim.setDuration(500L);
		mBlinkAnim.setRepeatMode(Animation.REVERSE);
		mBlinkAnim.setRepeatCount(Animation.INFINITE);
		if (this.getVisibility() == VISIBLE) {
			setAnimation(mBlinkAnim);
			startAnimation(mBlinkAnim);
		}
	}

	@Override
	public void setVisibility(final int visibility) {
		super.setVisibility(visibility);
		// INVISIBLE or GONE clears the animation; VISIBLE restarts the blink from its beginning.
		if (visibility != VISIBLE) {
			clearAnimation();
		} else {
			setAnimation(mBlinkAnim);
			startAnimation(mBlinkAnim);
		}
	}
}
