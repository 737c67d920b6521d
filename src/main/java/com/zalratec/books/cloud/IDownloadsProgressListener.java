package com.zalratec.books.cloud;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.List;

/**
 * Listener which receives sync progress listener (progress indication).
 */
public interface IDownloadsProgressListener<T> extends IDownloadsCompleteListener<T> {

    /**
     * Runs on a worker thread, so any UI updates must be posted to the main thread.
     */
    @WorkerThread
    void onProgressUpdated(@NonNull List<T> progress);

}
