/*
 * Adapts LocalStorage to IBookInfoStorage for a book's bookmarks and quotes. Add, update and
 * remove calls are wrapped in Observable or Single with fromCallable, so the storage call runs
 * only when the result is subscribed to, on the subscriber's scheduler, and runs again on each new
 * subscription. The two load methods query at once on the calling thread and cast the saved-point
 * list to the requested type. The SavedPointType argument picks bookmark rows or quote rows.
 */
package com.zalratec.books.data.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.IBookInfoStorage;
import com.zalratec.books.gui.misc.QuoteColor;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;


public class BookInfoSqliteStorage implements IBookInfoStorage {
	@NonNull
	public final LocalStorage storage;

	public BookInfoSqliteStorage(@NonNull LocalStorage storage) {
		this.storage = storage;
	}

	@Override
	public Observable<Bookmark> addBookmark(long bookId, int position, @NonNull String title, @NonNull String creationDate) {
		return Observable.fromCallable(() -> storage.addBookmark(bookId, position, title, creationDate));
	}

	@Override
	public Single<Quote> addQuote(long bookId, @NonNull QuoteColor color, int position, int length, @NonNull String text, @NonNull String creationDate) {
		return Single.fromCallable(() -> storage.addQuote(bookId, color, position, length, text, creationDate));
	}

	@Nullable
	@Override
	public List<Bookmark> loadBookmarks(long bookId) {
		return (List<Bookmark>) storage.getSavedPoints(LocalStorage.SavedPointType.BOOKMARK, bookId, false);
	}

	@Override
	public List<Quote> loadQuotes(long bookId) {
		return (List<Quote>) storage.getSavedPoints(LocalStorage.SavedPointType.QUOTE, bookId, false);
	}

	@Override
	public Observable<Long> removeBookmark(long bookmarkId) {
		return Observable.fromCallable(() -> storage.deleteSavedPoint(LocalStorage.SavedPointType.BOOKMARK, bookmarkId));
	}

	@Override
	public Observable<Long> removeQuote(long quoteId) {
		return Observable.fromCallable(() -> storage.deleteSavedPoint(LocalStorage.SavedPointType.QUOTE, quoteId));
	}

	@Override
	public Observable<Bookmark> updateBookmark(@NonNull Bookmark bookmark) {
		return Observable.fromCallable(() -> storage.updateBookmark(bookmark));
	}

	@Override
	public Observable<Quote> updateQuote(long quoteId, int position, int length, @NonNull String text, @NonNull String creationDate) {
		return Observable.fromCallable(() -> storage.updateQuoteFields(quoteId, position, length, text, creationDate));
	}

	@Override
	public Observable<Quote> updateQuote(@NonNull Quote quote) {
		// This runs when updateQuote is called, not on subscription, so the caller's quote has its
		// web position set to 0 even if the returned Observable is never subscribed.
		quote.setPositionWeb(0);
		return Observable.fromCallable(() -> storage.saveQuote(quote));
	}
}
