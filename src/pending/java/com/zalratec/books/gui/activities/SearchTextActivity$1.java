/*
 * Scroll listener for the results list that hides the soft keyboard as soon as the user starts
 * dragging it; state 1 is RecyclerView.SCROLL_STATE_DRAGGING, so settling and idle states are
 * ignored.
 */
package com.zalratec.books.gui.activities;

import android.support.v7.widget.RecyclerView;

final class SearchTextActivity$1 extends RecyclerView.OnScrollListener {
    private final SearchTextActivity activity;

    SearchTextActivity$1(SearchTextActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == 1)
            activity.hideKeyboard();
    }
}
