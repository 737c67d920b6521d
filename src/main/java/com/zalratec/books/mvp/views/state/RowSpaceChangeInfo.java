/*
 * Interline slider event tagged ROWSPACE_UPDATE, which holds a float spacing value and an optional
 * source view id.
 */
package com.zalratec.books.mvp.views.state;

import androidx.annotation.Nullable;

/** Изменилось положение ползунка междустрочного пространства */
public class RowSpaceChangeInfo extends SliderChangeInfo {

	public float interline;

	/**
	 * Has no one-argument form, so callers without a source pass null.
	 */
	public RowSpaceChangeInfo(float interline,
			@Nullable Integer componentSource) {
		super(componentSource);
		this.interline = interline;
		setUiChangeType(UiChangeType.ROWSPACE_UPDATE);
	}

	public float getInterline() {
		return interline;
	}
}
