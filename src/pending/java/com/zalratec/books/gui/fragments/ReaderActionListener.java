/*
 * Handles clicks on several reader controls with one class, choosing the behavior by an action
 * code fixed at construction. Code 0 closes the quote-comment panel and shows the bars again, and
 * 1 clears the selected quote's comment. Codes 2 and 3 step backward and forward through search
 * results. Any other code disposes the presenter's secondary disposables if they are still active.
 * Each branch reads and changes ReaderFragment and ReaderPresenter state directly.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.List;

import unnamed.BarsVisibilityHost;
import unnamed.DisposableSet;
import unnamed.PresenterState;
import unnamed.ReadProgressInfo;
import com.zalratec.books.data.book.Book;
import unnamed.SearchResult;

public final class ReaderActionListener implements View.OnClickListener
{
    /**
     * Selects the branch in onClick; codes 0 to 3 have their own cases.
     */
    public final int action;
    public final ReaderFragment fragment;

    public ReaderActionListener(ReaderFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.action)
        {
            // Listed first but matched only for codes outside 0 to 3; case order in a switch does
            // not affect matching.
            default:
            {
                ReaderPresenter presenter = this.fragment.presenter;
                DisposableSet disposable = presenter.secondaryDisposables;
                // A null or already disposed set is left alone.
                if(disposable != null && !disposable.disposed)
                {
                    presenter.secondaryDisposables.dispose();
                    return;
                }
            }
            break;

            case 3:
            {
                ReaderPresenter presenter = this.fragment.presenter;
                PresenterState state = presenter.state;
                Integer searchIndex = state.searchIndex;
                // state.searchResults is only checked for null; the bound check below uses the
                // controller's result list.
                if(searchIndex != null && state.searchResults != null)
                {
                    // Example: index 2 with 5 results gives 3 < 5, so the index becomes 3 and the
                    // reader jumps to result 3. At index 4 nothing happens.
                    int nextSearchIndex = searchIndex + 1;
                    if(nextSearchIndex < presenter.readerController.getSearchResults().size())
                    {
                        state = presenter.state;
                        state.searchIndex = state.searchIndex + 1;
                        List results = presenter.readerController.getSearchResults();
                        int text = ((SearchResult)results.get(nextSearchIndex)).position;
                        presenter.goToContents(0, text, false);
                    }
                }

            }
            return;

            case 1:
            {
                ReaderFragment readerFragment = this.fragment;
                // The field is cleared even when no quote is selected; the quote itself is updated
                // and saved only when one exists.
                readerFragment.quoteCommentEditText.setText("");
                Quote quote = readerFragment.presenter.readerController.getSelectedQuote();
                if(quote != null)
                {
                    quote.setUserComment("");
                    readerFragment.presenter.saveQuotePosition(quote);
                }

            }
            break;

            case 2:
            {
                ReaderPresenter presenter = this.fragment.presenter;
                PresenterState state = presenter.state;
                Integer searchIndex = state.searchIndex;
                if(searchIndex != null && state.searchResults != null)
                {
                    // At index 0 the previous index is -1, so nothing happens.
                    int previousSearchIndex = searchIndex + -1;
                    if(previousSearchIndex >= 0)
                    {
                        PresenterState currentState = presenter.state;
                        // The index is lowered before the book check, so with no current book it
                        // still moves back while the page stays put.
                        currentState.searchIndex += -1;
                        int position = ((SearchResult)presenter.readerController.getSearchResults().get(previousSearchIndex)).position;
                        Book session = presenter.bookManager.getCurrentBook();
                        if(session != null)
                        {
                            // Unlike the forward step, this moves through the current book and
                            // then saves the reading position.
                            session.goTo(new ReadProgressInfo(position), false, false);
                            presenter.saveReadingPosition(false);
                        }
                    }
                }

            }
            break;

            case 0:
            {
                ReaderFragment readerFragment = this.fragment;
                // The pending query is dropped before the panel closes.
                readerFragment.presenter.pendingQuery = null;
                readerFragment.setCommentPanelVisible(false);
                readerFragment.quoteCommentEditText.setText("");
                readerFragment.quoteCommentEditText.clearFocus();
                readerFragment.writeCommentButton.setChecked(false);
                // The bars come back only when the host activity implements BarsVisibilityHost.
                if(readerFragment.getActivity() instanceof BarsVisibilityHost)
                {
                    ((BarsVisibilityHost)readerFragment.getActivity()).setBarsVisible(true);
                }

                // Runs last, after the panel, text field and toggle have been reset.
                readerFragment.bookViewer.refresh();
            }
        }
    }
}
