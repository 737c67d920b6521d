/*
 * Drives a paginated book grid by wiring a RecyclerView to a BookListAdapter and a grid layout
 * manager. It forwards scroll and end-of-list events to an optional listener and passes book
 * updates to the adapter with matching change notifications. The top margin of the item decoration
 * depends on whether the latest page was sorted by author, so each new page rebuilds the
 * decoration. Saved list state is restored lazily: onViewRestored hands a pending restorer to the
 * layout manager, which applies it during a later layout once enough items exist.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.adapters.books.BookListAdapter;
import com.zalratec.books.gui.fragments.ILargeDataSavedStateRepository;
import com.zalratec.books.gui.views.ListItemMarginsDecoration;

import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ListStateRestorer;

/**
 * Logic of the {@link PaginatorRecyclerView} control,
 * that also could display any missing books banner.
 */
public class BookPaginatorViewController {
    @NonNull
    public final PaginatorRecyclerView recyclerView;
    @NonNull
    public final BookListAdapter adapter;
    /**
     * May be null, and events are dropped while it is, for example after release.
     */
    public IBookListScrollListener scrollListener;

    /**
     * Set from each new page's sort mode. It picks which top offset the first items get.
     */
    public boolean sortedByAuthor = false;
    /**
     * The decoration this controller last attached, kept so the next update can remove it before
     * adding its replacement.
     */
    public ListItemMarginsDecoration marginsDecoration;
    public int horizontalOffset;
    public int verticalOffset;
    public int topOffsetFirstItems;
    public int topOffsetFirstItemsAuthors;
    public int bottomOffsetLastItems;

    public BookPaginatorViewController(@NonNull final Context context,
                                       @NonNull PaginatorRecyclerView recyclerView,
                                       @NonNull BookListAdapter adapter,
                                       @Nullable BookListMarginsInitializer booksListMarginsOffsets,
                                       @Nullable IBookListScrollListener booksListScrollListener) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.scrollListener = booksListScrollListener;

