package com.zalratec.books.data.book

import com.zalratec.books.data.UserSettings

/**
 * Allows managing opened book history.
 */
open class OpenedBookHistory(
    val bookManager: BookManager,
    val userSettings: UserSettings
) {

    /** History of last opened books. */
    protected var lastOpenedBooks: List<String> = userSettings.loadListOpenedBookIds()

    /** Keeps only history entries for books that still exist. */
    fun validateLastReadBooksHistory() {
        // reload the stored history before validating it
        lastOpenedBooks = userSettings.loadListOpenedBookIds()
        val listOfIdsSharedPrefsHolds = arrayListOf<String>()
        // ids of the books currently known to the book manager
        val bookIdsManagementMaintains = ArrayList<BookInfo>()
        // A null book list counts as no books, so the saved history ends up empty.
        bookManager.getBooks()?.let { bookIdsManagementMaintains.addAll(it) }
        bookIdsManagementMaintains.forEach {
            listOfIdsSharedPrefsHolds.add(it.id.toString())
        }

        // book ids of the recent read books which still exist
        val resultReadBooks = lastOpenedBooks.intersect(listOfIdsSharedPrefsHolds)

        (lastOpenedBooks as MutableList<String>).clear()
        (lastOpenedBooks as MutableList<String>).addAll(resultReadBooks)
        saveOpenedBooks()
    }

    /**
     * Removing before appending moves a reopened book to the end, so each id appears once and the
     * order follows recency.
     */
    fun addLastReadBook(bookId: Long) {
        // Ids below zero are ignored, so NO_BOOK_ID never enters the history.
        if (bookId > NO_BOOK_ID) {
            (lastOpenedBooks as MutableList<String>).remove(bookId.toString())
            (lastOpenedBooks as MutableList<String>).add("$bookId")
            saveOpenedBooks()
        }
    }

    fun removeBookFromHistory(bookId: Long) {
        (lastOpenedBooks as MutableList<String>).remove(bookId.toString())
        saveOpenedBooks()
    }

    /**
     * @return last read book id or [NO_BOOK_ID] if could not obtain one
     */
    open fun getLastReadBook(): Long {
        lastOpenedBooks = userSettings.loadListOpenedBookIds()
        return if (lastOpenedBooks.isNotEmpty()) {
            // The last entry is the most recent, because addLastReadBook moves an id to the end; a
            // non-numeric entry gives NO_BOOK_ID.
            lastOpenedBooks[lastOpenedBooks.lastIndex]
                .toLongOrNull() ?: NO_BOOK_ID
        } else {
            NO_BOOK_ID
        }
    }

    private fun saveOpenedBooks() {
        userSettings.saveListOpenedBookIds(lastOpenedBooks)
    }

    companion object {
        /** No previously opened books or was not opened any book at all. */
        const val NO_BOOK_ID: Long = -1
    }
}
