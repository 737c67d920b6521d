package com.zalratec.books.gui.fragments;

import android.content.DialogInterface;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.AsyncOperation;
import unnamed.CallbackDefaults;
import unnamed.ConsumerObserver;
import unnamed.ContentsHandler;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.NoOpConsumer;
import com.zalratec.books.data.book.Book;

/**
 * Dialog listener that ignores which button was pressed. With an active session it runs the
 * operation from loadQuoteSelection for the quote and passes the result to a ContentsHandler;
 * errors go to a no-op consumer.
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
            AsyncOperation deleteCompletable = presenter.loadQuoteSelection(quote);

            ConsumerObserver subscribe = new ConsumerObserver(
                    new ContentsHandler(presenter, activeSession, 2),
                    new NoOpConsumer(29),
                    CallbackDefaults.emptyAction);
            deleteCompletable.subscribe(subscribe);

            // The subscription is kept in the presenter's disposables together with its other
            // work.
            disposables.add(subscribe);
        }
    }
}