        // Without supplied offsets, the defaults are read from dimension resources, and the first
        // constructor argument is zero.
        if (booksListMarginsOffsets == null) {
            booksListMarginsOffsets = new BookListMarginsInitializer(
                    0, context.getResources().getDimensionPixelSize(
                    R.dimen.margin_vertical_book_list_item),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_top_first_book_items_list),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_last_book_items),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_top_first_book_items_list_authors_info_shown)
            );
        }

        horizontalOffset = booksListMarginsOffsets.getHorizontalOffsetList();
        verticalOffset = booksListMarginsOffsets.getVerticalOffsetList();
        topOffsetFirstItems = booksListMarginsOffsets.getTopOffsetFirstItemsList();
        topOffsetFirstItemsAuthors = booksListMarginsOffsets.getTopOffsetFirstItemsListAuthorsInfoShown();
        bottomOffsetLastItems = booksListMarginsOffsets.getBottomOffsetLastItems();

        recyclerView.setPaginationDelegate(new PaginatorRecyclerView.IPaginationDelegate() {
            @Override
            public void onScrolledToTheBottom() {
                if (scrollListener != null) {
                    // The total passed on is the adapter's item count, not a count taken from the
                    // layout.
                    scrollListener.onScrolledToTheBottom(adapter.getItemCount());
                }
            }

            @Override
            public void onScrollPositionChanged(int firstVisibleItemPosition, int visibleItemCount, int totalItemsCount) {
                if (scrollListener != null) {
                    // The argument order differs from the delegate's: the total count moves first
                    // here.
                    scrollListener.onScrollPositionChanged(totalItemsCount, firstVisibleItemPosition, visibleItemCount);
                }
            }
        });
        // The old first visible position is read before the layout manager is replaced, so
        // rebuilding the controller on the same view keeps roughly the same scroll place. The cast
        // assumes any existing manager is a LinearLayoutManager or a subclass, as the grid manager
        // set below is.
        RecyclerView.LayoutManager oldLayoutManager = recyclerView.getLayoutManager();
        int firstVisibleItemNumber = 0;
        if (oldLayoutManager != null) {
            firstVisibleItemNumber = ((LinearLayoutManager) oldLayoutManager).findFirstVisibleItemPosition();
        }

        updateMarginsDecoration();

        // The column count comes from a resource, so it can vary with the device configuration.
        int columnsCount
                = context.getResources().getInteger(R.integer.default_books_collection_view_columns_count);
        PaginatorGridLayoutManager gridLayoutManager =
                new PaginatorGridLayoutManager(context, columnsCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Stops any scroll still moving before the adapter is attached and the position is
        // restored.
        recyclerView.stopScroll();

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        int itemsCount = gridLayoutManager.getItemCount();
        // Caps the old position at the new last item. With no visible item (-1) or position 0,
        // the list stays at the top without scrolling.
        int targetFirstVisibleItem
                = firstVisibleItemNumber >= itemsCount ? itemsCount - 1 : firstVisibleItemNumber;
        // For example, old position 40 with 25 items scrolls to 24, and old position 10 with 25
        // items scrolls to 10.
        if (targetFirstVisibleItem > 0) {
            gridLayoutManager.scrollToPosition(targetFirstVisibleItem);
        }
    }

    /**
     * Removing the previous decoration before adding a new one stops margins from stacking, so
     * repeated calls leave a single decoration from this controller attached.
     */
    public final void updateMarginsDecoration() {
        if (marginsDecoration != null) {
            recyclerView.removeItemDecoration(marginsDecoration);
        }

        int topMargin = sortedByAuthor ? topOffsetFirstItemsAuthors : topOffsetFirstItems;
        marginsDecoration = new ListItemMarginsDecoration(
                horizontalOffset, verticalOffset, topMargin, bottomOffsetLastItems
        );
        recyclerView.addItemDecoration(marginsDecoration);
    }

    public void changeMissingBooksBannerVisibility(final boolean visible, final boolean animated,
                                                   @NonNull final String message) {
        // A banner put above the first book of a list at its top would stay above the window.
        boolean atTop = !recyclerView.canScrollVertically(-1);
        adapter.setMissingBooksBannerVisibility(visible, animated, message);
        // atTop was read before the adapter change, because showing or hiding the banner can
        // change whether the list can still scroll up.
        if (atTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void disableEditMode() {
        // Clears the selection, then rebinds every row with payload 0 instead of a plain full
        // change notification.
        adapter.setEditModeEnabled(false, false);
        adapter.setBooksSelected(null);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 0);
    }

    public void enableEditMode(boolean animateVisibleItems) {
        // Unlike disableEditMode, this keeps the current selection.
        adapter.setEditModeEnabled(true, animateVisibleItems);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 0);
    }

    public void onNewPageLoaded(@NonNull List<BookInfo> newBooks,
                                @Nullable BookListSortMode sortMode,
                                boolean areBooksUpdated) {
        // A null mode or any non-author mode counts as not sorted by author.
        sortedByAuthor = sortMode == BookListSortMode.BY_AUTHOR_DESC
                || sortMode == BookListSortMode.BY_AUTHOR_ASC;
        // The margins are updated before the adapter receives the page, so the new rows are laid
        // out with the matching top offset.
        updateMarginsDecoration();

        adapter.onNewPageLoaded(newBooks, sortMode, areBooksUpdated);
    }

    public void onSaveInstanceState(@NonNull Bundle outState,
                                    @NonNull ILargeDataSavedStateRepository outStateRepository) {
        // Adapter data goes to the repository. The bundle receives only the layout manager's
        // state, under the key read back in onViewRestored.
        adapter.onSaveInstanceState(outStateRepository);
        if (recyclerView.getLayoutManager() != null) {
            outState.putParcelable("list_view_state", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    public void onViewRestored(@Nullable Bundle savedInstanceState,
                               @NonNull ILargeDataSavedStateRepository dataStateRepository) {
        adapter.onViewRestored(savedInstanceState, dataStateRepository);
        if (savedInstanceState != null) {
            final Parcelable listState = savedInstanceState.getParcelable("list_view_state");
            if (listState != null) {
                // The adapter's count right after its own restore becomes the target that the
                // pending restore waits for.
                final int itemCount = adapter.getItemCount();
                // Only a RestoreStateAware manager such as PaginatorGridLayoutManager can accept
                // the pending restore. With any other manager, the saved position is not applied.
                if (recyclerView.getLayoutManager() instanceof RestoreStateAware) {
                    RestoreStateAware layoutManager =
                            (RestoreStateAware) recyclerView.getLayoutManager();
                    layoutManager.setRestoreCallback(new ListStateRestorer(
                            this, itemCount, listState, layoutManager));
                }
            }
        }
    }

    public void refreshBookListItemById(@NonNull BookInfo bookInfo) {
        Integer position = adapter.findBookPosition(bookInfo.getId());
        // A null position means the book is not in the adapter, so nothing is refreshed.
        if (position != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public void release() {
        // Only the listener is dropped. The adapter, view and decoration stay as they are.
        scrollListener = null;
    }

    public void setBooksSelected(@NonNull Set<Long> selectedBooksIds, boolean animateVisibleItems) {
        selectedBooksIds.size();
        adapter.setBooksSelected(selectedBooksIds);
        // When animateVisibleItems is true, no range notification is sent here.
        if (!animateVisibleItems) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 0);
        }
    }

    public void updateBookAuthors(long bookId, @NonNull List<String> authors) {
        adapter.updateBookAuthors(bookId, authors);
    }

    /**
     * Synchronized so that concurrent calls do not interleave their notifications. Each changed
     * index is notified with payload 1, and null indexes are skipped.
     */
    public synchronized void updateBookDownloadsProgress(@NonNull List<BookInfo> books) {
        Set<Integer> adapterIndexes = adapter.updateBookDownloadsProgress(books);
        for (Integer index : adapterIndexes) {
            if (index != null) {
                adapter.notifyItemChanged(index, 1);
            }
        }
    }

    public void updateBookExistState(long bookId, boolean bookIsNotOnTheSDCardFolder) {
        adapter.updateBookExistState(bookId, bookIsNotOnTheSDCardFolder);
    }

    public void updateBookPath(long targetBookId, @NonNull String path) {
        adapter.updateBookPath(targetBookId, path);
    }

    public void updateBookTitle(long bookId, @NonNull String newTitle) {
        adapter.updateBookTitle(bookId, newTitle);
    }

    public void updateTargetBooksFinishFlag(@NonNull Set<Long> targetBooksIds,
                                            @NonNull Set<Long> finishedBookIds) {
        adapter.updateTargetBooksFinishFlag(targetBooksIds, finishedBookIds);
    }

    public void updateTargetBooksReadPositions(@NonNull Map<Long, Integer> newPageNumberMap) {
        adapter.updateTargetBooksReadPositions(newPageNumberMap);
    }

    public interface IBookListScrollListener {
        void onScrollPositionChanged(int totalItemsCount, int firstVisibleItemIndex,
                                     int visibleItemsCount);

        void onScrolledToTheBottom(int totalItemsCount);
    }

    /**
     * Grid manager that can hold one pending restore and retries it after every layout pass until
     * the adapter holds enough items.
     */
    public static class PaginatorGridLayoutManager extends GridLayoutManager implements RestoreStateAware {
        /**
         * Non-null while a restore is pending, and checked after each onLayoutChildren.
         */
        public PendingRestoreState restoreCallback;

        public PaginatorGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void setRestoreCallback(@Nullable PendingRestoreState restoreCallback) {
            this.restoreCallback = restoreCallback;
        }

        @Override
        public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            if (restoreCallback != null) {
                // The cast assumes the callback is a ListStateRestorer, which is the only type
                // onViewRestored creates.
                ListStateRestorer restoreStateCallback = (ListStateRestorer) restoreCallback;
                BookPaginatorViewController controller = restoreStateCallback.controller;
                int itemCount = restoreStateCallback.itemCount;
                Parcelable listState = restoreStateCallback.listState;
                RestoreStateAware layoutManager = restoreStateCallback.layoutManager;
                // Restore the saved list state only after a real layout with all items present
                if (!state.isMeasuring() && !state.isPreLayout() && state.getItemCount() >= itemCount) {
                    // The state is applied through the controller's recycler view, whose manager
                    // is this one when the callback was set by onViewRestored.
                    controller.recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                }
                // Posted after every layout pass while a callback is set, whether or not the state
                // was restored above. It runs after the current layout completes and ends the
                // pending restore once the items are there.
                new Handler().post(() -> {
                    // While items are still fewer than the target, the callback stays and the next
                    // layout tries the restore again.
                    if (controller.adapter.getItemCount() >= itemCount) {
                        layoutManager.setRestoreCallback(null);
                    }
                });
            }
        }
    }

    public interface RestoreStateAware {
        void setRestoreCallback(@Nullable PendingRestoreState pendingRestoreState);
    }

    /**
     * Marker type with no methods, so a pending restore can be passed around without naming its
     * implementation.
     */
    public interface PendingRestoreState {

    }
}
