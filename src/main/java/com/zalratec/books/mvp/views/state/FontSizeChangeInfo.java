/*
 * Font-size slider event tagged FONT_SIZE_UPDATE, which carries the size and an optional source
 * view id.
 */
package com.zalratec.books.mvp.views.state;

import androidx.annotation.Nullable;

public class FontSizeChangeInfo extends SliderChangeInfo {

	public int fontSize;

	/**
	 * The only constructor; a null source counts as differing from every view.
	 */
	public FontSizeChangeInfo(int fontSize, @Nullable Integer componentSource) {
		super(componentSource);
		this.fontSize = fontSize;
		setUiChangeType(UiChangeType.FONT_SIZE_UPDATE);
	}

	public int getFontSize() {
		return fontSize;
	}
}
