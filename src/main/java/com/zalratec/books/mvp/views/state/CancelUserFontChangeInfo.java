/*
 * Names a font from the font list adapter in a UI change event tagged CANCEL_USER_FONT.
 */
package com.zalratec.books.mvp.views.state;

import androidx.annotation.NonNull;

import com.zalratec.books.gui.adapters.FontListAdapter;

/** Отмена пользовательского шрифта */
public class CancelUserFontChangeInfo extends UiChangeInfo {

	/**
	 * Declared non-null and set only from the constructor argument.
	 */
	@NonNull
	public FontListAdapter.FontInfo font;

	public CancelUserFontChangeInfo(@NonNull FontListAdapter.FontInfo font) {
		this.font = font;
		setUiChangeType(UiChangeType.CANCEL_USER_FONT);
	}

	@NonNull
	public FontListAdapter.FontInfo getFont() {
		return font;
	}
}
