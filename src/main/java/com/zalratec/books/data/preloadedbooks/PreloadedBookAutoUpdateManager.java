package com.zalratec.books.data.preloadedbooks;

import androidx.annotation.NonNull;

/**
 * Provides the new titles of preloaded books for this version
 */
public class PreloadedBookAutoUpdateManager extends PreloadedBookAutoUpdateManagerCommon {

	@Override
	@NonNull
	public String[] getNewTitlesList() {
		// Count and order must match preloaded_book_file_name_for_auto_update, or nothing is
		// updated.
		return new String[] {
				"\ud83d\udc15 Собака Баскервилей"
		};
	}
}
