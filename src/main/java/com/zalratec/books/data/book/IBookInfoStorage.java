/*
 * Contract for a book's locally kept bookmarks and quotes. Loads return plain lists, while adds,
 * updates and removals return RxJava streams; adding a quote returns a Single.
 */
package com.zalratec.books.data.book;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.misc.QuoteColor;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Helper that provide access to data stored locally in database (for book):
 *  - bookmarks
 *  - quotes
 *
 */
public interface IBookInfoStorage {

    List<Bookmark> loadBookmarks(final long bookId);

    Observable<Bookmark> addBookmark(final long bookId, final int position,
                                     @NonNull final String quoteText,
                                     @NonNull final String bookmarkName);

    Observable<Bookmark> updateBookmark(@NonNull final Bookmark bookmark);

    /**
     * Removals take the row id and emit a Long.
     */
    Observable<Long> removeBookmark(final long id);

    List<Quote> loadQuotes(final long bookId);

    Single<Quote> addQuote(long bookId, @NonNull QuoteColor quoteColor,
                           int position, int length, @NonNull String quoteText,
                           @NonNull String quoteName);

    /**
     * Updates a stored quote's span, text and markers by its id; the overload below takes a whole
     * Quote instead.
     */
    Observable<Quote> updateQuote(long quoteId, int position, int length, @NonNull String quoteText,
                                  @NonNull String textMarkers);

    Observable<Quote> updateQuote(@NonNull Quote quote);

    Observable<Long> removeQuote(final long id);

}
