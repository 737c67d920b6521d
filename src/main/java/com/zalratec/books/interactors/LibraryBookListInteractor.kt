/*
 * Serves book lists for the library screen by passing local count and page requests straight to
 * the BookManager, and server searches through a BooksRepository. Every local call holds two fixed
 * false flags, so callers choose only whether books that are not downloaded are included.
 */
package com.zalratec.books.interactors

import com.zalratec.books.api.IApiHelper
import com.zalratec.books.api.BooksRepository
import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.data.book.BookListSortMode
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.book.DataTransformer

import io.reactivex.Single

class LibraryBookListInteractor(
    private val bookManager: BookManager,
    apiHelper: IApiHelper
) {
    /**
     * Built once per instance, so every server search shares this repository and its
     * DataTransformer.
     */
    private val serverSearchBookHelper: BooksRepository = BooksRepository(
        apiHelper, DataTransformer()
    )

    fun loadBooksCount(includeNotDownloaded: Boolean): Single<Long> {
        return bookManager.getOverallBooksCount(false, false, includeNotDownloaded)
    }

    fun loadLocalBooks(offset: Int, limit: Int, sortMode: BookListSortMode?, searchQuery: String?,
                       includeNotDownloaded: Boolean): Single<List<BookInfo>> {
        return bookManager.requestBookList(offset, limit, sortMode, searchQuery, false, false, includeNotDownloaded)
    }

    fun loadMissingBooksCount(): Single<Long> {
        return bookManager.missingBooksCount
    }

    fun loadServerBooks(
        searchQuery: String, serverBooksOffset: Int, serverBooksLimit: Int
    ): Single<List<BookInfo>> {
        // Single.fromObservable fails if the search Observable emits no item or more than one.
        return Single.fromObservable(
            serverSearchBookHelper.searchBooks(searchQuery, serverBooksOffset, serverBooksLimit, true)
        )
    }
}
