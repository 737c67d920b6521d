package com.zalratec.books.mvp.presenters

import android.content.Context
import com.zalratec.books.R
import com.zalratec.books.data.book.BookListSortMode

/**
 * Used for keeping info about last requested book list page, total books count etc. so we can load
 * new pages when user scrolls books list to the bottom.
 */
class BookListPaginationStateController(
        appContext: Context,
) {

    enum class LoadingPageResult {
        LIST_IS_EMPTY,
        LIST_HAS_ITEMS,
    }

    data class LimitOffsetValues(
            val limit: Int,
            val offset: Int
    )

    private class QueryCacheEntry(
            val sortMode: BookListSortMode?,
            val searchQuery: String?,
            val includeNotDownloaded: Boolean,
            val resultCount: Int
    )

    /**
     * Page size is chosen once here from the is_tablet resource and stays fixed for this
     * controller's lifetime.
     */
    private val pageSize: Int = if (appContext.resources.getBoolean(R.bool.is_tablet)) {
        TABLET_PAGE_SIZE
    } else {
        PHONE_PAGE_SIZE
    }

    var currentPageNumber = 0
        private set
    private var endOfListReached = false
    /**
     * Stays -1 until the first page completes, so wereSomeBooksLoadedLastTime() returns false
     * before any load.
     */
    var lastLoadedBooksListSize = -1

    private var lastVisibleItemPosition = 0

    private var lastCountQuery: QueryCacheEntry? = null


    /**
     * Returns true if could query more books.
     */
    fun canLoadMore(): Boolean {
        return !endOfListReached
    }

    /**
     * Should be called on scrolling.
     */
    fun onScrollPositionChange(
            firstVisibleItemPosition: Int,
            visibleItemCount: Int
    ) {
        // Points one past the last visible item. A forced reload uses it to fetch enough rows to
        // restore the scroll position.
        this.lastVisibleItemPosition = firstVisibleItemPosition + visibleItemCount
    }

    /**
     * Should be called when the list is reloaded from the start.
     */
    fun onListReloading() {
        // lastVisibleItemPosition and lastLoadedBooksListSize are not reset here, so a reload can
        // still restore the earlier scroll position.
        currentPageNumber = 0
        endOfListReached = false
    }


    /**
     * Should be called every time when new page loading completes.
     */
    fun onNewPageLoaded(loadedItemsCount: Int): LoadingPageResult {
        val result: LoadingPageResult

        // A page shorter than pageSize means no more rows follow. The list counts as empty only
        // when the very first page returns zero items.
        if (loadedItemsCount < pageSize) {
            endOfListReached = true
            result = if (loadedItemsCount == 0 && currentPageNumber == 0) {
                LoadingPageResult.LIST_IS_EMPTY
            } else {
                LoadingPageResult.LIST_HAS_ITEMS
            }
        } else {
            result = LoadingPageResult.LIST_HAS_ITEMS
        }

        // Total items loaded so far. On a phone (15 per page), loading 7 items as page 2 gives 7 +
        // 2 * 15 = 37.
        lastLoadedBooksListSize = loadedItemsCount + currentPageNumber * pageSize
        currentPageNumber++

        return result
    }

    /**
     * Returns limit and offset values for next page load query.
     */
    fun getLimitOffsetForQuery(
            isForceReloading: Boolean,
            needToRestoreScroll: Boolean
    ): LimitOffsetValues {
        // Reloading all pages fetches every row up to the last visible one in a single query from
        // offset 0.
        val isReloadAllPages = isForceReloading && needToRestoreScroll
        return if (isReloadAllPages && lastVisibleItemPosition > 0) {
            // Rounds down to a page boundary, then adds one page. With position 37 and page size
            // 15: 37 - 7 = 30, then 30 + 15 = 45. A position of exactly 30 also gives 45.
            var actualLimit: Int = lastVisibleItemPosition - lastVisibleItemPosition % pageSize
            actualLimit += pageSize

            // Set to the index of the last page covered (45 / 15 - 1 = 2), so the increment in
            // onNewPageLoaded moves on to the page after the fetched block.
            currentPageNumber = (actualLimit / pageSize) - 1

            LimitOffsetValues(
                    limit = actualLimit,
                    offset = 0
            )
        } else {
            // With the page number at 2 on a phone, this gives limit 15 and offset 30.
            LimitOffsetValues(
                    limit = pageSize,
                    offset = currentPageNumber * pageSize
            )
        }
    }

    /**
     * Saves number of total books that match search parameters (search query, sort mode etc.)
     * and returns it. On next call it will return cached number if all the parameters match last call
     * and the cached number does not exceed the offset.
     */
    fun calculateLocalBooksCount(
            overallOffset: Int,
            localBookCountFetchedWithLastQuery: Int,
            sortMode: BookListSortMode?,
            searchQuery: String?,
            includeNotDownloaded: Boolean
    ): Int {
        val foundOldFileItemsCount: Int

        val cachedEntry = lastCountQuery

        // The cached count is reused only when all search parameters match and the count does not
        // exceed the requested offset. Any other case recomputes and replaces the cache.
        if (
                cachedEntry != null
                && cachedEntry.sortMode == sortMode
                && cachedEntry.searchQuery == searchQuery
                && cachedEntry.includeNotDownloaded == includeNotDownloaded
                && cachedEntry.resultCount <= overallOffset
        ) {
            foundOldFileItemsCount = cachedEntry.resultCount
        } else {
            // With offset 30 and 5 local books fetched, the count is 35.
            foundOldFileItemsCount = overallOffset + localBookCountFetchedWithLastQuery

            lastCountQuery = QueryCacheEntry(
                    sortMode = sortMode,
                    searchQuery = searchQuery,
                    includeNotDownloaded = includeNotDownloaded,
                    resultCount = foundOldFileItemsCount
            )
        }

        return foundOldFileItemsCount
    }

    /**
     * Returns true if the last known loaded list size is bigger than zero.
     */
    fun wereSomeBooksLoadedLastTime(): Boolean {
        return lastLoadedBooksListSize > 0
    }

    companion object {
        private const val PHONE_PAGE_SIZE = 15
        private const val TABLET_PAGE_SIZE = 30
    }

}
