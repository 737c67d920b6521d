/*
 * Binds a book adapter to a RecyclerView as either a one-column list or a multi-column grid. Each
 * setAdapter call swaps item margins, span count and layout manager while keeping the first
 * visible position. Margins come from dimension resources or explicit values through
 * setItemDecorationParams, and they are read only when setAdapter builds a new decoration. The
 * latest download-progress list is cached in books and replayed into any adapter attached later.
 * restoreInstanceState defers a saved layout state until the ListenableGridLayoutManager reports a
 * finished layout pass, then posts a final restore that detaches its listener.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.adapters.books.BookListAdapter;
import com.zalratec.books.gui.views.ListItemMarginsDecoration;

import java.util.List;
import java.util.Set;

import javax.annotation.Nonnegative;

/**
 * Screen controller used to display books as a list or a grid. It also updates the displayed
 * downloading progress.
 */
public class BookCollectionViewController {

    private static final String TAG = "BookCollectionViewController";

    /**
     * Current adapter displaying on screen.
     */
    @Nullable
    protected BookListAdapter adapter = null;

    /**
     * Target view supplied by both constructors; setAdapter replaces its layout manager,
     * decoration and adapter on every call with a non-null adapter.
     */
    @NonNull
    RecyclerView recyclerView;

    /**
     * Display mode kept across setAdapter calls; a null showAsList argument leaves it unchanged,
     * and it starts in list mode.
     */
    private boolean showAsList = true;
    /**
     * Recomputed on every setAdapter call: true only for the two by-author sort modes, so a null
     * sortMode gives false. When true, it swaps in the authors-shown first-item top margin in both
     * list and grid mode.
     */
    private boolean sortedByAuthor = true;

    /**
     * Horizontal inset for list mode; the Context constructor sets it to 0.
     */
    private int listLeftMargin;

    /**
     * Top margin of the first item, used instead of the list or grid value whenever the books are
     * sorted by author.
     */
    private int listAuthorsTopFirstMargin;
    private int listTopFirstMargin;
    private int gridTopFirstMargin;

    /**
     * Spacing values handed to ListItemMarginsDecoration; the list and grid sets are kept apart
     * and chosen by showAsList.
     */
    private int listItemVerticalMargin;
    private int gridItemVerticalMargin;
    private int gridItemHorizontalMargin;
    private int bottomLastMargin;

    /**
     * Decoration currently attached to recyclerView, kept so the next setAdapter can remove it
     * before adding a new one; otherwise the margins would stack.
     */
    ListItemMarginsDecoration itemDecoration;

    /**
     * Last list passed to updateBookDownloadsProgress, replayed into the adapter by setAdapter;
     * null until the first progress update.
     */
    private List<BookInfo> books;

    /**
     * Reads every margin from dimension resources in pixels, except the list left margin, which is
     * fixed at 0. Resources are read once here and not re-read later.
     */
    public BookCollectionViewController(@NonNull Context hostContext,
                                        @NonNull RecyclerView recyclerView) {

        setItemDecorationParams(
                0,
                hostContext.getResources().getDimensionPixelSize(
                        R.dimen.margin_vertical_book_list_item
                ),
                hostContext.getResources().getDimensionPixelSize(
                        R.dimen.margin_top_first_book_items_list
                ),

                hostContext.getResources().getDimensionPixelSize(
                        R.dimen.margin_horizontal_book_grid_item
                ),
                hostContext.getResources().getDimensionPixelSize(
                        R.dimen.margin_vertical_book_grid_item
                ),
                hostContext.getResources().getDimensionPixelSize(
                        R.dimen.margin_top_first_book_items_grid
                ),

                hostContext.getResources().getDimensionPixelSize(
                        R.dimen.margin_bottom_last_book_items
                ),
                hostContext.getResources().getDimensionPixelSize(
                        R.dimen.margin_top_first_book_items_list_authors_info_shown
                )
        );

        this.recyclerView = recyclerView;
    }

    /**
     * Takes all margins directly in pixels, in the same order that setItemDecorationParams uses;
     * the last one is the first-item top margin used when sorting by author.
     */
    public BookCollectionViewController(@NonNull RecyclerView recyclerView,
                                        int listLeftMargin,

                                        int listItemVerticalMargin,
                                        int listTopFirstMargin,

                                        int gridItemHorizontalMargin,
                                        int gridItemVerticalMargin,
                                        int gridTopFirstMargin,
                                        int bottomLastMargin,

                                        int listAuthorsTopFirstMargin) {

        setItemDecorationParams(
                listLeftMargin,

                listItemVerticalMargin,
                listTopFirstMargin,

                gridItemHorizontalMargin,
                gridItemVerticalMargin,
                gridTopFirstMargin,
                bottomLastMargin,

                listAuthorsTopFirstMargin
        );

        this.recyclerView = recyclerView;
    }

