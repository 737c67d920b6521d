/*
 * Variant of SettingsImageButton that only changes the layout, supplying the horizontal settings
 * layout through getLayoutId. Both constructors pass their arguments straight to the parent class.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zalratec.books.R;

public class HorizontalSettingsImageButton extends SettingsImageButton {
	public HorizontalSettingsImageButton(final Context context,
	                                     @Nullable final AttributeSet attrs,
	                                     final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HorizontalSettingsImageButton(final Context context,
	                                     @Nullable final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_text_image_button_settings_horizontal;
	}
}
