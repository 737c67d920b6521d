package com.zalratec.books.gui.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Receiver that's used to receive Android's OS notifications about streams downloaded by {@link android.app.DownloadManager}
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Log tag for this receiver.
     */
    public static final String TAG = DownloadCompleteReceiver.class.getSimpleName();

    @NonNull
    public final IDownloadListener listener;

    /**
     * The listener is kept for the receiver's lifetime and is called synchronously from onReceive.
     */
    public DownloadCompleteReceiver(@NonNull IDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Matches only the download-complete broadcast. The receiver must be registered with this
     * filter to get any callbacks.
     */
    public IntentFilter getIntentFilter() {
        return new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                Bundle extras = intent.getExtras();
                // Stays -1 only when extras are missing. If the id key is absent, getLong returns
                // 0 instead.
                long downloadExtraId = -1;
                if (extras != null) {
                    downloadExtraId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                }
                updateFileDownloadingProcessStatus(context, downloadExtraId);
            }
        }
    }

    /**
     * Checks the download's status and notifies the listener when the download is over
     *
     * @param context    - context
     * @param downloadId - file's id
     * @return true if the download is no longer pending, running or paused, or false - otherwise
     */
    public boolean updateFileDownloadingProcessStatus(Context context,
                                                      long downloadId) {
        // Stays null when neither the URI column nor the file name column can be read. In that
        // case success is still reported, with a null path.
        String localUri = null;
        boolean isDownloadFinished = false;

        // Retrieves downloaded file's status by the download's id
        DownloadManager.Query ReqQuery = new DownloadManager.Query().setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if (downloadManager != null) {
            Cursor downloadCursor = downloadManager.query(ReqQuery);

            // Only the first row is read, since the query filters by a single id.
            if (downloadCursor.moveToFirst()) {
                int downloadStatus = downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String fileName;

                switch (downloadStatus) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        isDownloadFinished = false;
                        break;

                    case DownloadManager.STATUS_SUCCESSFUL:
                        String localUriAttr = downloadCursor.getString(downloadCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        if (localUriAttr != null) {
                            // We've received a downloaded file's path and name
                            Uri fileUri = Uri.parse(localUriAttr);
                            localUri = new File(fileUri.getPath()).getAbsolutePath();
                        } else {
                            // We need to retrieve file's name manually
                            try {
                                // Reading this column can throw on newer Android versions, so a
                                // failure is only logged and the path stays null.
                                fileName = downloadCursor.getString(downloadCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                localUri = fileName;
                            } catch (Exception ex) {
                                Log.e(TAG, "Failed to retrieve downloaded file location", ex);
                            }
                        }

                        listener.onDownloadComplete(localUri, true, false);
                        isDownloadFinished = true;
                        break;

                    case DownloadManager.STATUS_FAILED:
                        listener.onDownloadComplete(null, false,
                                downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_REASON)) == DownloadManager.ERROR_INSUFFICIENT_SPACE);
                        isDownloadFinished = true;
                        break;

                    // Besides a failed download whose reason is insufficient space, this branch passes true as the isDownloadError argument.
                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        listener.onDownloadComplete(null, false, true);
                        isDownloadFinished = true;
                        break;

                    default:
                        // An unlisted status reports the source URI from COLUMN_URI, not a local
                        // path, and flags the download as unsuccessful.
                        String downloadedFileUri = downloadCursor.getString(downloadCursor.getColumnIndex(DownloadManager.COLUMN_URI));
                        listener.onDownloadComplete(downloadedFileUri, false, false);
                        isDownloadFinished = true;
                        break;
                }
            } else {
                // No download with this id was found
                listener.onDownloadComplete(null, false, false);
            }
            // The cursor is closed only after the listener callback has returned.
            downloadCursor.close();
        } else {
            // Without the download service, failure is reported and the method returns false.
            listener.onDownloadComplete(null, false, false);
        }

        // False covers both an in-progress download and a lookup that found no row or had no
        // service. The listener tells these apart.
        return isDownloadFinished;
    }

    public interface IDownloadListener {
        /**
         * fileUri is the local path on success, the source URI for an unlisted status, and null
         * otherwise. isDownloadError is true only for the insufficient-space case.
         */
        void onDownloadComplete(@Nullable String fileUri, boolean isSuccessful, boolean isDownloadError);

        /**
         * Called to inform interested parties of updated progress of the download's status
         *
         * @param downloadProgress - download's progress
         */
        void onProgressUpdated(int downloadProgress);
    }
}
