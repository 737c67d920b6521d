package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.R;

/**
 * Paging state of a book list: how many items are loaded, whether the last page has come, and how
 * many items the screen shows. A page is at least 20 items, rounded up to whole rows of the list's
 * grid, and at least one screenful.
 */
public final class ListPagination {
    public static final int PAGE_SIZE = 20;

    public final int columns;
    public int loadedCount = 0;
    public boolean endReached = false;
    public int visibleItemCount = 0;
    /**
     * The limit of the last range handed out; a page shorter than it is the last one.
     */
    public int requestedCount = 0;

    public ListPagination(Context context) {
        this.columns = Math.max(1, context.getResources().getInteger(R.integer.default_books_collection_view_columns_count));
    }

    /**
     * The range of the next page: it starts after the loaded items. A reset of the same query
     * reloads at least what was shown before from the start, so the list keeps its length.
     */
    public PageRange nextRange(boolean reset, boolean sameQuery) {
        int size = Math.max(PAGE_SIZE, this.visibleItemCount);
        size = (size + this.columns - 1) / this.columns * this.columns;
        int offset = this.loadedCount;
        if (reset && sameQuery && offset > 0) {
            size = Math.max(size, offset);
            offset = 0;
            this.loadedCount = 0;
        }
        this.requestedCount = size;
        return new PageRange(offset, size);
    }

    public void onItemsLoaded(int count) {
        this.loadedCount += count;
        this.endReached = count < this.requestedCount;
    }

    public static final class PageRange {
        public final int offset;
        public final int limit;

        public PageRange(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }
    }
}
