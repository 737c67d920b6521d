/*
 * Starts a DownloadManager download of a URL into a public external directory and reports it to a
 * listener in two ways: a broadcast receiver registered on the activity, and a background task
 * that polls the download's row for progress. download() picks the file name, builds the request,
 * registers the receiver and enqueues, keeping the returned id so resumeDownloading() can
 * re-register the receiver and have it refresh the status. releaseResources() unregisters the
 * receiver and cancels the poller. receiverRegistered tracks registration so that register and
 * unregister calls stay paired.
 */
package com.zalratec.books.utils.files;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.gui.receivers.DownloadCompleteReceiver;
import com.zalratec.books.utils.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.DebugLog;

public class FileDownloader {

    public DownloadCompleteReceiver receiver;
    public DownloadProgressTask progressTask;
    /**
     * Zero until a download is enqueued; resumeDownloading() treats zero as nothing to resume.
     */
    public long downloadId;
    public boolean receiverRegistered = false;

    public boolean download(@NonNull Activity activity, @NonNull String address,
                            @NonNull String dirType,
                            @NonNull DownloadCompleteReceiver.IDownloadListener listener,
                            @Nullable String fileName) {
        Uri uri = Uri.parse(address);
        // With no name given, the name comes from the last segment of the URL's encoded path, e.g.
        // /books/My%20Book.epub gives My Book.epub after decoding.
        if (fileName == null || (fileName.length() <= 0)) {
            fileName = uri.getEncodedPath();
            if (fileName == null) {
                fileName = "downloaded.book";
            } else {
                final String slash = "/";
                int lastSlashPosition = fileName.lastIndexOf(slash) + 1;
                if (lastSlashPosition >= 0) {
                    fileName = fileName.substring(lastSlashPosition);
                }
                try {
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    /* no op */
                }
                // Decoding can turn %2F into a slash, so the part after the last slash is taken
                // again, and a decoded name of . or .. falls back to the default name.
                fileName = fileName.substring(fileName.lastIndexOf(slash) + 1);
                if (".".equals(fileName) || "..".equals(fileName)) {
                    fileName = "downloaded.book";
                }
            }
        }

        DownloadManager.Request req = new DownloadManager.Request(uri);
        // If setting the destination under dirType throws IllegalStateException, the path
        // dirType/fileName is placed under the Downloads directory instead.
        try {
            req.setDestinationInExternalPublicDir(dirType, fileName);
        } catch (java.lang.IllegalStateException e) {
            String filePath = DebugLog.joinPaths(
                    dirType,
                    File.separator,
                    fileName);

            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filePath);
        }
        // Cookies that the WebView cookie store holds for this URL are sent with the request.
        String cookie = CookieManager.getInstance().getCookie(address);
        if (!TextUtils.isEmpty(cookie)) {
            req.addRequestHeader("cookie", cookie);
        }
        // No system notification is shown; progress reaches the listener through the polling task.
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        DownloadManager dManager = (DownloadManager)
                activity.getSystemService(Context.DOWNLOAD_SERVICE);

        if (dManager != null) {
            File externalDirectory = Environment.getExternalStoragePublicDirectory(dirType);
            if (!externalDirectory.exists()) {
                externalDirectory.mkdirs();
            }

            // Enqueues only when the target directory exists after the mkdirs attempt and is both
            // readable and writable; otherwise nothing is registered or started and false is
            // returned.
            boolean mayReadWrite = false;
            if (externalDirectory.exists()) {
                if (externalDirectory.canRead() && externalDirectory.canWrite()) {
                    mayReadWrite = true;
                }
            }

            if (mayReadWrite) {
                // A receiver from an earlier download is unregistered before it is replaced, so
                // only one receiver of this object stays registered.
                unregisterReceiver(activity);
                receiver = new DownloadCompleteReceiver(listener);
                if (!receiverRegistered) {
                    activity.registerReceiver(receiver, receiver.getIntentFilter());
                    receiverRegistered = true;
                }
                downloadId = dManager.enqueue(req);

                progressTask = new DownloadProgressTask(dManager, listener);
                progressTask.execute(downloadId);

                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void releaseResources(@NonNull Activity activity) {
        if (receiver != null) {
            unregisterReceiver(activity);
            receiver = null;
        }

        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    public void resumeDownloading(@NonNull Activity activity) {
        // Nothing to resume before a download is enqueued or after releaseResources() has dropped
        // the receiver.
        if ((downloadId != 0L) && (receiver != null)) {
            if (!receiverRegistered) {
                activity.registerReceiver(receiver, receiver.getIntentFilter());
                receiverRegistered = true;
            }
            receiver.updateFileDownloadingProcessStatus(activity, downloadId);
        }
    }

    /**
     * Unregisters only when this object registered the receiver, since unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    public void unregisterReceiver(@NonNull Activity activity) {
        if ((receiver != null) && receiverRegistered) {
            receiverRegistered = false;
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Polls the DownloadManager row of one download id on a background thread and publishes
     * percent progress until the download succeeds, fails or the task is cancelled; the result is
     * true only when a failure ended the loop.
     */
    public static class DownloadProgressTask extends AsyncTask<Long, Integer, Boolean> {

        public final DownloadManager downloadManager;
        public final DownloadCompleteReceiver.IDownloadListener listener;

        public DownloadProgressTask(@NonNull DownloadManager manager,
                                    @NonNull DownloadCompleteReceiver.IDownloadListener listener) {
            downloadManager = manager;
            this.listener = listener;
        }

        @Override
        public Boolean doInBackground(Long... params) {
            if (params.length > 0) {
                final long downloadId = params[0];

                boolean hasMoreData = true;
                boolean gotDownloadError = false;
                // Repeats only while the row exists with a status column and the status is neither
                // success nor failure; a missing cursor, row or column ends the loop with no
                // error.
                while (hasMoreData && !isCancelled() && !gotDownloadError) {
                    hasMoreData = false;

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cur = downloadManager.query(query);
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            int colIndex = cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            int bytesDownloaded = (colIndex >= 0) ? cur.getInt(colIndex) : 0;

                            colIndex = cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            int bytesTotal = (colIndex >= 0) ? cur.getInt(colIndex) : 0;

                            // Percent is rounded from the byte counts, e.g. 1536 of 4096 bytes
                            // gives round(37.5) = 38; an unknown total (zero or -1) reports 0.
                            int progress = (bytesTotal > 0)
                                    ? Math.round((float) bytesDownloaded /
                                            (float) bytesTotal * 100.0f)
                                    : 0;

                            publishProgress(progress);

                            colIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (colIndex >= 0) {
                                hasMoreData = true;
                                if (cur.getInt(colIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                                    // A finished download reports 100 even when the byte counts
                                    // rounded lower.
                                    publishProgress(100);
                                    hasMoreData = false;
                                } else if ((cur.getInt(colIndex) == DownloadManager.STATUS_FAILED) ||
                                        (cur.getInt(colIndex) == DownloadManager.ERROR_INSUFFICIENT_SPACE)) {
                                    gotDownloadError = true;
                                    hasMoreData = false;
                                }
                            }
                        }
                        cur.close();
                    }
                }
                return gotDownloadError;
            }
            return false;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // Runs on the main thread, so the listener gets progress there.
            if (progress.length > 0) {
                listener.onProgressUpdated(progress[0] /* percents */);
            }
        }

        @Override
        public void onPostExecute(Boolean downloadErrorOccurred) {
            // Only failures are reported from this task; success is not reported here.
            if (downloadErrorOccurred) {
                listener.onDownloadComplete(null, false, true);
            }
        }
    }
}
