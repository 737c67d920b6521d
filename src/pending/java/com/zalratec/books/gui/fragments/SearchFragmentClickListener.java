/*
 * Handles clicks in the in-book search fragment. In mode 0 it clears the session's query, notifies
 * its search listener with null results, refreshes the search and resets the fragment. Every other
 * mode only refreshes the search.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import unnamed.ReaderSession;

public final class SearchFragmentClickListener implements View.OnClickListener {
    public final int mode;

    public final SearchTextInBookFragment fragment;

    public SearchFragmentClickListener(SearchTextInBookFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                SearchTextInBookFragment fragment = this.fragment;
                ReaderSession session = fragment.presenter.session;
                // With no session the query is not cleared, but refreshSearch and resetSearch
                // still run.
                if (session != null) {
                    session.searchQuery = "";
                    session.searchListener.onResultsChanged(null);
                }
                fragment.presenter.refreshSearch();
                fragment.resetSearch();
                return;
            }
            default:
                this.fragment.presenter.refreshSearch();
                return;
        }
    }
}
