/*
 * Common type for download events, each of which reports its kind through eventType.
 */
package com.zalratec.books.interactors.actions

interface BookDownloadEvent {

    val eventType: BookDownloadEventType
}
