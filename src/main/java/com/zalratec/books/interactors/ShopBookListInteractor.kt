/*
 * Loads a page of server search results and swaps in local copies of the same books so that
 * purchase details come from storage. The server search and the stored server book copies run as
 * two Singles zipped together, so the result waits for both and fails if either fails.
 */
package com.zalratec.books.interactors

import com.zalratec.books.api.IApiHelper
import com.zalratec.books.api.BooksRepository
import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.book.DataTransformer
import io.reactivex.Single

class ShopBookListInteractor(
    private val bookManager: BookManager, apiHelper: IApiHelper
) {
    private val serverSearchBookHelper: BooksRepository

    fun loadServerBooksWithPurchaseInfo(
        searchQuery: String?,
        serverBooksOffset: Int,
        serverBooksLimit: Int
    ): Single<List<BookInfo>> {
        // Single.fromObservable expects exactly one emitted list; an empty or multi-item
        // observable makes the Single fail.
        val serverBooks = Single.fromObservable<List<BookInfo>>(
            serverSearchBookHelper.searchBooks(
                searchQuery, serverBooksOffset, serverBooksLimit, false
            )
        )
        val storageBooks = bookManager.getServerBookCopies()
        return Single.zip(serverBooks, storageBooks) { serverBooks, storageBooks ->
            this.overrideForPurchasedOnMobile(
                serverBooks,
                storageBooks
            )
        }
    }

    // Server books that already have a local copy are replaced by that copy, which carries the purchase info
    private fun overrideForPurchasedOnMobile(
        serverBooks: List<BookInfo>,
        storageBooks: List<BookInfo?>
    ): List<BookInfo> {
        // Keeps the server order and size; a stored copy matches only on a non-null, equal uuid,
        // and the first match wins.
        return serverBooks.map { serverBook ->
            storageBooks.firstOrNull { it?.uuid != null && it.uuid == serverBook.uuid } ?: serverBook
        }
    }

    init {
        serverSearchBookHelper = BooksRepository(
            apiHelper,
            DataTransformer()
        )
    }
}
