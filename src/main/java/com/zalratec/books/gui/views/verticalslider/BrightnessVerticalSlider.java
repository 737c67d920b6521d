/*
 * A vertical slider variant that inflates the brightness slider layout and keeps a reference to
 * its centre caption icon so callers can show or hide it. The base constructors call init, and
 * this override extends it by looking up the icon once the layout has been inflated.
 */
package com.zalratec.books.gui.views.verticalslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalratec.books.R;

public class BrightnessVerticalSlider extends VerticalSlider {

	public View captionIcon;

	public BrightnessVerticalSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrightnessVerticalSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getLayoutId() {
		return R.layout.vertical_slider_brightness;
	}
	
	public final void setCaptionVisible(boolean visible) {
		captionIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public final void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		captionIcon = contentView.findViewById(R.id.centerCaptionIcon);
	}

}
