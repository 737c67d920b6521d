/*
 * Scroll listener for a RecyclerView that passes each event to an optional wrapped listener, then
 * reports the visible range to a pagination delegate. Once the last item comes into view, it also
 * calls the delegate's bottom callback.
 */
package com.zalratec.books.gui.views.viewcontroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PaginatorScrollListener extends RecyclerView.OnScrollListener {
    public PaginatorRecyclerView.IPaginationDelegate paginationDelegate;
    public RecyclerView.OnScrollListener wrappedListener = null;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (wrappedListener != null) {
            wrappedListener.onScrolled(recyclerView, dx, dy);
        }

        // The wrapped listener has already run, so it still gets events when there is no adapter
        // or delegate.
        if (recyclerView.getAdapter() == null || paginationDelegate == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // The layout manager must be a LinearLayoutManager or a subclass, or this cast throws.
        int firstVisibleItemPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();

        paginationDelegate.onScrollPositionChanged(
            firstVisibleItemPosition,
            visibleItemCount,
            totalItemCount
        );

        // With the first visible item at 15, 5 children and 20 items, 15 + 5 >= 20 fires the
        // callback; this happens on every scroll event while the end stays visible. A first
        // position of -1 (nothing visible) never fires it.
        if (
            firstVisibleItemPosition >= 0
            &&
            (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
        ) {
            paginationDelegate.onScrolledToTheBottom();
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (wrappedListener != null) {
            wrappedListener.onScrollStateChanged(recyclerView, newState);
        }
    }
}
