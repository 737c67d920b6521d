package com.zalratec.books.cloud;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.SyncDataStorage;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.DriveIOException;

/**
 * Downloads book files from the cloud: the automatic download of the books that the sync found
 * missing on this device (pendingRecords), and the books the user asked for (pendingBookIds, items).
 */
public class CloudDownloadsManager {
    public final ICloudFileManager cloudFileManager;
    public final SyncDataStorage syncDataStorage;
    public final MissingBookFilesResolverInteractor missingBookFilesResolverInteractor;

    public final Set<BookRecord> pendingRecords = new LinkedHashSet<>();
    public final Set<Long> pendingBookIds = new HashSet<>();
    public final List<BookInfo> items = new ArrayList<>();
    // Set by cancelAutoDownload: the automatic download stops taking books.
    public volatile boolean cancelled;

    public CloudDownloadsManager(@NonNull ICloudFileManager cloudFileManager,
                                 @NonNull SyncDataStorage syncDataStorage,
                                 @NonNull MissingBookFilesResolverInteractor missingBookFilesResolverInteractor) {
        this.cloudFileManager = cloudFileManager;
        this.syncDataStorage = syncDataStorage;
        this.missingBookFilesResolverInteractor = missingBookFilesResolverInteractor;
    }

    /**
     * Downloads the record's book file into the data directory and marks the file as present.
     * The record leaves pendingRecords in any case; once cancelled, all of them leave.
     */
    @WorkerThread
    public void downloadBookFile(@NonNull BookRecord record, @NonNull String dataDirectoryPath)
            throws GoogleConnectionException, DriveIOException {
        if (cancelled) {
            pendingRecords.clear();
            return;
        }
        try {
            FileRecord file = record.getFile();
            // The manager saves the file under the given name in the given directory.
            String downloadedPath = cloudFileManager.downloadFile(file.getCloudFileId(), dataDirectoryPath,
                    file.getName() + "." + file.getExtension(), file.getSize(), null);
            if (downloadedPath != null) {
                file.setLocation(dataDirectoryPath);
                file.setExists(true);
                syncDataStorage.updateFileRecord(file);
            }
        } finally {
            pendingRecords.remove(record);
        }
    }

    /**
     * Downloads a book the user asked for into the data directory, reporting the progress of all
     * books being downloaded; the book then leaves items and pendingBookIds.
     */
    @WorkerThread
    public void downloadBook(@NonNull final BookInfo bookInfo, @NonNull String dataDirectoryPath,
                             @NonNull final IDownloadsProgressListener<BookInfo> listener) {
        String filePath = null;
        boolean hasErrors = false;
        try {
            filePath = cloudFileManager.downloadFile(bookInfo.getCloudId(),
                    dataDirectoryPath, bookInfo.getFileName(),
                    bookInfo.getFileSize(), new ICloudFileManager.IDownloadProgressListener() {
                        @Override
                        public void onProgress(double progress) {
                            bookInfo.setDownloadProgress(progress);
                            synchronized (CloudDownloadsManager.this) {
                                listener.onProgressUpdated(new ArrayList<>(items));
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Exception exception) {
                        }

                        @Override
                        public boolean isCancelled() {
                            return !pendingBookIds.contains(bookInfo.getId());
                        }
                    });
        } catch (GoogleConnectionException | DriveIOException e) {
            hasErrors = true;
        }
        pendingBookIds.remove(bookInfo.getId());
        synchronized (this) {
            items.remove(bookInfo);
        }
        bookInfo.setDownloadProgress(null);
        listener.onComplete(bookInfo, filePath, hasErrors, false);
    }
}
