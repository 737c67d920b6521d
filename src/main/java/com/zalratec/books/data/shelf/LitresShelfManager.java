/*
 * Puts freshly downloaded books on the Litres shelf. It first stores the server book id on each
 * database book, then either creates the Litres shelf under the localized title or adds the books
 * to the shelf id kept in UserSettings.
 */
package com.zalratec.books.data.shelf;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.utils.TextUtils;

import io.reactivex.Single;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LitresShelfManager {

	public Context context;
	public BookManager bookManager;
	public BookShelvesInteractor shelvesInteractor;
	public UserSettings userSettings;

	public LitresShelfManager(Context context, BookManager bookManager,
							  BookShelvesInteractor shelvesInteractor, UserSettings userSettings) {
		this.context = context;
		this.bookManager = bookManager;
		this.shelvesInteractor = shelvesInteractor;
		this.userSettings = userSettings;
	}

	/**
	 * Parsing and the server-id update run when this method is called, before any subscription.
	 */
	public Single<Boolean> processDownloadedLitresBooks(
			@Nullable final Set<Long> dbBookIds,
			@Nullable final String litresBookIdString
	) {
		boolean success = false;
		// Null ids or an empty id string give Single.just(false) and change nothing.
		if ((dbBookIds != null) && (!TextUtils.isEmpty(litresBookIdString))) {
			try {
				final long serverBookId = Long.parseLong(litresBookIdString);
				bookManager.updateServerBookId(dbBookIds, serverBookId);
				final long litresBooksShelfId = userSettings.getLitresBooksShelf();
				// -1 means no Litres shelf is recorded yet.
				if (litresBooksShelfId == -1L) {
					final String shelfName = context.getResources().getString(R.string.shelfLitresTitle);
					return shelvesInteractor.createLitresShelf(shelfName, dbBookIds);
				} else {
					return shelvesInteractor.addBooksToShelves(dbBookIds, new HashSet<>(Collections.singleton(litresBooksShelfId)));
				}
			} catch (NumberFormatException e) {
				e.getMessage();
				// ignore
			}
		}
		return Single.just(success);
	}
}
