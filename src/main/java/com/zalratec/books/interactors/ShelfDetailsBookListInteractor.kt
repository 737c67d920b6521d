/*
 * Supplies the shelf details screen with a page of books for one shelf, passed through from
 * BookManager, and with summary statistics built from the shelf's books. The statistics map each
 * book to a progress value, count books at or above 99 as finished, and average the progress with
 * integer division.
 */
package com.zalratec.books.interactors

import com.zalratec.books.data.book.Book
import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.data.book.BookListSortMode
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.shelf.ShelvesManager
import io.reactivex.Single

class ShelfDetailsBookListInteractor(
    private val bookManager: BookManager,
    private val shelvesManager: ShelvesManager
) {

    /**
     * Returns the BookManager's Single unchanged, with sort mode, search query and shelf passed on
     * as given.
     */
    fun loadBooksForTargetShelf(
        offset: Int,
        limit: Int,
        sortMode: BookListSortMode?, searchQuery: String?,
        includeNotDownloaded: Boolean,
        shelfId: Long
    ): Single<List<BookInfo>> {
        // Passes false for the third flag. Offset and limit go in as requestBookList takes them.
        return bookManager.getBookListForTargetShelf(
            sortMode,
            searchQuery,
            false,
            includeNotDownloaded,
            shelfId,
            offset,
            limit
        )
    }

    fun loadShelfStatistic(shelfId: Long): Single<ShelfStatistic> {
        return shelvesManager.getShelfBooks(shelfId).map { books: List<BookInfo>? ->
            val shelfStatistic = ShelfStatistic()
            shelfStatistic.bookCount = books!!.size.toLong()
            var bookCountFinished = 0
            var shelfProgress = 0
            for (bookInfo in books) {
                // Uses the end of the last read page when there is one and the book has a nonzero
                // read position; otherwise readPosition, so a book at 0 stays at 0.
                val position =
                    if (bookInfo!!.readPosition!! == 0 || bookInfo.positionForEndOfLastReadPage <= 0) bookInfo.readPosition else bookInfo.positionForEndOfLastReadPage
                // A book with a finished start time counts as 100 whatever its position.
                val progress =
                    if (bookInfo.startTimeOnFinishedBooks == null) Book.getReadPositionPercent(
                        bookInfo.maxReadPosition,
                        position
                    ) else READ_PROGRESS_FINISHED
                shelfProgress += progress
                if (progress >= READ_PROGRESS_CONSIDERED_AS_FINISHED) {
                    bookCountFinished++
                }
            }

            shelfStatistic.booksReaded = bookCountFinished.toLong()
            // Integer average: progress 100, 50 and 0 gives 150 / 3 = 50, with one book finished;
            // an empty shelf gives 0 instead of dividing by zero.
            shelfStatistic.shelfProgress =
                if (books.isEmpty()) 0 else (shelfProgress / books.size).toLong()
            shelfStatistic
        }
    }

    companion object {
        const val READ_PROGRESS_CONSIDERED_AS_FINISHED: Int = 99
        const val READ_PROGRESS_FINISHED: Int = 100
    }
}
