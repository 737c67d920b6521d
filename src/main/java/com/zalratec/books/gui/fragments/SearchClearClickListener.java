/*
 * Clears the in-book search: mode 0 drops the book's stored results, restarts the search and
 * closes the search view, while any other mode only restarts the search and leaves the view open.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.data.book.Book;

/** Listener for search clear buttons used for removing previous search results. */
public final class SearchClearClickListener implements View.OnClickListener
{
    public final int mode;
    public final SearchTextInBookFragment fragment;

    public SearchClearClickListener(SearchTextInBookFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View clickedView)
    {
        switch (mode) {
            default: {
                fragment.presenter.restartSearch();
                return;
            }
            case 0: {
                Book session = fragment.presenter.book;
                // With no book open, the results step is skipped, but the restart and close still
                // happen.
                if (session != null) {
                    session.clearSearchResults();
                }
                SearchTextInBookFragment fragment = this.fragment;
                fragment.presenter.restartSearch();
                fragment.closeSearch();
                return;
            }
        }
    }
}
