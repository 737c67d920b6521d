package com.zalratec.books.data.preloadedbooks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.R;

public abstract class PreloadedBookAutoUpdateManagerCommon {

	public interface IPreloadedBookUpdateDetailsDelegate {
		void updateDetails(@NonNull String oldFileName, @NonNull String newBookTitle);
	}

	/**
	 * Method for flagging book details update for all downloaded preloaded books
	 * @param context Context
	 * @param preloadedBookUpdateDelegate Interface to receive callbacks
	 * @return true if update flags are set successfully
	 */
	public boolean updateBookDetails(
			@NonNull final Context context,
			@NonNull final IPreloadedBookUpdateDetailsDelegate preloadedBookUpdateDelegate) {
		// Titles pair with file names by index, so on a length mismatch no callback runs. An
		// exception returns false, but callbacks already made stay applied.
		boolean result = false;
		try {
			final String[] existingPreloadedFileNames = context.getResources().getStringArray(R.array.preloaded_book_file_name_for_auto_update);
			final String[] newTitlesList = getNewTitlesList();
			if (existingPreloadedFileNames.length == newTitlesList.length) {
				for (int i = 0; i < existingPreloadedFileNames.length; i++) {
					preloadedBookUpdateDelegate.updateDetails(existingPreloadedFileNames[i], newTitlesList[i]);
				}
				result = true;
			}
		} catch (Exception e) {
			// ignore
		}
		return result;
	}

	@NonNull
	public String[] getNewTitlesList() {
		// With this default the resource array must also be empty; the result is then true with no
		// callbacks.
		return new String[0];
	}
}
