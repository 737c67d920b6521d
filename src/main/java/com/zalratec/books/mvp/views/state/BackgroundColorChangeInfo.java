/*
 * Carries one background colour int as a UI change event, which the constructor tags
 * BACKGROUND_COLOR_UPDATE.
 */
package com.zalratec.books.mvp.views.state;

/** Изменился цвет фона */
public class BackgroundColorChangeInfo extends UiChangeInfo {

	public int color;

	public BackgroundColorChangeInfo(int color) {
		this.color = color;
		setUiChangeType(UiChangeType.BACKGROUND_COLOR_UPDATE);
	}

	public int getColor() {
		return color;
	}
}
