/*
 * Copies the bundled books and guides from assets into the internal "books" folder once, then
 * registers each copy in the library through BookManager. Progress lives in Prefs:
 * "preloaded_books_copied" set to 1 marks the copy as done, and "books_to_be_registered" holds
 * copied paths still to be added, so an interrupted run resumes with the rest. Both
 * deployPreloadedBooks and arePreloadedBooksDeployed read these two keys.
 */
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PreloadedBooksManager {

	@NonNull
	public final Prefs prefs;

	@NonNull
	public final BookManager bookManager;

	/**
	 * Ids of books registered here; this class only appends to the list, across calls.
	 */
	@NonNull
	public final ArrayList<Long> bookIds = new ArrayList<>();

	public PreloadedBooksManager(
			@NonNull final BookManager bookManager,
			@NonNull final Prefs prefs) {
		this.prefs = prefs;
		this.bookManager = bookManager;
	}

	/**
	 * True only when the flag is 1 and the pending list is absent or empty.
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
		// Cleared when the method is called, before subscription, so the next run copies all
		// assets again.
		if (forceDeployAgain) {
			prefs.clearValue("preloaded_books_copied");
		}

		// Resource strings are read here on the calling thread; the callable does the file work.
		final String ext = context.getString(R.string.assets_book_file_extension);
		final String preloadedBooksAssetsFolder = context.getString(R.string.preloaded_books_assets_folder);
		final String preloadedGuideAssetsFolder = context.getString(R.string.preloaded_guide_assets_folder);
		final String preloadedGuideCoverAssetsPath = context.getString(R.string.preloaded_guide_cover_assets_path);

		return Single.fromCallable(() -> {
			// The asset books and guides are copied once into the internal "books" folder; the
			// copies wait in "books_to_be_registered" until each is added to the library.
			final File booksFolder = new File(context.getFilesDir(), "books");
			if (prefs.getIntValue("preloaded_books_copied", 0) != 1) {
				booksFolder.mkdirs();
				final List<String> copiedPaths = new ArrayList<>();
				for (String folder : new String[]{preloadedBooksAssetsFolder, preloadedGuideAssetsFolder}) {
					final String[] names = context.getAssets().list(folder);
					for (String name : names == null ? new String[0] : names) {
						final String assetPath = folder + "/" + name;
						// The guide cover is skipped here and copied next to the guide's cover
						// pages later; from the books folder only files with the book extension
						// are taken, and from the guide folder every other file is taken.
						if (assetPath.equals(preloadedGuideCoverAssetsPath)
								|| (folder.equals(preloadedBooksAssetsFolder) && !name.endsWith("." + ext))) {
							continue;
						}
						final File target = new File(booksFolder, name);
						copyAsset(context, assetPath, target);
						copiedPaths.add(target.getPath());
					}
				}
				// The list is saved before the flag; an IOException from copyAsset leaves the flag
				// unset and fails the Single, so the copy step repeats next time.
				prefs.setStringListValue("books_to_be_registered", copiedPaths);
				prefs.setIntValue("preloaded_books_copied", 1);
			}

			final List<String> booksToBeRegistered = prefs.getStringListValue("books_to_be_registered");
			final List<String> leftPaths = booksToBeRegistered == null ? new ArrayList<>() : new ArrayList<>(booksToBeRegistered);
			// A snapshot is iterated because leftPaths shrinks inside the loop.
			for (String path : new ArrayList<>(leftPaths)) {
				final BookInfo bookInfo = bookManager.addPreloadedBookToLibrary(path);
				if (bookInfo != null) {
					bookIds.add(bookInfo.getId());
					// A guide gets the cover image kept beside it in the assets.
					if (bookManager.isGuide(context, bookInfo)) {
						final File cover = new File(bookManager.getCoverPagesLocationPath(),
								new File(preloadedGuideCoverAssetsPath).getName());
						cover.getParentFile().mkdirs();
						copyAsset(context, preloadedGuideCoverAssetsPath, cover);
						bookManager.addCoverToBook(bookInfo, cover);
					}
					leftPaths.remove(path);
					// Saved after each success so that progress survives an interruption; a path
					// whose registration returns null stays pending and keeps the result false.
					prefs.setStringListValue("books_to_be_registered", leftPaths);
				}
			}
			return arePreloadedBooksDeployed();
		});
	}

	public static void copyAsset(@NonNull Context context, @NonNull String assetPath, @NonNull File target)
			throws IOException {
		try (InputStream input = context.getAssets().open(assetPath);
			 OutputStream output = new FileOutputStream(target)) {
			// Copies in 8 KB chunks; both streams are closed even when a read or write fails.
			final byte[] buffer = new byte[8192];
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		}
	}

	public boolean isBookFromAssets(@NonNull final Context context, @NonNull final BookInfo bookInfo) {
		final File preloadedBooksFolder = new File(context.getFilesDir(), "books");
		// A plain path-prefix test, so anything stored under filesDir/books counts.
		return bookInfo.getFilePath().startsWith(preloadedBooksFolder.getPath());
	}
}
