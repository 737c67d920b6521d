/*
 * Serves three roles chosen by kind: 0 refreshes a shelf, 1 updates a connectivity monitor and
 * notifies its helper when the state turns connected, and any other value handles
 * download-complete broadcasts. target is cast to the type its kind expects, so a mismatched pair
 * throws ClassCastException on the first broadcast. For downloads, the id from the intent is
 * looked up in DownloadManager, and the outcome goes to a DownloadCallback as a path or URI, a
 * success flag and an out-of-space flag.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;

import java.io.File;
import java.util.Objects;

public final class AppBroadcastReceiver
        extends BroadcastReceiver {
    /**
     * Cast per kind to ShelfRefresher, ConnectivityMonitor or DownloadCallback.
     */
    public final Object target;
    public final int kind;

    public AppBroadcastReceiver(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                ShelfRefresher refresher = (ShelfRefresher) target;
                refresher.refresh();
                break;
            case 1:
                // Receiver for ConnectivityMonitor
                ConnectivityMonitor a = (ConnectivityMonitor) target;
                // The previous state is kept so the helper acts only on a change. Repeated
                // broadcasts with an unchanged state do nothing further.
                boolean wasConnected = a.connected;
                a.connected = ConnectivityMonitor.isConnected(context);
                if (wasConnected != ((ConnectivityMonitor) target).connected) {
                    if (Log.isLoggable("ConnectivityMonitor", 3)) {
                        boolean connected = ((ConnectivityMonitor) target).connected;
                    }
                    ConnectivityMonitor monitor = (ConnectivityMonitor) target;
                    SignInButtonHelper requestManager = monitor.helper;
                    boolean isConnected = monitor.connected;
                    if (isConnected) {
                        // The notification runs while this TaskRunner is locked.
                        TaskRunner manager = (TaskRunner) requestManager.secondary;
                        synchronized (manager) {
                            ((ExtensionWriter) requestManager.primary).notifyConnected();
                        }
                    } else {
                        requestManager.getClass();
                    }
                }
                break;
            default:
                Objects.toString(intent);
                // A null intent or any action other than download-complete is ignored.
                if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    return;
                }

                BaseBundle bundle = intent.getExtras();
                // If the intent has no extras, -1 is passed on as the id to look up.
                long downloadId = (bundle != null) ? bundle.getLong(DownloadManager.EXTRA_DOWNLOAD_ID) : -1L;
                handleDownloadComplete(context, downloadId);
                break;
        }
    }

    // Download file
    public void handleDownloadComplete(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadCallback callback = (DownloadCallback) target;
        // Without the download service, the callback gets a failure with no path and no space
        // error, and no cursor is opened.
        if (downloadManager == null) {
            callback.onDownloadFinished(null, false, false);
            return;
        }

        Cursor cursor = downloadManager.query(query);
        // An empty result for the id is reported as a plain failure.
        if (!cursor.moveToFirst()) {
            callback.onDownloadFinished(null, false, false);
        } else {
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    String path = null;
                    // Prefers the local URI, converted to an absolute file path, and falls back to
                    // the local filename column. If that lookup throws, the error is logged and
                    // success is still reported with a null path.
                    if (localUri != null) {
                        path = new File(Uri.parse(localUri).getPath()).getAbsolutePath();
                    } else {
                        try {
                            path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        } catch (Exception e) {
                            Log.e("q8", "Failed to retrieve downloaded file location", e);
                        }
                    }
                    callback.onDownloadFinished(path, true, false);
                    break;
                // No callback is made for these statuses, so the caller hears nothing until a
                // later broadcast.
                case DownloadManager.STATUS_RUNNING:
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                    // Still in progress
                    break;
                case DownloadManager.STATUS_FAILED:
                    // The failure reason decides the third argument; insufficient space passes true.
                    callback.onDownloadFinished(null, false,
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                                    == DownloadManager.ERROR_INSUFFICIENT_SPACE);
                    break;
                // Also passes true as the third argument.
                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    callback.onDownloadFinished(null, false, true);
                    break;
                // Any other status passes the download's source URI instead of a local path, with
                // success false.
                default:
                    String downloadUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    callback.onDownloadFinished(downloadUrl, false, false);
                    break;
            }
        }
        // Reached on every path that queried, including the in-progress statuses.
        cursor.close();
    }

    /**
     * Constructor for the download role. Kind 2 reaches the default branch of onReceive.
     */
    public AppBroadcastReceiver(DownloadCallback callback) {
        super();
        this.kind = 2;
        this.target = callback;
    }
}
