/*
 * Deprecated sync states of a book: none, done, downloading or uploading.
 */
package com.zalratec.books.data.book;

@Deprecated
public enum BookSyncStatus {
    NOT_SYNCED,
    SYNCED,
    DOWNLOAD_IN_PROCESS,
    UPLOAD_IN_PROCESS
}