    /**
     * Only stores the values; the attached decoration keeps its old margins until setAdapter
     * builds a new one. The eighth argument becomes listAuthorsTopFirstMargin.
     */
    public void setItemDecorationParams(int listLeftMargin,
                                        int listItemVerticalMargin,
                                        int listTopFirstMargin,

                                        int gridItemHorizontalMargin,
                                        int gridItemVerticalMargin,
                                        int gridTopFirstMargin,

                                        int bottomLastMargin,
                                        int listTopFirstMarginShowAuthors
    ) {
        this.listLeftMargin = listLeftMargin;

        this.listItemVerticalMargin = listItemVerticalMargin;
        this.listTopFirstMargin = listTopFirstMargin;
        this.listAuthorsTopFirstMargin = listTopFirstMarginShowAuthors;

        this.gridItemHorizontalMargin = gridItemHorizontalMargin;
        this.gridItemVerticalMargin = gridItemVerticalMargin;
        this.gridTopFirstMargin = gridTopFirstMargin;

        this.bottomLastMargin = bottomLastMargin;
    }

    /**
     * Re-binds the view in a fixed order: read the scroll position from the old layout manager,
     * swap the decoration, set compact mode, install a new grid manager, attach the adapter, then
     * scroll back. A null adapter still overwrites this.adapter, but it leaves the view untouched.
     */
    @MainThread
    public void setAdapter(@Nullable BookListAdapter adapter,
                           @Nullable Boolean showAsList,
                           @Nullable BookListSortMode sortMode) {
        // Computed before the null-adapter return below, so even a call with a null adapter
        // updates the sort flag.
        sortedByAuthor = sortMode == BookListSortMode.BY_AUTHOR_DESC
                || sortMode == BookListSortMode.BY_AUTHOR_ASC;

        this.adapter = adapter;
        if (this.adapter != null) {
            // Replays the cached progress into the new adapter; books is still null here if no
            // progress update has arrived yet.
            this.adapter.updateBookDownloadsProgress(
                    books
            );
        }

        // Without an adapter nothing is re-bound, so the previous layout manager and decoration
        // stay in place.
        if (this.adapter == null || recyclerView.getContext() == null) return;

        // Remember position
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Read before setLayoutManager replaces the manager. The cast holds for managers this
        // class installs, because GridLayoutManager extends LinearLayoutManager. With no manager
        // yet, the position is 0 and no scroll is restored.
        int curPosition = lm != null ? ((LinearLayoutManager) lm).findFirstVisibleItemPosition() : 0;

        if (showAsList != null) {
            this.showAsList = showAsList;
        }

        // Removing the old decoration first keeps margins from adding up across repeated
        // setAdapter calls.
        if (null != itemDecoration) {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        // The same decoration class serves both modes; in grid mode, the horizontal slot gets
        // gridItemHorizontalMargin. For example, grid mode sorted by author uses
        // listAuthorsTopFirstMargin rather than gridTopFirstMargin for the first row.
        itemDecoration = this.showAsList
                ? new ListItemMarginsDecoration(
                listLeftMargin,

                listItemVerticalMargin,
                sortedByAuthor ? listAuthorsTopFirstMargin : listTopFirstMargin,

                bottomLastMargin
        )
                : new ListItemMarginsDecoration(
                gridItemHorizontalMargin,
                gridItemVerticalMargin,
                sortedByAuthor ? listAuthorsTopFirstMargin : gridTopFirstMargin,

                bottomLastMargin
        );

        recyclerView.addItemDecoration(itemDecoration);

        // Compact mode follows the display mode: true for a list, false for a grid.
        this.adapter.setCompactMode(isShowAsList());

        Context context = recyclerView.getContext();

        int defaultColumnsCount = context.getResources().getInteger(
                R.integer.default_books_collection_view_columns_count
        );
        int gridModeColumnsCount = context.getResources().getInteger(
                R.integer.grid_books_collection_view_columns_count
        );

        // List mode still uses a GridLayoutManager, just with the default column count. For
        // example, if that count is 1 and the grid count is 3, switching to grid shows three books
        // per row.
        int spanCount = isShowAsList() ? defaultColumnsCount : gridModeColumnsCount;

        // Fill list
        RecyclerView.LayoutManager gridLayoutManager = new ListenableGridLayoutManager(
                context,
                spanCount
        );

        // A new manager on each call drops any layout listener that restoreInstanceState set on
        // the previous manager.
        recyclerView.setLayoutManager(gridLayoutManager);
        // Halts any scroll in progress before the adapter is attached to the new layout.
        recyclerView.stopScroll();

        recyclerView.setAdapter(this.adapter);
        // Forces a full rebind so every holder picks up the compact mode just set.
        this.adapter.notifyDataSetChanged();

        // Counts items of the adapter just attached. For example, a saved position of 30 against
        // 25 items scrolls to 24.
        int posCount = gridLayoutManager.getItemCount();
        // With zero items posCount - 1 is -1, which the curPosition > 0 check below then skips.
        if (curPosition >= posCount) {
            curPosition = posCount - 1;
        }
        // Restore position, limited to the current items count
        if (curPosition > 0)
            gridLayoutManager.scrollToPosition(curPosition);
    }

    public boolean isShowAsList() {
        return showAsList;
    }

    /**
     * Does nothing for a null state, or when the current manager is not a ListenableLayoutManager,
     * for example before the first setAdapter with a non-null adapter. Otherwise the state is
     * applied from inside the manager's layout pass, and requiredCount is the item count that pass
     * must reach for the early restore.
     */
    @MainThread
    public void restoreInstanceState(Parcelable state, int requiredCount) {
        // Restore the layout state once the children are laid out
        if (null != state && recyclerView.getLayoutManager() instanceof ListenableLayoutManager) {
            final ListenableLayoutManager listenableLayoutManager =
                    (ListenableLayoutManager) recyclerView.getLayoutManager();
            listenableLayoutManager.setLayoutChildrenListener(
                    (recycler, view) -> restoreWhenLaidOut(
                            requiredCount,
                            state,
                            listenableLayoutManager,
                            recycler,
                            view)
            );
        }
    }

    /**
     * Runs after each onLayoutChildren until the listener is cleared. It restores at once only on
     * a real layout pass (neither measuring nor pre-layout) that has at least requiredCount items;
     * for example, requiredCount 50 with 40 items skips it. Either way, it posts
     * restoreLayoutState to the calling thread's looper, which runs after the current pass.
     */
    private void restoreWhenLaidOut(
            int requiredCount,
            Parcelable state,
            ListenableLayoutManager listenableLayoutManager,
            RecyclerView.Recycler recycler,
            RecyclerView.State view
    ) {
        if (!view.isMeasuring() && !view.isPreLayout()) {
            int count = view.getItemCount();
            if (count >= requiredCount) {
                recyclerView.getLayoutManager().onRestoreInstanceState(state);
            }
        }
        // Unregister the listener afterwards to avoid leaks
        new Handler().post(() -> restoreLayoutState(state, listenableLayoutManager));
    }

    /**
     * Applies the state unconditionally, so a restore still happens when the count stayed below
     * requiredCount; then it removes the listener from the manager.
     */
    private void restoreLayoutState(Parcelable state, ListenableLayoutManager listenableLayoutManager) {
        recyclerView.getLayoutManager().onRestoreInstanceState(state);
        listenableLayoutManager.setLayoutChildrenListener(null);
    }

    /**
     * Updates adapter downloading progress.
     */
    public synchronized void updateBookDownloadsProgress(@NonNull List<BookInfo> books) {
        // Cached even without an adapter, so a later setAdapter can replay it.
        this.books = books;

        if (adapter != null) {
            // The adapter returns the indexes of changed items; each non-null index is notified
            // with payload 1, which RecyclerView hands to onBindViewHolder as a partial update.
            List<Integer> updIndexes = adapter.updateBookDownloadsProgress(books);

            for (Integer updIndex : updIndexes) {
                if (null != updIndex) {
                    adapter.notifyItemChanged(updIndex, 1);
                }
            }
        }
    }

    /**
     * Leaving edit mode also clears the selection by passing null. Either way, every item is
     * notified with payload 0.
     */
    public void setEditModeEnabled(boolean enabled) {
        if (adapter != null) {
            adapter.setEditModeEnabled(enabled);

            if (!enabled) {
                adapter.setBooksSelected(null);
            }
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 0);
        }
    }

