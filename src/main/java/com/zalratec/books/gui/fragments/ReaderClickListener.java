/*
 * Handles the reader screen's buttons for the comment panel, for cancelling pending presenter work
 * and for stepping through in-book search results; clickAction is fixed per instance and picks the
 * action. Each branch reads or writes state on the fragment's ReaderPresenter and its
 * ReaderController, so the presenter must be bound before any click arrives. Search stepping keeps
 * the controller's selected-result index and the book position in step: the index moves first,
 * then the view jumps to that result's start offset.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import io.reactivex.disposables.CompositeDisposable;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.ReadProgressInfo;
import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.interactors.ReaderController;

/**
 * Класс для обработки нажатий на кнопки экрана чтения книги.
 */
public final class ReaderClickListener implements View.OnClickListener {
    /**
     * Reader screen whose presenter, views and tap delegate the branches act on.
     */
    public final ReaderFragment fragment;
    /**
     * Action selector: 0 closes the comment panel, 1 erases the selected quote's comment, 2
     * disposes pending work, 3 steps to the previous search result, and any other value steps to
     * the next.
     */
    public final int clickAction;
    
    public ReaderClickListener(ReaderFragment fragment, int clickAction) {
        this.clickAction = clickAction;
        this.fragment = fragment;
    }

    @Override public final void onClick(View v) {
        ReaderFragment readerFragment;
        switch (clickAction) {
            case 0:
                // Comment and selection state is reset in the presenter, the editor, the
                // write-comment toggle, the book view and the tap delegate together, so nothing
                // stays selected once the panel closes.
                readerFragment = this.fragment;
                readerFragment.presenter.pendingText = null;
                readerFragment.setCommentPanelVisible(false);
                readerFragment.commentEditText.setText("");
                readerFragment.commentEditText.clearFocus();
                readerFragment.writeCommentButton.setChecked(false);
                readerFragment.bookViewer.clearSelection();
                readerFragment.tapEventDelegate.pendingSelection = null;
                return;
            case 1:
                readerFragment = this.fragment;
                readerFragment.commentEditText.setText("");
                Quote bookQuote = readerFragment.presenter.readerController.getSelectedQuote();
                // With no selected quote only the editor is cleared; with one, its comment becomes
                // an empty string and the quote is saved, not deleted.
                if (bookQuote != null) {
                    bookQuote.setUserComment("");
                    readerFragment.presenter.saveQuote(bookQuote);
                }
                return;
            case 2:
                ReaderPresenter presenter = this.fragment.presenter;
                CompositeDisposable disposableContainer = presenter.pendingDisposables;
                // Disposing a CompositeDisposable also disposes anything added to it later, so
                // this acts once per container; a null or already disposed container is left
                // alone.
                if (disposableContainer != null && !disposableContainer.isDisposed()) {
                    presenter.pendingDisposables.dispose();
                    return;
                }
                return;
            case 3:
                ReaderPresenter previousPresenter = this.fragment.presenter;
                ReaderController viewState = previousPresenter.readerController;
                Integer currentIndex = viewState.getCurrentlySelectedSearchResult();
                // Both the selected index and the result list must exist, otherwise the click does
                // nothing.
                if (!(currentIndex == null || viewState.getSearchResults() == null)) {
                    int previousIndex = currentIndex.intValue() - 1;
                    // Example: with the selection at 0, previousIndex is -1 and nothing moves;
                    // with the selection at 3, it becomes 2.
                    if (previousIndex >= 0) {
                        ReaderController previousViewState = previousPresenter.readerController;
                        // The index is lowered before the book check, so with no current book the
                        // selection moves while the page stays where it is.
                        previousViewState.setCurrentlySelectedSearchResult(previousViewState.getCurrentlySelectedSearchResult() - 1);
                        int position = ((TextSearchResult) previousPresenter.readerController.getSearchResults().get(previousIndex)).pos_start;
                        Book readerSession = previousPresenter.bookManager.getCurrentBook();
                        if (readerSession != null) {
                            // Jumps to the result's pos_start offset, then saves the reading
                            // position.
                            readerSession.navigateToPosition(new ReadProgressInfo(position), false, false);
                            previousPresenter.saveReadingPosition(false);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                ReaderPresenter nextPresenter = this.fragment.presenter;
                ReaderController nextViewState = nextPresenter.readerController;
                Integer index = nextViewState.getCurrentlySelectedSearchResult();
                if (!(index == null || nextViewState.getSearchResults() == null)) {
                    int nextIndex = index.intValue() + 1;
                    // Example: with 5 results and the selection at 4, nextIndex 5 is not below 5,
                    // so the last result stays selected.
                    if (nextIndex < nextPresenter.readerController.getSearchResults().size()) {
                        ReaderController updatedViewState = nextPresenter.readerController;
                        updatedViewState.setCurrentlySelectedSearchResult(updatedViewState.getCurrentlySelectedSearchResult() + 1);
                        // Unlike the previous-result path, forward moves go through goToContents
                        // with the result's pos_start and do not check for a current book here.
                        nextPresenter.goToContents(0, ((TextSearchResult) nextPresenter.readerController.getSearchResults().get(nextIndex)).pos_start, false);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
