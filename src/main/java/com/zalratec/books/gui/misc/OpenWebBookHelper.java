package com.zalratec.books.gui.misc;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.gui.receivers.DownloadCompleteReceiver;
import com.zalratec.books.utils.files.FileDownloader;

/**
 * Drives one FileDownloader run for a book and forwards completion and progress to a callback
 * until free() is called.
 */
public class OpenWebBookHelper implements DownloadCompleteReceiver.IDownloadListener {

    public final String destinationPath;
    public IDownloadBookCallbackListener callbackListener;
    public FileDownloader downloader;
    public boolean loadedSuccessfully = false;
    public boolean freed = false;
    public boolean downloadFailed = false;
    public boolean processComplete = false;

    public OpenWebBookHelper(@NonNull String destinationPath,
                             @NonNull IDownloadBookCallbackListener callbackListener) {
        this.destinationPath = destinationPath;
        this.callbackListener = callbackListener;
    }

    public void free(@NonNull Activity activity) {
        if (downloader != null) {
            try {
                downloader.releaseResources(activity);
                downloader = null;
            } catch (Exception ignored) {
            }
        }
        // Set even when releasing the downloader throws, so later completions leave the result
        // flags untouched.
        freed = true;
        callbackListener = null;
    }

    public boolean isLoadedSuccessfully() {
        return loadedSuccessfully;
    }

    @Override
    public void onDownloadComplete(@Nullable String downloadedFilePath, boolean downloadStatus, boolean isOverSpaceQuota) {
        String.valueOf(downloadStatus);
        // A failed download is reported twice (the progress task and the DownloadManager
        // broadcast); the second report may come after free() has dropped the callback.
        if (callbackListener != null) {
            callbackListener.onDownloadComplete(downloadedFilePath, downloadStatus, isOverSpaceQuota);
        }
        // The flags change only before free(); a completion arriving afterwards keeps the values
        // they had.
        if (!freed) {
            loadedSuccessfully = downloadStatus;
            downloadFailed = !downloadStatus;
        }
    }

    @Override
    public void onProgressUpdated(int progress) {
        // Progress goes out only while a callback is attached, the value is positive and no
        // failure is known.
        if (callbackListener != null && (progress > 0) && !downloadFailed) {
            callbackListener.setLoadingProgress(progress);
        }
    }

    /**
     * Opens a book from the Web to read. Book will be downloaded to the specified path
     * declared in the constructor
     *
     * @param activity      activity used to start the download
     * @param urlToDownload address of the book
     * @param title         title passed to the downloader
     * @return whether the download was started
     */
    public synchronized boolean openBookFromWeb(@NonNull Activity activity,
                                                @NonNull String urlToDownload,
                                                @Nullable String title) {
        // Each call replaces the previous downloader and clears the completion flag so
        // resumeDownloading() works again.
        downloader = new FileDownloader();
        processComplete = false;
        // onDownloadComplete() may be called before download() returns, so the flags get their
        // default values before the call and are not overwritten after it.
        loadedSuccessfully = false;
        downloadFailed = false;
        final boolean downloadResult = downloader.download(activity,
                urlToDownload,
                destinationPath,
                this,
                title);

        // A download that could not start counts as failed, which also stops progress forwarding.
        if (!downloadResult) {
            downloadFailed = true;
        }
        return downloadResult;
    }

    public synchronized void resumeDownloading(@NonNull Activity activity) {
        // Does nothing before a download is started or after setDownloadingProcessComplete().
        if ((downloader != null) && !processComplete) {
            downloader.resumeDownloading(activity);
        }
    }

    public synchronized void setDownloadingProcessComplete() {
        processComplete = true;
    }

    public void unregisterReceiver(@NonNull Activity activity) {
        if (downloader != null) {
            downloader.unregisterReceiver(activity);
        }
    }

    public interface IDownloadBookCallbackListener {

        void onDownloadComplete(@Nullable String downloadedPath, boolean downloadStatus, boolean isOverSpaceQuota);

        void setLoadingProgress(int progress);

    }

}
