package com.zalratec.books.gui.fragments;

import android.content.DialogInterface;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.state.QuotesChangeInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import com.zalratec.books.data.book.Book;

/**
 * Dialog listener that ignores which button was pressed. With an active session it runs the
 * operation from deleteQuote for the quote and then publishes the session's quotes;
 * errors are ignored.
 */
public final class QuoteDialogClickListener implements DialogInterface.OnClickListener {
    public final QuoteListFragment fragment;
    public final Quote quote;

    public QuoteDialogClickListener(QuoteListFragment fragment, Quote quote) {
        this.fragment = fragment;
        this.quote = quote;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReaderPresenter presenter = fragment.presenter;

        Book activeSession = presenter.bookManager.getCurrentBook();
        if (activeSession != null) {
            CompositeDisposable disposables = presenter.disposables;
            // The reader is told the session's new quote list once the quote is deleted.
            Disposable subscribe = presenter.deleteQuote(quote)
                    .subscribe(removedId -> presenter.readerController.publishUiChangeInfo(
                            new QuotesChangeInfo(activeSession.getQuotes())), throwable -> { });

            // The subscription is kept in the presenter's disposables together with its other
            // work.
            disposables.add(subscribe);
        }
    }
}
