package com.zalratec.books.data.preloadedbooks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.Prefs;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.oy0;

public class PreloadedBooksManager {

	@NonNull
	public final Prefs prefs;

	@NonNull
	public final BookManager bookManager;

	@NonNull
	public final ArrayList<Long> bookIds = new ArrayList<>();

	public PreloadedBooksManager(
			@NonNull final BookManager bookManager,
			@NonNull final Prefs prefs) {
		this.prefs = prefs;
		this.bookManager = bookManager;
	}

	/**
	 * True only when the copied flag is exactly 1 and no books are still waiting to be registered.
	 */
	public boolean arePreloadedBooksDeployed() {
		boolean result = prefs.getIntValue("preloaded_books_copied", 0) == 1;
		if (result) {
			final List<String> booksToBeRegistered = prefs.getStringListValue("books_to_be_registered");
			if ((booksToBeRegistered != null) && (booksToBeRegistered.size() > 0)) {
				result = false;
			}
		}
		return result;
	}


	@UiThread
	public Single<Boolean> deployPreloadedBooks(@NonNull final Context context, final boolean forceDeployAgain) {
		// Clearing the flag makes arePreloadedBooksDeployed report false from here on.
		if (forceDeployAgain) {
			prefs.clearValue("preloaded_books_copied");
		}

		// Resource strings are read now, on the calling thread. The deployment work is deferred
		// until the returned Single is subscribed.
		final String ext = context.getString(R.string.assets_book_file_extension);
		final String preloadedBooksAssetsFolder = context.getString(R.string.preloaded_books_assets_folder);
		final String preloadedGuideAssetsFolder = context.getString(R.string.preloaded_guide_assets_folder);
		final String preloadedGuideCoverAssetsPath = context.getString(R.string.preloaded_guide_cover_assets_path);

		return Single.fromCallable(new oy0(this, context, preloadedBooksAssetsFolder, preloadedGuideAssetsFolder, preloadedGuideCoverAssetsPath, ext));
	}

	/**
	 * Plain string-prefix test of the book path against the internal "books" folder.
	 */
	public boolean isBookFromAssets(@NonNull final Context context, @NonNull final BookInfo bookInfo) {
		final File preloadedBooksFolder = new File(context.getFilesDir(), "books");
		return bookInfo.getFilePath().startsWith(preloadedBooksFolder.getPath());
	}
}
