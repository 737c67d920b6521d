/*
 * Bundles many small callbacks into one object whose interface methods pick a branch by kind and
 * cast the three captured fields to whatever that branch expects. One group stores events in
 * SQLite: execute runs a kind 15 dispatcher through inTransaction to insert an event, splitting
 * large payloads into chunks. Kind 16 rebuilds events from a cursor by joining those chunks again,
 * and kind 17 turns dropped-event counts and storage figures into a metrics report. A second group
 * drives billing: consumePurchase submits a consume request for a purchase token, and subscribe
 * starts an in-app product query. The other branches serve reader, shelf, main-screen and
 * swipe-list code; for example, accepts folds permission results into an accumulator until none
 * are pending, and accept kind 4 then acts on that accumulator.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.donate.DonateProductsManager;
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;
import com.zalratec.books.mvp.presenters.ShelfListPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Each interface method either switches on kind or ignores it and assumes fixed types for target,
 * first and second. A dispatcher built with a kind that does not match its captured objects fails
 * with ClassCastException on the first cast.
 */
public final class CallbackDispatcher
implements Consumer,
Task,
Function,
Executable,
Subscribable,
Filter,
DatabaseAction,
PurchaseConsumer {
    /**
     * Selects the branch in accepts, apply and accept; any kind without its own case falls into
     * that switch's default branch.
     */
    public final int kind;
    /**
     * Captured values whose types depend on the method and kind; for kind 15, target is the
     * Queries store, first the EventRecord to insert and second its EventContext.
     */
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * kind comes last here although it is the first field, so callers pass the captured objects
     * first and the branch selector last.
     */
    public CallbackDispatcher(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Records the new state for the layout keyed by element, then, in an exclusive group, resets
     * the other layouts when more than one counts as open. Example: states {a:2, b:3}; setting a
     * to 2 gives a count of 2, so b is set to 0 and c(true) is called on b's layout.
     */
    public void setOpenState(int state) {
        SwipeGroup swipeGroup = (SwipeGroup) this.target;
        String element = (String) this.first;
        SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) this.second;

        // The write happens before the lock is taken and before counting, so the state just stored
        // is included in the tally below.
        swipeGroup.openStates.put(element, state);

        if (swipeGroup.exclusive) {
            Object lock = swipeGroup.lock;

            synchronized (lock) {
                int openCount = 0;

                // Only the values 2 and 3 are counted; every other state value is skipped.
                for (Integer value : (Collection<Integer>) swipeGroup.openStates.values()) {
                    int intValue = value;
                    if (intValue != 2 && intValue != 3) {
                        continue;
                    }
                    openCount++;
                }

                // More than one layout is in state 2 or 3: reset all others and call c(true) on them
                if (openCount > 1) {
                    // Only map entries are changed here; the entry for element keeps the state
                    // that was just stored.
                    for (Map.Entry entry : (Set<Map.Entry>) swipeGroup.openStates.entrySet()) {
                        if (!((String) entry.getKey()).equals(element)) {
                            entry.setValue(0);
                        }
                    }

                    // Layouts are compared by reference to the one passed in, not by key, and
                    // c(true) is called on every other layout in the map whatever state it had.
                    for (SwipeRevealLayout layout : (Collection<SwipeRevealLayout>) swipeGroup.layouts.values()) {
                        if (layout != swipeRevealLayout) {
                            layout.c(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean accepts(Object object) {
        switch (this.kind) {
            case 13: {
                BookInfo book = (BookInfo) object;
                ((ReaderPresenter) this.target).getClass();
                // A book passes only if it is not locked, is readable, has a different id from the
                // book in first, and its file path is not in the list held in second.
                return !book.isLocked() && book.isReadable() && ((BookInfo) this.first).id != book.id
                        && !ReaderPresenter.containsPath(book.filePath, (ArrayList) (List) this.second);
            }
            default: {
                // Adds each result to the accumulator in second and removes its permission from
                // the pending set in first, returning true once that set is empty. Example:
                // pending {A, B}; A with result 1 returns false; B with result 3 clears
                // allGranted, sets permanentlyDenied and returns true.
                PermissionResult permissionResult = (PermissionResult) object;
                ((AdapterHolder) this.target).getClass();
                ResultAccumulator acc = (ResultAccumulator) this.second;
                acc.items.add(permissionResult);
                int result = permissionResult.result;
                // Both flags only move one way: any result other than 1 clears allGranted for
                // good, and a 3 sets permanentlyDenied for good.
                if (result != 1) {
                    acc.allGranted = false;
                }
                if (result == 3) {
                    acc.permanentlyDenied = true;
                }
                String permission = permissionResult.permission;
                Set pending = (Set) this.first;
                // A repeated or unexpected permission leaves the set unchanged, yet its result is
                // still added to the accumulator's items above.
                pending.remove(permission);
                return pending.size() == 0;
            }
        }
    }

    @Override
    public void consumePurchase(ConsumeListener consumeListener) {
        Purchase purchase = (Purchase) this.target;
        Intrinsics.checkNotNullParameter(purchase, "$purchase");
        BillingClient billingClient = (BillingClient) this.first;
        Intrinsics.checkNotNullParameter(billingClient, "$billingClient");
        DonateProductsManager manager = (DonateProductsManager) this.second;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        JSONObject json = purchase.c;
        // The token is read from the "token" key, falling back to "purchaseToken"; org.json's
        // optString returns an empty string rather than null when a key is missing, so a missing
        // token reaches the isEmpty branch below.
        String token = json.optString("token", json.optString("purchaseToken"));
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        ConsumeRequest request = new ConsumeRequest(1);
        request.token = token;
        // Every branch below delivers its BillingOutcome through this callback, which carries the
        // manager and the caller's consumeListener.
        BoundCallback callback = new BoundCallback(manager, 14, consumeListener);
        BillingClientImpl client = (BillingClientImpl) billingClient;
        // The order matters: the b() check comes first, so a request with an empty token on a
        // client where b() is false reports notReadyResult, not invalidTokenResult.
        if (!client.b()) {
            BillingOutcome outcome = BillingResults.notReadyResult;
            client.l(BillingLogs.create(2, 3, outcome));
            callback.onResult(outcome);
        } else if (TextUtils.isEmpty(request.token)) {
            BillingLog.warn("BillingClient", "Please provide a valid purchase token.");
            BillingOutcome outcome = BillingResults.invalidTokenResult;
            client.l(BillingLogs.create(26, 3, outcome));
            callback.onResult(outcome);
        } else if (!client.l) {
            BillingOutcome outcome = BillingResults.unsupportedResult;
            client.l(BillingLogs.create(27, 3, outcome));
            callback.onResult(outcome);
        } else if (client.k(new BillingCallable(client, request, callback, 4), 30000L,
                new BillingRunnable(9, client, callback, false), client.g()) == null) {
            BillingOutcome outcome = client.i();
            client.l(BillingLogs.create(25, 3, outcome));
            callback.onResult(outcome);
        }
    }

    @Override
    public Object apply(Object object) {
        DropReason cacheFull = DropReason.CACHE_FULL;
        switch (this.kind) {
            // The incoming list is appended to the list in first as a side effect before the shelf
            // record in second is inserted, so whoever holds that list sees the accumulated items.
            case 3: {
                List list = (List) object;
                LibraryBooksRepository repository = (LibraryBooksRepository) this.target;
                repository.getClass();
                ((List) this.first).addAll(list);
                return repository.shelfRepository.insert((ShelfRecord) this.second);
            }
            case 5: {
                ShelfRecordResult shelfRecordResult = (ShelfRecordResult) object;
                AppComponents appComponents = (AppComponents) this.target;
                appComponents.getClass();
                Source source;
                // A failed shelf result short-circuits to a single FALSE; otherwise the listing
                // for the shelf named in second is mapped through a filter over the given book
                // ids.
                if (!shelfRecordResult.isSuccess()) {
                    source = Source.just(Boolean.FALSE);
                } else {
                    // The ids go into a set, so a book that appears twice in first is counted
                    // once.
                    HashSet bookIds = new HashSet<>();
                    for (BookInfo book : (List<BookInfo>) this.first) {
                        bookIds.add(book.id);
                    }
                    BooksFactory factory = appComponents.factory;
                    BooksDatabase database = factory.database;
                    database.getClass();
                    String shelfName = (String) this.second;
                    ShelfCallable callable = new ShelfCallable(database, shelfName, 4, 0);
                    FileListSource listSource = new FileListSource(callable, 2);
                    BookIdFilter filter = new BookIdFilter(factory, bookIds, 1);
                    source = new MappedSource(listSource, filter, 0);
                }
                return source;
            }
            case 8: {
                Quote quote = (Quote) object;
                ((AnalyticsEvents) ((MultiTypeHolder) this.target).secondary).getClass();
                String comment = (String) this.first;
                BookInfo book = (BookInfo) this.second;
                // The comment event fires only for a non-empty comment with a known book, and its
                // label joins the comment and title with "|", e.g. "nice|Title".
                if (comment != null && !comment.isEmpty() && book != null) {
                    AnalyticsEvents.reportEvent("Цитаты", "Комментарии",
                            StringBuilders.start(comment, "|").append(book.getTitle()).toString());
                }
                if (quote != null) {
                    AnalyticsEvents.trackQuote("Сохранение текста", book, quote.getSelectedText());
                }
                // The quote is returned unchanged, so later stages of the chain still receive it.
                return quote;
            }
            case 9: {
                Long result = (Long) object;
                MultiTypeHolder holder = (MultiTypeHolder) this.target;
                holder.getClass();
                // The save-tracking call in case 8 uses the book passed in, while this deletion
                // tracking uses the book from the reader session in first.
                BookInfo book = ((ReaderSession) this.first).settings;
                String selectedText = ((Quote) this.second).getSelectedText();
                ((AnalyticsEvents) holder.secondary).getClass();
                AnalyticsEvents.trackQuote("Удаление текста", book, selectedText);
                // The Long result passes through untouched; only the tracking call is added.
                return result;
            }
            case 15: {
                SQLiteDatabase database = (SQLiteDatabase) object;
                Queries queries = (Queries) this.target;
                // Current file size is page_size × page_count; e.g. 4096-byte pages × 2500 pages =
                // 10,240,000 bytes, which is at or above a 10,000,000-byte limit and so gets
                // dropped.
                long pageCount = queries.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long storageSize = queries.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                StoreConfig config = queries.config;
                long maxStorageSize = config.maxStorageSizeInBytes;
                EventRecord record = (EventRecord) this.first;
                Long eventId;
                if (storageSize >= maxStorageSize) {
                    // A full store records one dropped event under CACHE_FULL for this transport
                    // and returns -1 instead of a row id; nothing is written.
                    queries.recordDropped(1L, cacheFull, record.transportName);
                    eventId = -1L;
                } else {
                    EventContext context = (EventContext) this.second;
                    // An existing context row is reused; otherwise a new one is inserted with
                    // next_request_ms 0, and the extras column is set only when extras exist.
                    Long existingContextId = Queries.findContextId(database, context);
                    long contextId;
                    if (existingContextId != null) {
                        contextId = existingContextId;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("backend_name", context.backendName);
                        values.put("priority", Integer.valueOf(PriorityCodes.getValue(context.priority)));
                        values.put("next_request_ms", Integer.valueOf(0));
                        byte[] extras = context.extras;
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, 0));
                        }
                        contextId = database.insert("transport_contexts", null, values);
                    }
                    byte[] bytes = record.payload.bytes;
                    int maxBlobSize = config.maxBlobByteSizePerRow;
                    // Payloads up to maxBlobByteSizePerRow bytes are stored in the events row
                    // itself; larger ones leave an empty payload there and go to event_payloads.
                    boolean inline = bytes.length <= maxBlobSize;
                    ContentValues values = new ContentValues();
                    values.put("context_id", Long.valueOf(contextId));
                    values.put("transport_name", record.transportName);
                    values.put("timestamp_ms", Long.valueOf(record.timestampMs));
                    values.put("uptime_ms", Long.valueOf(record.uptimeMs));
                    values.put("payload_encoding", record.payload.encoding.name);
                    values.put("code", record.code);
                    values.put("num_attempts", Integer.valueOf(0));
                    values.put("inline", Boolean.valueOf(inline));
                    values.put("payload", inline ? bytes : new byte[0]);
                    long insertedId = database.insert("events", null, values);
                    // Payloads larger than one row are split into numbered chunks
                    if (!inline) {
                        // Example: 250 bytes with a limit of 100 gives ceil(2.5) = 3 chunks
                        // covering [0,100), [100,200) and [200,250) with sequence numbers 1, 2 and
                        // 3; case 16 joins them again in sequence_num order.
                        int chunkCount = (int) Math.ceil((double) bytes.length / maxBlobSize);
                        for (int sequence = 1; sequence <= chunkCount; sequence++) {
                            byte[] chunk = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobSize,
                                    Math.min(sequence * maxBlobSize, bytes.length));
                            ContentValues chunkValues = new ContentValues();
                            chunkValues.put("event_id", Long.valueOf(insertedId));
                            chunkValues.put("sequence_num", Integer.valueOf(sequence));
                            chunkValues.put("bytes", chunk);
                            database.insert("event_payloads", null, chunkValues);
                        }
                    }
                    // Each metadata entry becomes its own event_metadata row pointing at the new
                    // event id.
                    for (Iterator iterator = Collections.unmodifiableMap(record.metadata).entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ContentValues metadataValues = new ContentValues();
                        metadataValues.put("event_id", Long.valueOf(insertedId));
                        metadataValues.put("name", (String) entry.getKey());
                        metadataValues.put("value", (String) entry.getValue());
                        database.insert("event_metadata", null, metadataValues);
                    }
                    // This is the value from SQLiteDatabase.insert, which is -1 if the events row
                    // could not be inserted.
                    eventId = insertedId;
                }
                return eventId;
            }
            case 16: {
                // Turns each events row into a PersistedRecord; column positions are fixed (0 id,
                // 1 transport, 2 timestamp, 3 uptime, 4 encoding, 5 payload, 6 code, 7 inline), so
                // the caller's query must select them in that order.
                Cursor cursor = (Cursor) object;
                Queries queries = (Queries) this.target;
                queries.getClass();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;
                    EventRecordBuilder builder = new EventRecordBuilder();
                    builder.metadata = new HashMap<>();
                    String transportName = cursor.getString(1);
                    // A row without a transport name aborts the whole read with
                    // NullPointerException, including rows not yet processed.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = transportName;
                    builder.timestampMs = cursor.getLong(2);
                    builder.uptimeMs = cursor.getLong(3);
                    if (inline) {
                        String encodingName = cursor.getString(4);
                        // A NULL encoding column falls back to Queries.defaultEncoding.
                        PayloadEncoding encoding = encodingName == null ? Queries.defaultEncoding : new PayloadEncoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.payload = new EventPayload(encoding, blob);
                    } else {
                        String encodingName = cursor.getString(4);
                        PayloadEncoding encoding = encodingName == null ? Queries.defaultEncoding : new PayloadEncoding(encodingName);
                        // Chunks are read in sequence_num order, and the cursor is closed in
                        // finally even if reading fails.
                        Cursor payloadCursor = queries.getDatabase()
                                .query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                                new String[]{String.valueOf(id)}, null, null, "sequence_num");
                        byte[] bytes;
                        try {
                            ArrayList chunks = new ArrayList<>();
                            int totalLength = 0;
                            while (payloadCursor.moveToNext()) {
                                byte[] blob = payloadCursor.getBlob(0);
                                chunks.add(blob);
                                totalLength += blob.length;
                            }
                            // Two passes: sum the chunk lengths, then copy each chunk at a running
                            // offset; chunks of 100, 100 and 50 bytes give a 250-byte array filled
                            // at offsets 0, 100 and 200.
                            bytes = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunk = (byte[]) chunks.get(index);
                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            payloadCursor.close();
                        }
                        builder.payload = new EventPayload(encoding, bytes);
                    }
                    // code is optional; a NULL column leaves the builder's code unset.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }
                    EventRecord record = builder.build();
                    EventContext context = (EventContext) this.second;
                    // Every record shares the context from second and is appended to the list in
                    // first; the method returns null because results travel through that list.
                    PersistedRecord persistedRecord = new PersistedRecord(id, context, record);
                    ((List) this.first).add(persistedRecord);
                }
                return null;
            }
            case 17: {
                // Groups dropped-event counts by log source into the map in first, then fills the
                // builder in second with per-source metrics, the upload window, storage usage and
                // the package name.
                Cursor cursor = (Cursor) object;
                Queries queries = (Queries) this.target;
                queries.getClass();
                Map map = (Map) this.first;
                while (cursor.moveToNext()) {
                    String logSource = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    // Codes 1 to 6 map to named reasons; 0 stays REASON_UNKNOWN, and any other
                    // code also becomes REASON_UNKNOWN after a warning is logged.
                    DropReason reason = DropReason.REASON_UNKNOWN;
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            reason = DropReason.MESSAGE_TOO_OLD;
                        } else if (reasonCode == 2) {
                            reason = cacheFull;
                        } else if (reasonCode == 3) {
                            reason = DropReason.PAYLOAD_TOO_BIG;
                        } else if (reasonCode == 4) {
                            reason = DropReason.MAX_RETRIES_REACHED;
                        } else if (reasonCode == 5) {
                            reason = DropReason.INVALID_PAYLOD;
                        } else if (reasonCode == 6) {
                            reason = DropReason.SERVER_ERROR;
                        } else {
                            LogUtils.warn(reasonCode, "SQLiteEventStore",
                                    "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                        }
                    }
                    long count = cursor.getLong(2);
                    // The first row for a source creates its list, and later rows append to it, so
                    // a source dropped for several reasons gets one DroppedEvent per row.
                    if (!map.containsKey(logSource)) {
                        map.put(logSource, new ArrayList<>());
                    }
                    ((List) map.get(logSource)).add(new DroppedEvent(count, reason));
                }
                MetricsBuilder builder = (MetricsBuilder) this.second;
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    int defaultCount = SourceMetrics.defaultCount;
                    new ArrayList<>();
                    String key = (String) entry.getKey();
                    List drops = Collections.unmodifiableList((List) entry.getValue());
                    SourceMetrics metrics = new SourceMetrics(key, drops);
                    ((ArrayList) builder.sourceMetrics).add(metrics);
                }
                long now = queries.clock.getTime();
                SQLiteDatabase database = queries.getDatabase();
                database.beginTransaction();
                UploadWindow window;
                try {
                    // The last-upload time is read inside its own transaction through a reader
                    // built with the current clock time.
                    window = (UploadWindow) Queries.tryWithCursor(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                            new String[0]), new UploadWindowReader(now));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                builder.window = window;
                long pageCount = queries.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long storageSize = queries.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // Usage here is measured against StoreConfig.DEFAULT's limit, not the instance
                // config that case 15 checks.
                long maxStorageSize = StoreConfig.DEFAULT.maxStorageSizeInBytes;
                StorageUsage storageUsage = new StorageUsage(storageSize, maxStorageSize);
                builder.globalUsage = new GlobalUsage(storageUsage);
                builder.appNamespace = (String) queries.packageName.get();
                // The report takes unmodifiable views of the source metrics collected above.
                return new ClientMetricsReport((UploadWindow) builder.window, Collections.unmodifiableList((ArrayList) builder.sourceMetrics),
                        (GlobalUsage) builder.globalUsage, (String) builder.appNamespace);
            }
            default: {
                // With a shelf id, the books in second are stamped with the current time and then
                // assigned to that shelf; without one, the incoming Boolean is passed through.
                Boolean result = (Boolean) object;
                SelectShelvesForBooksPresenter presenter = (SelectShelvesForBooksPresenter) this.target;
                Long shelfId = (Long) this.first;
                Source source;
                if (shelfId != null) {
                    ShelvesInteractor interactor = presenter.shelvesInteractor;
                    long id = shelfId;
                    interactor.getClass();
                    Long now = System.currentTimeMillis();
                    BooksStore store = interactor.booksStore;
                    Set bookIds = (Set) this.second;
                    FileListSource update = store.markUpdated(bookIds, now);
                    ShelfAssignTask task = new ShelfAssignTask(interactor, id, bookIds, 0);
                    source = new MappedSource(update, task, 1);
                } else {
                    presenter.getClass();
                    source = Source.just(result);
                }
                return source;
            }
        }
    }

    @Override
    public void accept(Object object) {
        switch (this.kind) {
            case 0: {
                Throwable error = (Throwable) object;
                ((AboutBookPresenter) this.target).safeObserve((AsyncStream) this.first, (Consumer) this.second);
                return;
            }
            case 1: {
                Throwable error = (Throwable) object;
                ((BaseShelfDetailsPresenter) this.target).safeObserve((AsyncStream) this.first, (Consumer) this.second);
                return;
            }
            case 4: {
                // Runs once the accumulator from accepts is complete: with every permission
                // granted the intent book opens; otherwise a denial message is shown, showProgress
                // is called and the pending permission callback is cleared.
                ResultAccumulator accumulator = (ResultAccumulator) object;
                MainPresenter presenter = (MainPresenter) this.target;
                presenter.getClass();
                boolean allGranted = accumulator.allGranted;
                Activity activity = (Activity) this.first;
                if (allGranted) {
                    presenter.openIntentBook(activity, (Intent) this.second);
                } else {
                    ((MainView) presenter.getViewState()).showMessage(R.string.msg_request_read_sd_denied_intent_open, true);
                    presenter.showProgress(activity.getResources());
                    presenter.permissionCallback = null;
                }
                return;
            }
            case 10: {
                Throwable error = (Throwable) object;
                ResultConsumer consumer = (ResultConsumer) (Consumer) this.second;
                ReaderPresenter presenter = (ReaderPresenter) this.target;
                presenter.getClass();
                WorkScheduler scheduler = SchedulerPool.background;
                AsyncStream stream = (AsyncStream) this.first;
                AsyncStream scheduled = stream.subscribeOn(scheduler).observeOn(MainScheduler.get());
                // Resubscribes to the same stream with the same handlers when it fails
                CallbackDispatcher retry = new CallbackDispatcher(presenter, stream, consumer, 10);
                // The new kind 10 dispatcher is the error handler, so each failure triggers
                // another subscription; adding the subscriber to the presenter's disposables lets
                // it be disposed along with the presenter.
                ActionSubscriber subscriber = new ActionSubscriber(consumer, retry);
                scheduled.subscribe(subscriber);
                presenter.disposables.add(subscriber);
                return;
            }
            case 11: {
                Long result = (Long) object;
                ReaderPresenter presenter = (ReaderPresenter) this.target;
                presenter.getClass();
                // A null result means nothing was removed, so no message, tracking or bookmark
                // refresh happens.
                if (result != null) {
                    InfoMessage message = new InfoMessage(((Resources) this.first).getString(R.string.msg_removed_bookmark));
                    presenter.messages.post(message);
                    AnalyticsEvents analytics = presenter.analytics;
                    ReaderSession session = (ReaderSession) this.second;
                    BookInfo book = session.settings;
                    analytics.getClass();
                    AnalyticsEvents.trackBookmark("Снятие закладки", book, "");
                    presenter.updateBookmark(session);
                }
                return;
            }
            case 12: {
                Bookmark bookmark = (Bookmark) object;
                ReaderPresenter presenter = (ReaderPresenter) this.target;
                // Only a non-null bookmark refreshes the session's bookmark state and is tracked,
                // labelled with the string in second.
                if (bookmark != null) {
                    ReaderSession session = (ReaderSession) this.first;
                    presenter.updateBookmark(session);
                    presenter.analytics.getClass();
                    AnalyticsEvents.trackBookmark("Установка закладки", session.settings, (String) this.second);
                } else {
                    presenter.getClass();
                }
                return;
            }
            default: {
                Throwable error = (Throwable) object;
                ((ShelfListPresenter) this.target).safeObserve((AsyncStream) this.first, (Consumer) this.second);
                return;
            }
        }
    }

    @Override
    public Object execute() {
        EventPersister persister = (EventPersister) this.target;
        Queries queries = (Queries) persister.eventStore;
        queries.getClass();
        EventContext event = (EventContext) this.first;
        EventPriority priority = event.priority;
        EventRecord logEvent = (EventRecord) this.second;
        String transportName = logEvent.transportName;
        if (Log.isLoggable(LogUtils.tag("SQLiteEventStore"), 3)) {
            new StringBuilder("Storing event with priority=").append(priority);
        }
        ((Long) queries.inTransaction(new CallbackDispatcher(queries, logEvent, event, 15))).getClass();
        persister.scheduler.schedule(event, 1, false);
        return null;
    }

    @Override
    public void subscribe(ResultEmitter emitter) {
        String[] productIds = (String[]) this.target;
        Intrinsics.checkNotNullParameter(productIds, "$productIds");
        BillingClient billingClient = (BillingClient) this.first;
        Intrinsics.checkNotNullParameter(billingClient, "$billingClient");
        DonateProductsManager manager = (DonateProductsManager) this.second;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        // The ids are copied into a list and then into a second list, so later changes to the
        // caller's array do not reach the query.
        ArrayList list = new ArrayList<>((Collection) ListUtils.asList(Arrays.copyOf(productIds, productIds.length)));
        ArrayList skuList = new ArrayList<>(list);
        // The holder tagged 21 carries the product type "inapp" in primary and the id list in
        // secondary.
        MultiTypeHolder params = new MultiTypeHolder(21);
        params.primary = "inapp";
        params.secondary = skuList;
        billingClient.e(params, new BillingResponseHandler(manager, emitter, billingClient));
    }
}
