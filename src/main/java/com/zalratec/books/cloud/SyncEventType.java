/*
 * Enumerates synchronization events, each tied at construction to the string resource of the
 * message shown for it, which getDescriptionTextId hands back.
 */
package com.zalratec.books.cloud;

import com.zalratec.books.R;

/**
 * Represents possible message states for synchronization process.
 */
public enum SyncEventType {
    /**
     * Several events share one message: STARTED, READ_PROGRESS_STARTED and the AUTO_DOWNLOAD start
     * and book-downloaded events all use the in-process text, so the resource ID alone cannot tell
     * those events apart.
     */
    READ_PROGRESS_STARTED(R.string.msg_sync_in_process),
    READ_PROGRESS_FINISHED(R.string.msg_sync_successful),
    AUTO_DOWNLOAD_STARTED(R.string.msg_sync_in_process),
    AUTO_DOWNLOAD_BOOK_DOWNLOADED(R.string.msg_sync_in_process),
    AUTO_DOWNLOAD_FINISHED(R.string.msg_sync_successful),
    STARTED(R.string.msg_sync_in_process),
    ENABLED(R.string.msg_sync_enabled),
    DISABLED(R.string.msg_sync_disabled),
    SUCCESS(R.string.msg_sync_successful),
    ERROR(R.string.msg_sync_error),
    NETWORK_ERROR(R.string.msg_sync_network_error),
    DRIVE_SPACE_EXCEED_ERROR(R.string.msg_sync_space_exceed_error),
    UNKNOWN(R.string.msg_sync_status_unknown),
    FILE_UPLOAD_OR_DOWNLOAD_ERROR(R.string.tvFileUploadProblems);

    public int descriptionTextId;

    SyncEventType(int descriptionTextId) {
        this.descriptionTextId = descriptionTextId;
    }

    /**
     * Returns the status message ID for specified status.
     * @return String resource ID.
     */
    public int getDescriptionTextId() {
        return descriptionTextId;
    }
}
