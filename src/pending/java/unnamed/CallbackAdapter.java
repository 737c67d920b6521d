/*
 * Packs many unrelated callback interfaces into one class. Each method casts the shared target
 * field to the object it serves and works on that object's state: a swipe behavior or pager, a
 * Toolbar, a latch, a connection manager, a measurement manager, a byte pool, a page navigator or
 * a settings query. Only advanceOrDismiss switches on type, taking the swipe-dismiss path for 5
 * and the pager path for any other value. The extra constructors fix the type at 1, 10, 14 or 21
 * and build or store the target. rebuildAndSignal, onConnected(Bundle), onConnectionResult and
 * onDisconnected hold the target's lock and release it in finally.
 */
package unnamed;

import android.app.Service;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.webkit.DownloadListener;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;

public final class CallbackAdapter implements ResultMapper2, AccessibilityCommand, BundleCallback, MenuPresenterCallback, ResponseMapper, ResourceFetcherFactory, ClientConnectionCallbacks, ConnectionStateListener, FileEncoder, ConnectionEventSink, UploadResultCallback {
    public static final int NO_TYPE = 0;
    public static CallbackAdapter INSTANCE;
    /**
     * Cast to a different class by each method, so calling a method whose expected class differs
     * from the stored object fails with ClassCastException.
     */
    public Object target;
    /**
     * Read only by advanceOrDismiss: 5 selects the swipe-dismiss branch and every other value
     * selects the pager branch.
     */
    public final int type;

    public CallbackAdapter(int type) {
        this.type = type;
    }

