/*
 * Holds the reader's shared quote logic: it remembers the current text selection and any quote
 * lying exactly on it. It turns add, comment and delete requests into QuoteInteractor calls for
 * the current book. onTextSelected is meant to run first; the selection and quote it stores later
 * decide whether a comment updates an existing quote or creates a new one. Finished additions
 * store the quote as selected, show a saved message and notify the caller's listener.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.QuoteInteractor;
import com.zalratec.books.mvp.views.IReaderFragmentView;
import com.zalratec.books.utils.StatisticsHelper;

import javax.inject.Inject;

@InjectViewState
public abstract class ReaderFragmentPresenterCommon extends MvpPresenter<IReaderFragmentView> {
    private static final String TAG = "ReaderFragmentPresenterCommon";

    @Inject
    Context appContext;
    @Inject
    BookManager bookManager;
    @Inject
    StatisticsHelper statisticsHelper;
    @Inject
    FinishedBooksShelfInteractor finishedBooksShelfInteractor;

    @Nullable
    private TextSelection textSelection;
    @Nullable
    private Quote selectedQuote;

    /**
     * Built in the constructor from the injected book manager and statistics helper, so injection
     * must happen before it.
     */
    private final QuoteInteractor quoteInteractor;

    @Nullable
    public Quote getSelectedQuote() {
        return selectedQuote;
    }

    ReaderFragmentPresenterCommon() {
        // Must come before the interactor is created below, otherwise bookManager and
        // statisticsHelper would still be null.
        App.getAppComponent().inject(this);

        this.quoteInteractor = new QuoteInteractor(bookManager, statisticsHelper);
    }

    public void onAddCommentForQuoteClicked() {
        getViewState().showAddCommentForQuoteDialog();
    }

    public void onAddedUserCommentForQuote(@Nullable String comment, @NonNull ICompletionResultListener<Quote> quoteCommentAddedEvent) {
        Book book = bookManager.getCurrentBook();
        // Without a non-empty selection and a current book nothing happens, and the listener is
        // never called.
        if (textSelection != null && !textSelection.text.isEmpty() && book != null) {
            // A quote already on the selection only gets its comment updated. Otherwise a new
            // quote is made with length end minus start, so offsets 10 and 25 give 15.
            if (selectedQuote != null) {
                quoteInteractor.updateUserCommentForQuote(selectedQuote, book, comment, quoteCommentAddedEvent);
            } else {
                quoteInteractor.addNewQuoteForBook(book, textSelection.startOffset,
                        textSelection.endOffset - textSelection.startOffset, textSelection.text, comment,
                        quote -> onCommentQuoteAdded(quoteCommentAddedEvent, quote));
            }
        }
    }

    private void onCommentQuoteAdded(@NonNull ICompletionResultListener quoteCommentAddedEvent, Quote quote) {
        saveSelectedQuote(quote, quoteCommentAddedEvent);
    }

    public void onQuoteDeleteClicked(@NonNull Quote quote, @Nullable ICompletionResultListener<Long> quoteDeletedCallback) {
        boolean hasUserComment = quote.hasUserComment();
        // A quote with a user comment waits for the view's confirmation, which must then call
        // onConfirmedQuoteDeletion; a quote without one is deleted at once.
        if (hasUserComment) {
            getViewState().showDeleteQuoteConfirmationDialog();
        } else {
            onConfirmedQuoteDeletion(quote, quoteDeletedCallback);
        }
    }

    public void onConfirmedQuoteDeletion(@NonNull Quote quote, @Nullable ICompletionResultListener<Long> quoteDeletedCallback) {
        quoteInteractor.deleteQuote(quote, quoteDeletedCallback);
    }

    public void onAddQuoteClicked(@NonNull Book book, int startIndex, int endIndex,
                                  @NonNull String textToBeQuoted, @Nullable String comment, @NonNull ICompletionResultListener<Quote> quoteAddedEvent) {
        // Both indexes are passed on to the interactor unchanged.
        quoteInteractor.addNewQuoteForBook(book, startIndex, endIndex, textToBeQuoted, comment,
                quote -> onNewQuoteAdded(quoteAddedEvent, quote));
    }

    private void onNewQuoteAdded(@NonNull ICompletionResultListener quoteAddedEvent, Quote quote) {
        saveSelectedQuote(quote, quoteAddedEvent);
    }

    /**
     * A null quote still replaces the selected quote and is passed to the listener; only the saved
     * message is skipped.
     */
    private void saveSelectedQuote(@Nullable Quote quote, @NonNull ICompletionResultListener<Quote> itemAddedEvent) {
        if (quote != null) {
            getViewState().showMessage(appContext.getString(R.string.msg_quote_saved), true);
        }
        selectedQuote = quote;
        itemAddedEvent.onComplete(quote);
    }

    public void onTextSelected(@NonNull String text, @NonNull String contextText,
                               int pageStartX, int pageStartY, int pageEndX, int pageEndY,
                               int startOffset, int endOffset) {
        // Replaces any earlier selection; start 100 and end 130 give length 30.
        textSelection = new TextSelection(text, contextText, pageStartX, pageStartY, pageEndX, pageEndY, startOffset, endOffset);
        int length = endOffset - startOffset;
        Book book = bookManager.getCurrentBook();
        // With no current book the previous selectedQuote stays as it was.
        if (book != null) {
            selectedQuote = book.getQuoteLocatedAtExactPositionRange(startOffset, length);
        }
    }

    public void cancelSelectionIfQuoteIsNotSelected() {
        // The selection is kept while a quote is selected, so a later comment can still target it.
        if (selectedQuote == null) {
            textSelection = null;
        }
    }

    public void cancelQuoteSelection() {
        // Leaves textSelection in place; only the link to the quote is dropped.
        selectedQuote = null;
    }

    /**
     * Immutable snapshot of one selection; the text and the two offsets are package-visible so the
     * presenter reads them directly.
     */
    final static class TextSelection {
        @NonNull
        final  String text;
        @NonNull
        private final String contextText;
        private final int pageStartX;
        private final int pageStartY;
        private final int pageEndX;
        private final int pageEndY;
        final int startOffset;
        final  int endOffset;

        private TextSelection(@NonNull String text, @NonNull String contextText,
                              int pageStartX, int pageStartY, int pageEndX, int pageEndY,
                              int startOffset, int endOffset) {
            this.text = text;
            this.contextText = contextText;
            this.pageStartX = pageStartX;
            this.pageStartY = pageStartY;
            this.pageEndX = pageEndX;
            this.pageEndY = pageEndY;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }
    }
}
