/*
 * Starts cloud book downloads and reports their progress as events on one PublishSubject. A
 * download needs account and storage permissions. If both are granted it starts at once; otherwise
 * they are requested with an explanation, and the download starts only if all are granted.
 * Progress arrives as progress events. The outcome passes through handleDownloadResult, which may
 * add an error message event and always ends with a properties update for the book. Cancelling
 * also sends that update.
 */
package com.zalratec.books.interactors.actions;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.GoogleConnectionException;
import com.zalratec.books.common.rxpermissions.ApplicationPermissions;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.utils.StatisticsHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;

import com.zalratec.books.cloud.IDownloadsProgressListener;

import java.util.List;

public class BookDownloadInteractor
{
    /**
     * Holds only the permission-request subscription. It is replaced on each request that needs
     * permissions, and direct downloads leave it unchanged.
     */
    public @Nullable Disposable downloadDisposable;
    public final CloudSyncManager cloudSyncManager;
    public final StatisticsHelper statisticsHelper;
    /**
     * A PublishSubject gives subscribers only the events sent after they subscribe; earlier
     * progress or results are not replayed.
     */
    public PublishSubject<BookDownloadEvent> downloadEventSubject = PublishSubject.create();

    public BookDownloadInteractor(
            @NonNull CloudSyncManager cloudSyncManager,
            @NonNull StatisticsHelper statisticsHelper)
    {
        this.cloudSyncManager = cloudSyncManager;
        this.statisticsHelper = statisticsHelper;
    }

    @MainThread
    public void downloadCloudBook(@NonNull Activity activity, @NonNull final BookInfo bookInfo)
    {
        // Both permissions must be granted before the cloud manager is asked to download.
        ApplicationPermissions[] permissions = new ApplicationPermissions[]
                {
                        ApplicationPermissions.GetAccounts.INSTANCE,
                        ApplicationPermissions.WriteStorage.INSTANCE
                };

        // Progress goes out as one event for the books in progress; the end of a download goes to
        // handleDownloadResult.
        IDownloadsProgressListener<BookInfo> downloadListener = new IDownloadsProgressListener<BookInfo>()
        {
            @Override
            public void onProgressUpdated(@NonNull List<BookInfo> progress)
            {
                downloadEventSubject.onNext(new BookDownloadProgressUpdateEvent(progress));
            }

            @Override
            public void onComplete(@NonNull BookInfo item, @Nullable String localPath,
                                   boolean hasError, boolean hasInsufficientStorageError)
            {
                handleDownloadResult(item, localPath, hasError, hasInsufficientStorageError);
            }
        };

        RxPermissionHelper rxPermissionHelper = RxPermissionHelper.getInstance(activity);
        if (rxPermissionHelper.isAllGranted(permissions))
        {
            try
            {
                cloudSyncManager.downloadBook(bookInfo, downloadListener);
            } catch (GoogleConnectionException e)
            {
                // A connection failure is passed on as a plain error without the storage flag, so
                // no message event follows, only the properties update.
                handleDownloadResult(bookInfo, null, true, false);
            }
        } else
        {
            String downloadPermissionExplanation = activity.getString(
                    R.string.msg_request_download_cloud_file_permission_explanation);

            // The request emits one combined result for all permissions. A denied or failed
            // request starts nothing and sends no event.
            downloadDisposable = RxPermissionHelper.getInstance(activity)
                    .requestEachWithSingleResult(true,
                            downloadPermissionExplanation,
                            permissions)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                // The download starts once the permissions are granted.
                                if (result.isAllPermissionsGranted())
                                {
                                    try
                                    {
                                        cloudSyncManager.downloadBook(bookInfo, downloadListener);
                                    } catch (GoogleConnectionException e)
                                    {
                                        handleDownloadResult(bookInfo, null, true, false);
                                    }
                                }
                            },
                            error -> {
                                // A failed request starts nothing.
                            });
        }
    }

    public final void handleDownloadResult(
            @NonNull BookInfo bookInfo,
            @Nullable String localPathAfterDownload,
            boolean hasHasError,
            boolean hasInsufficientStorageError)
    {
        // When the error flag is set, no message event is sent; only the properties update at the
        // end goes out.
        if (!hasHasError)
        {
            // Success means the returned path equals the book's stored file path. A different or
            // null path without the error flag counts as a failure.
            if (bookInfo.getFilePath().equals(localPathAfterDownload))
            {
                // log the download only if the file is readable
                File downloadedFile = new File(localPathAfterDownload);
                // The statistics entry is logged only for an existing, readable, regular file;
                // otherwise nothing extra happens.
                if (downloadedFile.exists() && downloadedFile.canRead() && downloadedFile.isFile())
                {
                    statisticsHelper.logCloudBookDownloaded(bookInfo);
                }
            } else
            {
                // Insufficient storage selects the disk-space message, and any other mismatch
                // selects the generic failure message.
                if (hasInsufficientStorageError)
                {
                    String errorMessage = "perhaps not enough disk space " + bookInfo;
                    downloadEventSubject.onNext(
                            new BookDownloadMessageEvent(R.string.err_disk_space_quota_exceded,
                                    true));

                } else
                {
                    String errorMessage = "Failed to download book " + bookInfo;
                    downloadEventSubject.onNext(
                            new BookDownloadMessageEvent(R.string.err_failed_to_download_file, true));
                }
            }
        }
        // Sent in every outcome, so subscribers get one update for the book whether the download
        // succeeded or failed.
        downloadEventSubject.onNext(new BookDownloadPropertiesUpdateEvent(bookInfo));
    }

    public PublishSubject<BookDownloadEvent> getDownloadEventPublisher()
    {
        return downloadEventSubject;
    }

    public void onCancelDownloadClicked(@NonNull BookInfo bookInfo)
    {
        // The update event follows the cancel request at once, without waiting for the cloud
        // manager to confirm it.
        cloudSyncManager.cancelBookDownload(bookInfo);
        downloadEventSubject.onNext(new BookDownloadPropertiesUpdateEvent(bookInfo));
    }
}