    public CallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Returns whether the action was handled; the pager branch reports true even when it does not
     * move the page.
     */
    @Override
    public boolean advanceOrDismiss(View view) {
        boolean handled = true;
        switch (type) {
            // Swipe-to-dismiss accessibility action: slide the view out and notify the listener.
            case 5: {
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;
                // The view is moved and faded only when this returns true; otherwise the method
                // returns false and the view is untouched.
                boolean canDismiss = behavior.x(view);
                int rtl = 0;
                if (canDismiss) {
                    WeakHashMap animators = ViewCompatHelper.animatorMap;
                    // rtl becomes 1 only when the helper reports direction 1; any other value
                    // leaves it 0.
                    if (LayoutDirectionHelper.getLayoutDirection(view) == 1) {
                        rtl = 1;
                    }
                    int direction = behavior.e;
                    // The offset is negative width when e is 0 with rtl set, or e is 1 without it,
                    // and positive width otherwise; e.g. e 0 in a left-to-right layout of width
                    // 400 shifts by +400, and the same in right-to-left shifts by -400.
                    ViewCompatHelper.offsetHorizontally(view, direction == 0 && rtl != 0 || direction == 1 && rtl == 0 ? -view.getWidth() : view.getWidth());
                    // Making the view fully transparent after the shift means it stays invisible
                    // even if the offset leaves part of it on screen.
                    view.setAlpha(0.0F);
                    SwipeDismissListener listener = behavior.b;
                    if (listener != null) {
                        listener.onDismiss(view);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }
            // Otherwise move the carousel to the next page.
            default: {
                ViewPager2 viewPager2 = (ViewPager2) view;
                SnackbarManager self = (SnackbarManager) target;
                // The target index is taken from the view passed in, one past its current page:
                // from page 2 it becomes 3.
                int index = viewPager2.getCurrentItem() + 1;

                ViewPager2 bannerCarousel = (ViewPager2) self.pager;

                // The move is applied to the manager's own pager, not to the view argument, and
                // only when its r flag is set.
                if (bannerCarousel.r) bannerCarousel.c(index);
                return true;
            }
        }
    }

    @Override
    public void onStatusChanged(int state) {

    }

    @Override
    public boolean onMenuItemClick(MenuBuilder menuBuilder, MenuItem menuItem) {
        return false;
    }

    /**
     * If the presenter is absent or its k() returns false, any element in G.b makes iterationError
     * throw; an empty collection lets the method go on to notify O.
     */
    @Override
    public void onMenuUpdated(MenuBuilder menuBuilder) {
        Toolbar self = (Toolbar) target;
        androidx.appcompat.widget.b presenter = self.a.t;
        if (presenter == null || !presenter.k()) {
            Iterator iterator = self.G.b.iterator();
            if (iterator.hasNext()) {
                throw AdviceUtils.iterationError(iterator);
            }
        }
        TaggedHolder callback = self.O;
        if (callback != null) {
            callback.onPanelStateChanged(menuBuilder);
        }
    }

    /**
     * Counting down releases a thread waiting on the latch once the count reaches zero; the task
     * itself is not inspected and null is returned.
     */
    @Override
    public Object onTaskComplete(Task task) {
        CountDownLatch latch = (CountDownLatch) target;
        ImmediateExecutor executor = TaskExecutorHolder.immediate;

        latch.countDown();
        return null;
    }

    /**
     * Replaces the manager's state with a new ConnectingState built from its own fields, starts
     * it, then wakes every thread waiting on the condition; the unlock in finally runs even if
     * begin throws.
     */
    @Override
    public void rebuildAndSignal() {
        ClientConnectionManager self = (ClientConnectionManager) target;
        self.lock.lock();

        try {
            self.state = new ConnectingState(self, self.settings, self.apiFlags, self.availability, self.clientBuilder, self.lock, self.context);
            self.state.begin();
            self.condition.signalAll();
        } finally {
            self.lock.unlock();
        }
    }

    /**
     * Disconnects each registered client, then sets the client's required scopes to an empty set;
     * no lock is taken here.
     */
    @Override
    public void disconnectAll() {
        ClientConnectionManager self = (ClientConnectionManager) target;

        for (ApiRequest executionRequest : (Collection<ApiRequest>) self.clients.values()) {
            executionRequest.disconnect();
        }

        self.client.requiredScopes = Collections.emptySet();
    }

    /**
     * Throws for every request, so no call can be queued through this adapter.
     */
    @Override
    public PendingCall requireConnected(PendingCall request) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    /**
     * Forwards with a null bundle, so the receiver gets no connection hint.
     */
    @Override
    public void onConnected() {
        ((ConnectionCallbacks) target).onConnected(null);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        ((ConnectionCallbacks) target).onConnectionSuspended(cause);
    }

    /**
     * Merges connection hints: the first non-null bundle is stored as is, later bundles are copied
     * into it, and a null bundle adds nothing.
     */
    @Override
    public void onConnected(Bundle bundle) {
        DualClientConnection self = (DualClientConnection) target;
        self.lock.lock();

        try {
            Bundle bundle2 = self.connectionHint;

            if (bundle2 == null) {
                self.connectionHint = bundle;
            } else if (bundle != null) {
                bundle2.putAll(bundle);
            }

            self.primaryResult = ConnectionResult.e;
            // Runs after the result is recorded so the completion check sees this connection's
            // result.
            DualClientConnection.checkCompletion(self);
        } finally {
            self.lock.unlock();
        }
    }

    /**
     * Records the primary result and re-checks completion under the same lock the other callbacks
     * use.
     */
    @Override
    public void onConnectionResult(ConnectionResult connectionResult) {
        DualClientConnection self = (DualClientConnection) target;

        self.lock.lock();

        try {
            self.primaryResult = connectionResult;
            DualClientConnection.checkCompletion(self);
        } finally {
            self.lock.unlock();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult, ApiInfo apiKey, boolean signOutRequired) {

    }

    /**
     * Calls alternate while the secondary result's e() holds: with the flag clear, the suspension
     * goes straight to the callbacks and the flag is set; the next call clears the flag and goes
     * through dispatchSuspension. The early return still unlocks in finally.
     */
    @Override
    public void onDisconnected(int status) {
        DualClientConnection self = (DualClientConnection) this.target;
        Lock lock = self.lock;
        lock.lock();

        try {
            if (!self.suspensionForwarded) {
                ConnectionResult result = self.secondaryResult;
                if (result != null && result.e()) {
                    self.suspensionForwarded = true;
                    self.callbacks.onConnectionSuspended(status);
                    return;
                }
            }
            self.suspensionForwarded = false;
            DualClientConnection.dispatchSuspension(self, status);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Handles the end of one network upload on the worker; whatever happens, the finally block
     * clears uploadInProgress and calls onUploadFinished.
     */
    @Override
    public void onUploadResult(String uri, int statusCode, Throwable error, byte[] uploadResult, Map responseHeadersMap) {
        MeasurementManager self = (MeasurementManager) target;
        MeasurementHost host = self.host;
        self.assertOnWorker();
        self.checkInitialized();

        try {
            // A missing body is replaced by an empty array so the size logged on success is 0
            // rather than a null access.
            if (uploadResult == null) {
                uploadResult = new byte[0];
            }

            // Takes the ids of this upload and clears the field, so rows belonging to a later
            // upload are never confused with these.
            ArrayList list = self.pendingUploadIds;
            self.pendingUploadIds = null;

            // Only 200 or 204 with no error count as success; a 200 that arrives with an error
            // takes the failure path.
            if ((statusCode != 200 && statusCode != 204) || error != null) {
                MeasurementLogger logger = host.logger;
                MeasurementClock clock = host.clock;
                MeasurementPrefs prefs = host.preferences;

                MeasurementHost.checkReady(logger);
                logger.verbose.logArgs(statusCode, "Network upload failed. Will retry later. code, error", error);
                MeasurementHost.checkPresent(prefs);
                LongPreference lastFailed = prefs.lastFailedUpload;
                clock.getClass();
                lastFailed.set(System.currentTimeMillis());

                // 503 and 429 also stamp the throttled time in addition to the failure time.
                if (statusCode == 503 || statusCode == 429) {
                    LongPreference lastThrottled = prefs.lastThrottledUpload;
                    clock.getClass();
                    lastThrottled.set(System.currentTimeMillis());
                }

                // Failed ids are handed back to the store and the schedule is recomputed so the
                // upload is retried later.
                self.getDatabase().recordFailedUploads(list);
                self.updateSchedule();
            } else {
                try {
                    MeasurementPrefs prefs = host.preferences;
                    MeasurementHost.checkPresent(prefs);

                    LongPreference lastSuccess = prefs.lastSuccessfulUpload;
                    host.clock.getClass();
                    lastSuccess.set(System.currentTimeMillis());

                    MeasurementPrefs prefs2 = host.preferences;
                    MeasurementHost.checkPresent(prefs2);
                    // A success resets the last-failure time to 0.
                    prefs2.lastFailedUpload.set(0L);

                    self.updateSchedule();

                    MeasurementLogger logger = host.logger;
                    MeasurementHost.checkReady(logger);

                    logger.verbose.logArgs(statusCode, "Successful upload. Got network response. code, size", uploadResult.length);
                    // All deletions share one transaction, committed only if the loop finishes.
                    self.getDatabase().beginTransaction();

                    try {
                        for (Long l : (ArrayList<Long>) list) {
                            try {
                                MeasurementStore store = self.getDatabase();
                                long rowId = l;
                                store.checkWorkerThread();
                                store.checkInitialized();
                                SQLiteDatabase database = store.getWritableDatabase();
                                String[] strArr = {String.valueOf(rowId)};

                                try {
                                    // Each id must delete exactly one queue row; zero rows is
                                    // turned into an SQLiteException so it takes the same handling
                                    // as a database error.
                                    if (database.delete("queue", "rowid=?", strArr) != 1) {
                                        throw new SQLiteException("Deleted fewer rows from queue than expected");
                                    }
                                } catch (SQLiteException e) {
                                    store.getLogger().error.logArg(e, "Failed to delete a bundle in a queue table");
                                    throw e;
                                }
                            } catch (SQLiteException e2) {
                                ArrayList retryIds = self.retryIds;
                                // A failed delete is ignored only for ids in retryIds; any other
                                // id rethrows, which skips setTransactionSuccessful and reaches
                                // the outer handler.
                                if (retryIds == null || !retryIds.contains(l)) {
                                    throw e2;
                                }
                            }
                        }

                        self.getDatabase().setTransactionSuccessful();
                    } finally {
                        self.getDatabase().endTransaction();
                    }

                    self.retryIds = null;
                    NetworkMonitor network = self.network;
                    MeasurementManager.ensureRegistered(network);

                    // Keeps uploading while the network is connected and rows remain; otherwise it
                    // marks no upload as scheduled with -1 and recomputes the schedule.
                    if (network.isNetworkConnected() && self.hasPendingUploads()) {
                        self.uploadNext();
                    } else {
                        self.scheduledUploadTime = -1L;
                        self.updateSchedule();
                    }

                    self.uploadDisabledTime = 0L;
                } catch (SQLiteException e3) {
                    MeasurementLogger logger = host.logger;
                    MeasurementHost.checkReady(logger);
                    logger.error.logArg(e3, "Database error while trying to delete uploaded bundles");
                    host.clock.getClass();
                    self.uploadDisabledTime = SystemClock.elapsedRealtime();
                    MeasurementLogger logger2 = host.logger;
                    MeasurementHost.checkReady(logger2);
                    logger2.verbose.logArg(self.uploadDisabledTime, "Disable upload, time");
                }
            }
        } finally {
            self.uploadInProgress = false;
            self.onUploadFinished();
        }
    }

    /**
     * Each call builds a new fetcher over the stored ContentResolver and the given uri.
     */
    @Override
    public ResourceFetcher build(Uri uri) {
        return new ContentResourceFetcher((ContentResolver) target, uri, 0);
    }

    @Override
    public void onRestore(Bundle bundle) {

    }

    /**
     * Copies the stream into the file in chunks through a 64 KiB buffer borrowed from the pool. It
     * returns true only when end of stream is reached; an IOException returns false. The finally
     * block closes the file and gives the buffer back to the pool on every path.
     */
    @Override
    public boolean writeStream(Object o, File file, EncodeOptions options) {
        boolean success = false;
        InputStream inputStream = (InputStream) o;
        ByteArrayPool self = (ByteArrayPool) target;

        byte[] buffer = (byte[]) self.get(65536, byte[].class);

        OutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);

            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    fileOutputStream.close();

                    success = true;
                    break;
                } else {
                    fileOutputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            Log.isLoggable("StreamEncoder", 3);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {

                }
            }

            self.put(buffer);
        }
        return success;
    }

    /**
     * Wraps the single value in a one-element array for the zipper and rejects a null result with
     * a message naming the zipper.
     */
    @Override
    public Object apply(Object t) {
        final MappedSingle singleMap = (MappedSingle) target;
        final Object result = ((ResultMapper2) singleMap.zipper).apply(new Object[]{t});
        Checks.requireNonNull(result, "The zipper returned a null value");
        return result;
    }

    /**
     * The event is not read; the returned adapter wraps this instance.
     */
    @Override
    public ResponseAdapter map(ComponentHolder event) {
        return new CallbackResponseAdapter(this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Matches on existence, byte length and file name only, not on directory: "/a/book.txt"
     * matches "/b/book.txt" of equal size. A filePath that does not exist has length 0, so it can
     * match an existing empty file of the same name.
     */
    public boolean hasMatchingFile(String filePath) {
        Checks.checkNotNullParameter(filePath, "filePath");
        File other = new File(filePath);
        PageNavigator self = (PageNavigator) target;

        Iterable iterable = self.getFilePaths();

        ArrayList arrayList = new ArrayList(CollectionsUtil.collectionSizeOrDefault(iterable));

        for (Object next : iterable) {
            arrayList.add(new File((String) next));
        }

        if (!arrayList.isEmpty()) {
            for (File exists : (ArrayList<File>) arrayList) {
                if (exists.exists() && exists.length() == other.length() && Checks.areEqual(exists.getName(), other.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks up the measurement host for the target service with the other two arguments null, and
     * fails through checkReady if its logger is not ready.
     */
    public MeasurementLogger getLogger() {
        MeasurementHost host = MeasurementHost.getInstance((Service) target, null, null);
        MeasurementLogger logger = host.logger;
        MeasurementHost.checkReady(logger);
        return logger;
    }

    /**
     * Keeps only paths that exist and collects their distinct parent directories in first-seen
     * order; e.g. "/x/a", "/x/b", "/y/c" give "/x" and "/y", and the start directory is "/x". If
     * no path exists, the options object is left unchanged.
     */
    public void collectParentDirs(ReaderCallbacks readerCallbacks) {
        Checks.checkNotNullParameter(readerCallbacks, "opt");

        PageNavigator self = (PageNavigator) target;

        Iterable<String> iterable = self.getFilePaths();

        ArrayList arrayList = new ArrayList();

        for (String str : iterable) {
            if (new File(str).exists()) {
                arrayList.add(str);
            }
        }

        ArrayList arrayList2 = new ArrayList();

        for (int i = 0; i < arrayList.size(); i++) {
            String parent1 = new File((String) arrayList.get(i)).getParent();
            if (!(parent1 == null || arrayList2.contains(parent1))) {
                arrayList2.add(parent1);
            }
        }

        if (!arrayList2.isEmpty()) {
            readerCallbacks.startDirectory = (String) arrayList2.get(0);
            readerCallbacks.directories = new String[arrayList2.size()];

            for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                ((Object[]) readerCallbacks.directories)[i2] = arrayList2.get(i2);
            }
        }
    }

    /**
     * Reads two string columns into a map, column 0 as key and column 1 as value; a later
     * duplicate key overwrites the earlier one.
     */
    public Object queryAsMap() {
        SettingsQuery self = (SettingsQuery) target;

        Cursor query = self.resolver.query(self.uri, SettingsQuery.projection, null, null, null);
        // A null cursor has nothing to close, so it returns before the try block.
        if (query == null) {
            return Collections.emptyMap();
        }

        try {
            int count = query.getCount();

            if (count == 0) {
                return Collections.emptyMap();
            } else {
                Map map;

                // Up to 256 rows use the compact map; larger results use a HashMap sized to the
                // row count with load factor 1.0, so it does not resize while it fills.
                if (count <= 256) {
                    map = new SmallMap(count);
                } else {
                    map = new HashMap(count, 1.0f);
                }

                while (query.moveToNext()) {
                    map.put(query.getString(0), query.getString(1));
                }
                return map;
            }

        } finally {
            // Closes the cursor on every path, including the empty-result return.
            query.close();
        }
    }

    /**
     * Type 1. On API 30 and above the target is an insets holder bound to the view; below that it
     * is a TaggedHolder.
     */
    public CallbackAdapter(View view) {
        this(1);
        if (Build.VERSION.SDK_INT >= 30) {
            InsetsControllerHolder holder = new InsetsControllerHolder(view, 2);
            holder.view = view;
            this.target = holder;
        } else {
            this.target = new TaggedHolder(view, 2);
        }
    }

    /**
     * Type 1, with a holder that carries the controller and no view.
     */
    public CallbackAdapter(final WindowInsetsController windowInsetsController) {
        this(1);
        InsetsControllerHolder holder = new InsetsControllerHolder(null, 2);
        holder.controller = windowInsetsController;
        this.target = holder;
    }

    /**
     * Type 10; a null navigator is rejected before it is stored.
     */
    public CallbackAdapter(final PageNavigator readerSettings) {
        this(10);
        Checks.checkNotNullParameter(readerSettings, "userSetting");
        this.target = readerSettings;
    }

    /**
     * Type 14; a null listener is rejected before it is stored.
     */
    public CallbackAdapter(final DownloadListener mBusController) {
        this(14);
        Checks.checkNotNullParameter(mBusController, "downloadListener");
        this.target = mBusController;
    }

    /**
     * Type 21; only the manager is kept as target, and the string is not stored.
     */
    public CallbackAdapter(final MeasurementManager manager, final String str) {
        this(21);
        this.target = manager;
    }
}
