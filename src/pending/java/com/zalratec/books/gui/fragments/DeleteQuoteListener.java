/*
 * Dialog button handler that works only when the reader has a current book. It builds the
 * presenter's quote observable for the stored quote and pairs a result handler bound to that book
 * with an error handler in one observer. It then passes that observer to observable.g and to
 * presenter.disposables.a.
 */
package com.zalratec.books.gui.fragments;

import android.content.DialogInterface;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.CO;
import unnamed.ErrorConsumer;
import unnamed.LX;
import com.zalratec.books.data.book.Book;
import unnamed.SearchResultFunc;

public final class DeleteQuoteListener
		implements DialogInterface.OnClickListener {
	public final Quote             quote;
	public final QuoteListFragment fragment;

	public DeleteQuoteListener(final QuoteListFragment fragment, final Quote quote) {
		this.fragment = fragment;
		this.quote = quote;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final ReaderPresenter presenter = fragment.presenter;
		final Book readerSession = presenter.bookManager.getCurrentBook();
		// With no current book, the click does nothing.
		if (readerSession != null) {
			final LX observable =
					presenter.createQuoteObservable(quote);
			final SearchResultFunc onNext =
					new SearchResultFunc(presenter, readerSession, 2);
			final ErrorConsumer onError = new ErrorConsumer(26);
			final CO observer = new CO(onNext, onError);
			observable.g(observer);
			presenter.disposables.a(observer);
		}
	}
}
