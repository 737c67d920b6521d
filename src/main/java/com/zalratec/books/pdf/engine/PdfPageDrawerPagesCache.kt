/*
 * Holds the book's next and previous page arrays as taken when the prepare methods are called.
 * Each getter returns null until its prepare method runs and again after clearCachedPages.
 * Refreshed pages are picked up only by calling prepare again.
 */
package com.zalratec.books.pdf.engine

import androidx.collection.SparseArrayCompat

import com.obrovex.engbook.forpublic.AlBitmap
import com.zalratec.books.data.book.Book

class PdfPageDrawerPagesCache : IPageDrawerPagesCache {
    private var nextPages: SparseArrayCompat<AlBitmap?>? = null
    private var prevPages: SparseArrayCompat<AlBitmap?>? = null

    /**
     * Возвращает страницы из книги
     */
    fun getNextPages(): SparseArrayCompat<AlBitmap?>? {
        return nextPages
    }

    /**
     * Возвращает страницы из книги
     */
    fun getPrevPages(): SparseArrayCompat<AlBitmap?>? {
        return prevPages
    }

    override fun clearCachedPages() {
        nextPages = null
        prevPages = null
    }

    override fun prepareNextPage(book : Book) {
        nextPages = book.nextPages
    }

    override fun preparePrevPage(book: Book) {
        prevPages = book.previousPages
    }
}
