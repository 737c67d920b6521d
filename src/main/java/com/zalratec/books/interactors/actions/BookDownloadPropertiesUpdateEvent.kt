/*
 * Download event carrying a single book whose properties changed, always typed
 * CLOUD_FILE_PROPERTIES_UPDATE.
 */
package com.zalratec.books.interactors.actions

import com.zalratec.books.data.book.BookInfo

class BookDownloadPropertiesUpdateEvent(
        val bookInfo: BookInfo
) : BookDownloadEvent {


    override val eventType: BookDownloadEventType
        get() = BookDownloadEventType.CLOUD_FILE_PROPERTIES_UPDATE
}
