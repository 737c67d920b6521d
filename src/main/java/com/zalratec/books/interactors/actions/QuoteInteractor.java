/*
 * Wraps BookManager's quote calls: adding works on the Book passed in, deleting always targets the
 * manager's current book, and the last used colour comes straight from the manager.
 */
package com.zalratec.books.interactors.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.misc.QuoteColor;
import com.zalratec.books.utils.StatisticsHelper;

import io.reactivex.Observable;
import io.reactivex.Single;


/**
 * Adds and deletes quotes through the book manager. Each result is logged to the statistics on
 * its way through.
 */
public class QuoteInteractor
{
	@NonNull
	public final BookManager bookManager;

	@NonNull
	public final StatisticsHelper statisticsHelper;

	public QuoteInteractor(@NonNull BookManager bookManager,
	                       @NonNull StatisticsHelper statisticsHelper)
	{
		this.bookManager = bookManager;
		this.statisticsHelper = statisticsHelper;
	}


	public Single<Quote> addNewQuoteForBook(@NonNull Book book,
											@NonNull QuoteColor quoteColor,
											int firstKey, int lastKey,
											@NonNull String selectedText,
											@Nullable String desc)
	{
		// Read before the call, so both log entries name the book passed in.
		BookInfo bookInfo = book.getBookInfo();

		return bookManager.addQuote(book, quoteColor, firstKey, lastKey, selectedText, desc)
				.map(quote -> {
					// The logged text is the one stored on the returned quote; the description,
					// which may be null, is logged separately.
					statisticsHelper.logQuoteAction(StatisticsHelper.ACTION_QUOTE_ADD, bookInfo, quote.getSelectedText());
					statisticsHelper.logUserCommentForQuote(desc, bookInfo);
					return quote;
				});
	}

	public Observable<Long> deleteQuote(@NonNull Quote quote)
	{
		Book book = bookManager.getCurrentBook();

		// Deletion needs both a current book and a stored quote id; otherwise an error Observable
		// is returned and nothing is removed.
		if(book != null && quote.getId() != null)
		{
			return bookManager.removeQuote(book, quote.getId())
					.map(removedId -> {
						// The removal is logged against the current book's info, not the quote's
						// own.
						statisticsHelper.logQuoteAction(StatisticsHelper.ACTION_QUOTE_REMOVE, book.getBookInfo(), quote.getSelectedText());
						return removedId;
					});
		}
		else
		{
			return Observable.error(new RuntimeException("Current book is null in book manager!"));
		}
	}

	public Single<QuoteColor> getLastUsedQuoteColor()
	{
		return bookManager.getLastUsedQuoteColor();
	}
}
