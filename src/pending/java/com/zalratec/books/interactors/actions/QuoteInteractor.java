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

import unnamed.OnQuoteAdded;
import unnamed.OnQuoteDeleted;

/**
 * Adds and deletes quotes through the book manager. Results pass through OnQuoteAdded or
 * OnQuoteDeleted, which receive this interactor.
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
		// Read before the asynchronous add, so the mapper gets this book's info.
		BookInfo bookInfo = book.getBookInfo();

		return bookManager.addQuote(book, quoteColor, firstKey, lastKey, selectedText, desc)
				.map(new OnQuoteAdded(this, desc, bookInfo));
	}

	/**
	 * Deletes from the current book in the manager. If there is no current book or the quote has
	 * no id, an error Observable is returned instead of an exception being thrown.
	 */
	public Observable<Long> deleteQuote(@NonNull Quote quote)
	{
		Book book = bookManager.getCurrentBook();

		if(book != null && quote.getId() != null)
		{
			return bookManager.removeQuote(book, quote.getId())
					.map(new OnQuoteDeleted(this, book, quote));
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
