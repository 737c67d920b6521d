/*
 * Lets a page drawer prepare the previous or next page of a Book and drop every cached page.
 */
package com.zalratec.books.pdf.engine

import com.zalratec.books.data.book.Book

interface IPageDrawerPagesCache {
    fun preparePrevPage(book: Book)
    fun prepareNextPage(book: Book)
    fun clearCachedPages()
}
