/*
 * Kinds of download event, with each implementing class returning one fixed value.
 */
package com.zalratec.books.interactors.actions

enum class BookDownloadEventType {
    MESSAGE_EVENT,
    CLOUD_FILE_PROPERTIES_UPDATE,
    DOWNLOAD_PROGRESS_UPDATE
}
