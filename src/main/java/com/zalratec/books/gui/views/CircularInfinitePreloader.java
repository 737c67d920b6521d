/*
 * Frame layout that inflates a single image view and runs the animation_circular_infinite
 * animation on it as soon as its views are built. An optional preloaderSrc attribute replaces the
 * image. Both constructors go through initViews, so every instance created from XML starts
 * animating during construction.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalratec.books.R;


public class CircularInfinitePreloader extends FrameLayout {
	public CircularInfinitePreloader(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public CircularInfinitePreloader(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	public final void initViews(final Context context, final AttributeSet attrs) {
		final View rootView =
				LayoutInflater
						.from(context)
						.inflate(R.layout.layout_styled_circular_infinite_preloader, this);
		final ImageView preloaderView = rootView.findViewById(R.id.preloaderView);
		if (attrs != null) {
			final TypedArray a =
					context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularInfinitePreloader, 0, 0);
			// -1 marks a missing preloaderSrc, and in that case the image from the layout is kept.
			final int drawableId = a.getResourceId(R.styleable.CircularInfinitePreloader_preloaderSrc, -1);
			if (drawableId != -1) {
				preloaderView.setImageResource(drawableId);
			}
			a.recycle();
		}
		final Animation animation =
				AnimationUtils.loadAnimation(context, R.anim.animation_circular_infinite);
		// Started from the constructor path, before the view is attached to any parent.
		preloaderView.startAnimation(animation);
	}
}
