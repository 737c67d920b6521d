/*
 * Implements several unrelated callback interfaces in one class. Each method casts the single
 * target field to the type it needs, so which methods can be called depends on which constructor
 * filled target, and a mismatched cast throws ClassCastException. Connection callbacks update a
 * ConnectionManager while holding its lock. handleResponse finishes one queued upload against an
 * UploadTask, its database and its state records. The remaining methods relay to a browser
 * fragment or presenter, a weakly held client, a row source, a settings holder, a task wrapper or
 * a location callback.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationResult;
import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.interactors.opdsnav.OpdsPageListener;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

// Adapter that forwards callbacks of several listener interfaces to the wrapped target.
public final class ForwardingAdapter implements InjectProvider, Subscribable, ConnectionFailedListener, OpdsPageListener, ServiceCallback, ResultListener, ScanListener, ResponseHandler {
    // Object the callbacks are forwarded to
    public final Object target;

    public ForwardingAdapter(Object target) {
        this.target = target;
    }

    /**
     * Stores a WeakReference rather than the client itself; releaseRef is the method that expects
     * this form of target.
     */
    public ForwardingAdapter(ReferencedClient client) {
        this.target = new WeakReference<>(client);
    }

    /**
     * Keeps the view group's overlay, not the group itself.
     */
    public ForwardingAdapter(ViewGroup viewGroup) {
        this.target = viewGroup.getOverlay();
    }

    public ForwardingAdapter(UploadTask task, String unused) {
        this.target = task;
    }

    public ForwardingAdapter() {
        this.target = null;
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        ConnectionManager manager = (ConnectionManager) target;
        manager.lock.lock();
        try {
            // A first bundle is stored as given, even if it is null. Later non-null bundles are
            // merged into it, and later null bundles are ignored.
            if (manager.pendingBundle == null) {
                manager.pendingBundle = bundle;
            } else if (bundle != null) {
                manager.pendingBundle.putAll(bundle);
            }
            // Stores the library constant ConnectionResult.e as the outcome. The merge, this
            // assignment and the notification all happen inside one locked section.
            manager.connectionResult = ConnectionResult.e;
            ConnectionManager.notifyResult(manager);
        } finally {
            manager.lock.unlock();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        ((ConnectionCallbackTarget) target).onConnectionSuspended(cause);
    }

    // Handles the result of a bundle upload: deletes the sent rows on success, marks them for retry on failure.
    @Override
    public void handleResponse(String s, int i, IOException e, byte[] b, Map map) {
        UploadTask task = (UploadTask) target;
        // These checks run before the try, so if one throws, uploadInProgress is left unchanged
        // and finishUpload is not called.
        task.verifyWorkerThread();
        task.verifyInitialized();
        try {
            if (b == null) {
                // A null body becomes an empty array, so the size logged below is 0.
                b = new byte[0];
            }
            ArrayList<Long> rows = task.inFlightRowIds;
            // Takes the in-flight ids into a local list and clears the field. The local list then
            // drives either the deletes or the retry counting.
            task.inFlightRowIds = null;
            ActivityState state = task.activityState;
            // Success means status 200 or 204 with no IOException. A 200 with an exception, or a
            // 201, goes to the failure path below.
            if ((i == 200 || i == 204) && e == null) {
                try {
                    StateRecord record = state.record;
                    ActivityState.checkInitialized(record);
                    // Success stamps the current time as the last success and resets the last
                    // failure time to 0.
                    record.lastSuccessTime.set(System.currentTimeMillis());
                    ActivityState.checkInitialized(state.record);
                    state.record.lastFailureTime.set(0L);
                    task.rescheduleUpload();
                    EventLogger logger = state.logger;
                    ActivityState.checkActive(logger);
                    logger.verbose.logValues(i, "Successful upload. Got network response. code, size", b.length);
                    // setTransactionSuccessful is reached only if every row in the loop is
                    // handled, and endTransaction runs in finally either way.
                    task.getDatabase().beginTransaction();
                    try {
                        for (Long rowId : rows) {
                            try {
                                DbHelper db = task.getDatabase();
                                long id = rowId;
                                db.checkThread();
                                db.checkOpen();
                                SQLiteDatabase database = db.openDatabase();
                                String[] args = {String.valueOf(id)};
                                try {
                                    // Each row id must delete exactly one queue row. Any other
                                    // count is turned into a SQLiteException, logged, and
                                    // rethrown.
                                    if (database.delete("queue", "rowid=?", args) != 1) {
                                        throw new SQLiteException("Deleted fewer rows from queue than expected");
                                    }
                                } catch (SQLiteException ex) {
                                    db.getLogger().error.log(ex, "Failed to delete a bundle in a queue table");
                                    throw ex;
                                }
                            } catch (SQLiteException ex) {
                                // A failed delete is tolerated only when that row id is also in
                                // retryRowIds. Otherwise the exception leaves the loop, the
                                // transaction ends without being marked successful, and the outer
                                // catch disables uploading.
                                ArrayList<Long> pending = task.retryRowIds;
                                if (pending == null || !pending.contains(rowId)) {
                                    throw ex;
                                }
                            }
                        }
                        task.getDatabase().setTransactionSuccessful();
                    } finally {
                        task.getDatabase().endTransaction();
                    }
                    // Retry ids are cleared only after the transaction is marked successful.
                    task.retryRowIds = null;
                    NetworkMonitor monitor = task.networkMonitor;
                    UploadTask.requireInitialized(monitor);
                    // With a connection and more queued work, the next upload starts at once.
                    // Otherwise the upload timestamp drops to -1 and the schedule is recomputed.
                    if (monitor.isConnected() && task.hasPendingUploads()) {
                        task.uploadNext();
                    } else {
                        task.uploadTimestamp = -1L;
                        task.rescheduleUpload();
                    }
                    // Resets uploadDisabledTime to 0 after a successful round, the reverse of what
                    // the catch below records.
                    task.uploadDisabledTime = 0L;
                    return;
                } catch (SQLiteException ex) {
                    // A database error stores the current elapsedRealtime as uploadDisabledTime
                    // and returns without counting retries; the finally block still runs.
                    EventLogger errorLogger = state.logger;
                    ActivityState.checkActive(errorLogger);
                    errorLogger.error.log(ex, "Database error while trying to delete uploaded bundles");
                    task.uploadDisabledTime = SystemClock.elapsedRealtime();
                    EventLogger infoLogger = state.logger;
                    ActivityState.checkActive(infoLogger);
                    infoLogger.verbose.log(task.uploadDisabledTime, "Disable upload, time");
                    return;
                }
            }
            // Reached for any non-success code or any IOException. It stamps the failure time,
            // raises the retry count of every in-flight row and reschedules.
            EventLogger logger = state.logger;
            StateRecord record = state.record;
            ActivityState.checkActive(logger);
            logger.verbose.logValues(i, "Network upload failed. Will retry later. code, error", e);
            ActivityState.checkInitialized(record);
            TimeMark mark = record.lastFailureTime;
            mark.set(System.currentTimeMillis());
            // Only 503 and 429 also stamp the backoff time, so a 500 records a failure but no
            // backoff.
            if (i == 503 || i == 429) {
                TimeMark backoffMark = record.lastBackoffTime;
                backoffMark.set(System.currentTimeMillis());
            }
            DbHelper db2 = task.getDatabase();
            db2.incrementRetryCount(rows);
            task.rescheduleUpload();
        } finally {
            // Runs on every exit from the try, including the early returns. It clears the
            // in-progress flag before finishUpload.
            task.uploadInProgress = false;
            task.finishUpload();
        }
    }

    @Override
    public void loadUrl(String url) {
        ((WebBrowserFragment) target).getPresenter().loadUrl(url);
    }

    public void releaseRef() {
        // The client is only weakly held. If it has been collected, nothing is dispatched.
        ReferencedClient c = (ReferencedClient) ((WeakReference) target).get();
        if (c == null) {
            return;
        }
        ReferencedClient.dispatchPending(c);
    }

    public Object readRows() {
        // Reads every row of the source table and maps column 0 to column 1. A null cursor or zero
        // rows yields the immutable empty map.
        RowSource source = (RowSource) target;
        String[] cols = RowSource.COLUMNS;
        Cursor cursor = source.database.query(source.table, cols, null, null, null);
        if (cursor == null) {
            return Collections.emptyMap();
        }
        try {
            int count = cursor.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            Map<String, String> map;
            // Up to 256 rows go into a SmallMap sized to the count. Larger results use a HashMap
            // with load factor 1.0, whose power-of-two capacity holds count entries without
            // resizing; for example, 300 rows get capacity 512.
            if (count <= 256) {
                map = new SmallMap(count);
            } else {
                map = new HashMap<>(count, 1.0f);
            }
            while (cursor.moveToNext()) {
                String k = cursor.getString(0);
                String v = cursor.getString(1);
                // Under the Map put contract, a repeated key keeps the last value read.
                map.put(k, v);
            }
            return map;
        } finally {
            // Closes the cursor on every path once it exists, including the zero-row return.
            cursor.close();
        }
    }

    public SettingsData getSettings() {
        SettingsData result = (SettingsData) ((SettingsHolder) target).getValue();
        return result;
    }

    @Override
    public Object get() {
        ComponentInstance value = (ComponentInstance) ((MultiAdapter) target).delegate;
        ShapeDrawer.checkNotNull(value);
        return value;
    }

    @Override
    public void deliverLocation(Object result) {
        ((LocationResultCallback) result).onLocationResult(((LocationResult) target));
    }

    @Override
    public void onStateChanged(int i, boolean b) {
        ConnectionManager manager = (ConnectionManager) target;
        Lock lock = manager.lock;
        // lock and other refer to the same manager lock, so the finally releases exactly what was
        // taken here.
        Lock other = manager.lock;
        lock.lock();
        try {
            // If nothing is in progress and the stored failure answers true to e(), the call marks
            // an attempt in progress and reports suspension instead of handling the state. In
            // every other case the flag is cleared and handleState runs.
            if (!manager.inProgress) {
                ConnectionResult cr = manager.failure;
                if (cr != null && cr.e()) {
                    manager.inProgress = true;
                    manager.callbacks.onConnectionSuspended(i);
                    return;
                }
            }
            manager.inProgress = false;
            ConnectionManager.handleState(manager, i, b);
        } finally {
            other.unlock();
        }
    }

    @Override
    public Object onListenerResult(ListenerTask task) {
        // Sends the result to onSuccess or the error to onFailure, and always returns null.
        boolean successful = task.isSuccessful();
        ActivityPostTask wrapper = (ActivityPostTask) target;
        if (successful) {
            ((TaskResultCallback) wrapper.callback).onSuccess(task.getResult());
        } else {
            ((TaskResultCallback) wrapper.callback).onFailure(task.getError());
        }
        return null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        ConnectionManager manager = (ConnectionManager) target;
        manager.lock.lock();
        try {
            // Unlike onBundleReceived, stores the given result unchanged, under the same lock,
            // before notifying.
            manager.connectionResult = result;
            ConnectionManager.notifyResult(manager);
        } finally {
            manager.lock.unlock();
        }
    }

    @Override
    public void onConnected() {
        ((ConnectionCallbackTarget) target).notifyConnected(null);
    }

    @Override
    public void onOpdsClosed() {
        WebBrowserPresenter presenter = (WebBrowserPresenter) target;
        BrowserWebClient webClient = presenter.webClient;
        // Does nothing without a web client. With back history, a load is scheduled for the web
        // view, skipped when there is none; without history, the view state is finished. Either
        // way the navigation state is then refreshed from canGoBack and the current web view's
        // canGoForward.
        if (webClient != null) {
            WebView webView = webClient.getWebView();
            if (webClient.canGoBack()) {
                if (webView != null) {
                    presenter.scheduleLoad(webView);
                }
            } else {
                presenter.getViewState().finish();
            }
            boolean hasPrev = webClient.canGoBack();
            boolean hasNext = webClient.getCurrentWebView().canGoForward();
            presenter.getViewState().updateNavigation(hasPrev, hasNext);
        }
    }

}
