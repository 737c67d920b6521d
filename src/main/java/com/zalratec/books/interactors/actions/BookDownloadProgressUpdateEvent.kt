/*
 * Download event carrying a list of books with an update, always typed DOWNLOAD_PROGRESS_UPDATE.
 */
package com.zalratec.books.interactors.actions

import com.zalratec.books.data.book.BookInfo

class BookDownloadProgressUpdateEvent(
        val booksWithUpdate: List<BookInfo>
) : BookDownloadEvent {

    override val eventType: BookDownloadEventType
        get() = BookDownloadEventType.DOWNLOAD_PROGRESS_UPDATE
}