    /**
     * @param silent - do not force adapter to notify changes - caller takes responsibility of them
     */
    public void setBooksSelected(@NonNull Set<Long> booksIds, boolean silent) {
        new StringBuilder()
                .append("setBooksSelected: ").append(booksIds.size())
                .toString();

        if (adapter != null) {
            adapter.setBooksSelected(booksIds);
            // With silent set, the selection is stored but no item is notified.
            if (!silent) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 0);
            }
        }
    }

    /**
     * Notifies one item with no payload, giving a full rebind of that position.
     */
    public void updateUiListPosition(@Nonnegative int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Delegates to the adapter, which handles any notification; without an adapter the update is
     * dropped.
     */
    public void refreshBookListItemById(@NonNull BookInfo book) {
        if (adapter != null)
            adapter.updateBookInList(book);
    }

// region inner

    static final class ListenableGridLayoutManager
            extends GridLayoutManager
            implements ListenableLayoutManager {

        /**
         * Null unless restoreInstanceState is waiting for a layout pass.
         */
        private LayoutChildrenListener layoutChildrenListener;

        ListenableGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler,
                                           RecyclerView.State state) {
            // The listener runs after the grid has laid out its children, so a restore inside it
            // sees the item count of that pass.
            super.onLayoutChildren(recycler, state);
            if (null != layoutChildrenListener) {
                layoutChildrenListener.onLayoutChildren(recycler, state);
            }
        }

        @Override
        public final void setLayoutChildrenListener(@Nullable LayoutChildrenListener listener) {
            layoutChildrenListener = listener;
        }
    }

    /**
     * Checked with instanceof in restoreInstanceState; only managers implementing it get a
     * deferred restore.
     */
    interface ListenableLayoutManager {

        void setLayoutChildrenListener(@Nullable LayoutChildrenListener listener);
    }

    /**
     * Invoked after each onLayoutChildren with the same recycler and state.
     */
    interface LayoutChildrenListener {

        void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state);
    }

// endregion
}
