/*
 * Download event carrying a message resource ID and a flag for whether it should be shown briefly.
 */
package com.zalratec.books.interactors.actions

class BookDownloadMessageEvent(
        val msgResourceId: Int,
        val isShortDuration: Boolean
) : BookDownloadEvent {

    override val eventType: BookDownloadEventType
        get() = BookDownloadEventType.MESSAGE_EVENT
}
