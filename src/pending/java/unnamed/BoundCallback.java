/*
 * Packs many small callbacks into one class. The constructor binds an owner object, a kind number
 * and an extra argument. Each interface method casts owner and arg to the types it expects, and
 * where it has several behaviors it switches on kind to pick one. The behaviors cover reader and
 * bookmark updates, shelf linking and deletion chains built from MappedSource and DeferredSource,
 * loading stored events with their metadata, resolving a download's file name through redirects,
 * billing acknowledgements and opening links. apply case 6 builds a new BoundCallback with kind 8,
 * so the chain it returns later runs apply case 8 to publish the shelf change.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalratec.books.R;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.donate.DonateProductsManager;
import com.zalratec.books.data.donate.Product;
import com.zalratec.books.gui.fragments.OpdsListFragment;
import com.zalratec.books.gui.fragments.OpdsPublicationFragment;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.services.UpdateCoversService;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;

/**
 * Nothing checks that kind fits the method called. Methods with a default branch run it for any
 * kind they do not list, and notifyReaderUpdated, accepts and onAcknowledged ignore kind entirely.
 */
public final class BoundCallback implements Consumer, Acceptor, AcknowledgeCallback, FileNameResolver, Dispatchable, ReaderListener, DatabaseAction, Filter, Task {
    /**
     * Picks the branch inside apply, accept, execute, resolveFileName and run; each of those
     * methods uses its own set of values.
     */
    public final int kind;
    /**
     * The object a callback acts on; each branch casts it to a different type (fragment,
     * presenter, interactor, repository or task context).
     */
    public final Object owner;
    /**
     * Extra value captured at construction. It may be null only where a branch checks for it, as
     * with the listener in notifyReaderUpdated or the bookmark in apply case 0.
     */
    public final Object arg;

    /**
     * Argument order is owner, then kind, then arg; apply case 6 relies on this when it chains new
     * BoundCallback(interactor, 8, record).
     */
    public BoundCallback(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.arg = obj2;
    }

    @Override
    public final void notifyReaderUpdated(boolean z) {
        // Refreshes the back-to-link view first, then forwards the flag to the wrapped listener,
        // and refreshes the read-progress controller last.
        ReaderFragment readerFragment = (ReaderFragment) this.owner;
        readerFragment.updateBackToLinkView();
        ReaderListener readerListener = (ReaderListener) this.arg;
        // The wrapped listener is optional; when it is null only the forwarding is skipped and
        // both refreshes still run.
        if (readerListener != null) {
            readerListener.notifyReaderUpdated(z);
        }
        readerFragment.readProgressController.refresh();
    }

    @Override
    public final boolean accepts(Object obj) {
        // Filters task results. A result with a null state is rejected and counted in the
        // AtomicInteger bound as arg; any result with a state passes.
        TaskResult taskResult = (TaskResult) obj;
        AtomicBoolean atomicBoolean = UpdateCoversService.running;
        ((UpdateCoversService) this.owner).getClass();
        if (taskResult.state == null) {
            ((AtomicInteger) this.arg).getAndIncrement();
            return false;
        }
        return true;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            // Returns the incoming bookmark unchanged. As a side effect, when both it and the
            // bound updated bookmark are non-null, the session entry with the same id is replaced.
            case 0: {
                Bookmark bookmark = (Bookmark) obj;
                ReaderSession readerSession = (ReaderSession) this.owner;
                if (bookmark != null) {
                    Bookmark updatedBookmark = (Bookmark) this.arg;
                    if (updatedBookmark != null) {
                        ArrayList bookmarks = readerSession.bookmarks;
                        int index = -1;
                        // Linear scan that stops at the first id match, so only the first matching
                        // entry is ever replaced; with no match the list is left untouched.
                        for (int i = 0; i < bookmarks.size(); i++) {
                            if (((Bookmark) bookmarks.get(i)).getId().equals(updatedBookmark.getId())) {
                                index = i;
                                break;
                            }
                        }
                        // replace the stored bookmark with the updated one at the same position
                        if (index != -1) {
                            // Removing and then adding at the same index keeps the order of the
                            // others; for ids [4, 7, 9] and an update of 7, index 1 is removed and
                            // the new bookmark is inserted at 1.
                            bookmarks.remove(index);
                            bookmarks.add(index, updatedBookmark);
                        }
                    }
                }
                return bookmark;
            }
            case 2: {
                // Only a true save result copies progress, position and last-read time into the
                // current session's settings, and only when the ids match. A null or false result,
                // or no open session, skips the copy; the result is returned as given either way.
                Boolean saved = (Boolean) obj;
                BookLibrary bookLibrary = (BookLibrary) this.owner;
                if (saved != null && saved) {
                    ReaderSession currentSession = bookLibrary.currentSession;
                    if (currentSession != null) {
                        BookInfo current = currentSession.settings;
                        long currentId = current.id;
                        BookInfo updated = (BookInfo) this.arg;
                        if (currentId == updated.id) {
                            current.progress = updated.progress;
                            current.position = updated.position;
                            current.lastReadTime = updated.lastReadTime;
                        }
                    }
                }
                return saved;
            }
            case 3: {
                ImportResult importResult = (ImportResult) obj;
                // With a bound intent, the int, string and long settings extras are imported
                // first. The import listener is notified only for a non-null result, with the
                // presenter's source and current selection.
                DataImportPresenter presenter = (DataImportPresenter) this.owner;
                ViewHelper importHelper = presenter.importHelper;
                Intent intent = (Intent) this.arg;
                if (intent != null) {
                    SettingsImporter importer = (SettingsImporter) importHelper.state;
                    importer.importExtra(intent, "settings_int", Integer.class);
                    importer.importExtra(intent, "settings_string", String.class);
                    importer.importExtra(intent, "settings_long", Long.class);
                }
                if (importResult != null) {
                    presenter.importListener.onImportFinished(presenter.importSource, presenter.importState.getSelection());
                }
                return importResult;
            }
            case 6: {
                // An empty optional short-circuits to FALSE. Otherwise it chains three steps: a
                // deferred task that updates the shelf's membership for this one book, a mapping
                // that loads the shelf's books, and a kind 8 BoundCallback that publishes the
                // change and yields TRUE.
                OptionalValue optional = (OptionalValue) obj;
                ShelfBooksInteractor interactor = (ShelfBooksInteractor) this.owner;
                ObservableChain result;
                if (optional.isEmpty()) {
                    result = ObservableChain.just(Boolean.FALSE);
                } else {
                    ShelfRecord record = (ShelfRecord) optional.get();
                    long recordId = record.getRecordId();
                    Set bookIds = Collections.singleton(((BookInfo) this.arg).id);
                    boolean systemShelf = record.isSystemShelf();
                    ShelfRepository repository = interactor.shelfRepository;
                    ShelfStorage storage = repository.storage;
                    ShelfUpdateTask task = new ShelfUpdateTask(storage, bookIds, false, recordId, systemShelf);
                    // Every DeferredSource built in this class uses mode 2.
                    DeferredSource source = new DeferredSource(task, 2);
                    ShelfBooksLoader loader = new ShelfBooksLoader(repository, recordId);
                    // MappedSource mode 1 subscribes through a MultiTypeHolder observer; case 13
                    // uses mode 0, which subscribes through a flat-map observer instead.
                    MappedSource booksSource = new MappedSource(source, loader, 1);
                    BoundCallback callback = new BoundCallback(interactor, 8, record);
                    result = new MappedSource(booksSource, callback, 1);
                }
                return result;
            }
            case 7: {
                // An empty optional is passed through as a one-item chain. Otherwise the bound
                // book ids are linked to the single found shelf, and the link result is mapped
                // with the shelf, the ids and the original optional.
                OptionalValue optional = (OptionalValue) obj;
                ShelfBooksInteractor interactor = (ShelfBooksInteractor) this.owner;
                ObservableChain result;
                if (optional.isEmpty()) {
                    result = ObservableChain.just(optional);
                } else {
                    ShelfRecord shelf = (ShelfRecord) optional.get();
                    Set shelfIds = Collections.singleton(shelf.getRecordId());
                    ShelfRepository repository = interactor.shelfRepository;
                    Set bookIds = (Set) this.arg;
                    DeferredSource source = repository.linkBooks(bookIds, shelfIds);
                    // The bound set must be a HashSet at runtime, because it is cast to one here.
                    ShelfLinkResultMapper mapper = new ShelfLinkResultMapper(interactor, shelf, (HashSet) bookIds, optional);
                    result = new MappedSource(source, mapper, 1);
                }
                return result;
            }
            case 8: {
                // Reached through the chain built in case 6. Publishes a change event for the
                // bound shelf with an empty first set and the received book ids as the second,
                // then yields TRUE.
                Set bookIds = (Set) obj;
                ShelfBooksInteractor interactor = (ShelfBooksInteractor) this.owner;
                ShelfChangedEvent event = new ShelfChangedEvent(((ShelfRecord) this.arg).getRecordId(), Collections.emptySet(), bookIds);
                interactor.changeNotifier.publisher.emit(event);
                return Boolean.TRUE;
            }
            case 9: {
                // Ignores the input and converts each bound BookRecord through the interactor's
                // converter. Collecting into a HashSet drops records that convert to equal values.
                BookRecordsInteractor interactor = (BookRecordsInteractor) this.owner;
                HashSet result = new HashSet<>();
                for (BookRecord record : (List<BookRecord>) this.arg) {
                    result.add(interactor.converter.convert(record));
                }
                return result;
            }
            case 10: {
                // For a global file import result, each successful file in the books category
                // opens the library with the bound intent and reports the import source, so three
                // such files give three opens and three reports. Other event types pass through
                // untouched, and every event is wrapped again with EventChain.of.
                ImportEvent event = (ImportEvent) obj;
                if (event.getType() == ImportEventType.GLOBAL_FILE_IMPORT_RESULT) {
                    for (ImportedFile file : (Set<ImportedFile>) ((FileImportResultEvent) event).result.files) {
                        if (file.isSuccess() && file.category == ImportCategory.BOOKS) {
                            ImportResultHandler.openLibrary((Intent) this.arg);
                            Analytics.reportImportSource("Через приложение");
                        }
                    }
                }
                return EventChain.of(event);
            }
            case 13: {
                // A non-empty list looks up a shelf by the bound name and flat-maps the result
                // through a MultiArgCallback holding the list and the name. An empty list yields
                // FALSE without touching the repository.
                List list = (List) obj;
                ShelfCreationInteractor interactor = (ShelfCreationInteractor) this.owner;
                ObservableChain result;
                if (list.size() > 0) {
                    ShelfRepository repository = interactor.dataManager.shelfRepository;
                    String name = (String) this.arg;
                    ShelfLookupTask task = new ShelfLookupTask(repository, name, 1);
                    DeferredSource source = new DeferredSource(task, 2);
                    MultiArgCallback callback = new MultiArgCallback(interactor, list, name, 5);
                    result = new MappedSource(source, callback, 0);
                } else {
                    result = ObservableChain.just(Boolean.FALSE);
                }
                return result;
            }
            case 17:
                return ((ReaderPresenter) this.owner).onQuoteAdded((Quote) this.arg);
            case 18: {
                // Loads up to loadBatchSize events for the query's own priority and tops the batch
                // up from the other priorities. It then attaches rows from event_metadata to each
                // loaded event.
                SQLiteDatabase database = (SQLiteDatabase) obj;
                Queries queries = (Queries) this.owner;
                StoreConfig config = queries.config;
                EventQuery query = (EventQuery) this.arg;
                ArrayList events = queries.loadEvents(database, query, config.loadBatchSize);
                // fill the remaining batch with events of the other priorities
                for (Priority priority : Priority.values()) {
                    if (priority != query.priority) {
                        // Remaining space is recomputed before each priority. With a batch size of
                        // 100 and 70 events from the requested priority, 30 are left for the next
                        // one; once the batch is full the loop stops.
                        int remaining = config.loadBatchSize - events.size();
                        if (remaining <= 0) {
                            break;
                        }
                        // The follow-up query copies the backend name and extras from the original
                        // and changes only the priority.
                        EventQueryBuilder builder = EventQuery.builder();
                        builder.setBackendName(query.backendName);
                        if (priority == null) {
                            throw new NullPointerException("Null priority");
                        }
                        builder.priority = priority;
                        builder.extras = query.extras;
                        events.addAll(queries.loadEvents(database, builder.create(), remaining));
                    }
                }
                HashMap metadata = new HashMap<>();
                // One IN clause covers all loaded ids; for example, ids 5, 8 and 13 give event_id
                // IN (5,8,13), with no comma after the last id.
                StringBuilder selection = new StringBuilder("event_id IN (");
                for (int i = 0; i < events.size(); i++) {
                    selection.append(((StoredEvent) events.get(i)).id);
                    if (i < events.size() - 1) {
                        selection.append(',');
                    }
                }
                selection.append(')');
                Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"},
                        selection.toString(), null, null, null, null);
                // The cursor is closed in finally, so it is released even if reading a row throws.
                try {
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        // Metadata rows are grouped by event id, and each id's set is created on
                        // its first row.
                        Set entries = (Set) metadata.get(eventId);
                        if (entries == null) {
                            entries = new HashSet<>();
                            metadata.put(eventId, entries);
                        }
                        entries.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                } finally {
                    cursor.close();
                }
                // A ListIterator lets each event be replaced in place with set, which keeps the
                // batch order.
                ListIterator iterator = events.listIterator();
                while (iterator.hasNext()) {
                    StoredEvent event = (StoredEvent) iterator.next();
                    // Events without any metadata rows are kept exactly as loaded.
                    if (!metadata.containsKey(event.id)) {
                        continue;
                    }
                    ReaderBootstrap eventBuilder = event.data.toBuilder();
                    long eventId = event.id;
                    for (MetadataEntry entry : (Set<MetadataEntry>) metadata.get(eventId)) {
                        eventBuilder.addMetadata(entry.name, entry.value);
                    }
                    // The rebuilt event keeps its original id and context; only its data gains the
                    // metadata entries.
                    iterator.set(new StoredEvent(eventId, event.context, eventBuilder.build()));
                }
                return events;
            }
            case 19: {
                // Find-or-create: an empty lookup result creates a shelf named by the bound string
                // in a deferred task, and an existing shelf is passed through.
                OptionalValue optional = (OptionalValue) obj;
                ShelfRepository repository = (ShelfRepository) this.owner;
                ObservableChain result;
                if (optional.isEmpty()) {
                    ShelfCreateTask task = new ShelfCreateTask(repository, (String) this.arg, 1, 0);
                    result = new DeferredSource(task, 2);
                } else {
                    result = ObservableChain.just(optional);
                }
                return result;
            }
            default: {
                // Deletes the bound shelf by id and returns whether it worked. Each failure path
                // jumps out of the labeled block with deleted still false: database not opened, no
                // helper, a row count other than 1, or an SQLException.
                ShelfRecord shelf = (ShelfRecord) this.arg;
                DatabaseManager database = ((ShelfRepository) this.owner).database;
                boolean opened = database.open();
                boolean deleted = false;
                deleteShelf:
                {
                    if (opened) {
                        try {
                            ORMLiteHelper helper = (ORMLiteHelper) database.helper;
                            if (helper == null) {
                                break deleteShelf;
                            }
                            ShelfDao shelfDao = helper.getShelfDao();
                            // Only exactly one deleted row counts as success; zero or several rows
                            // count as failure.
                            if (shelfDao.deleteById(Long.valueOf(shelf.getRecordId())) != 1) {
                                break deleteShelf;
                            }
                        } catch (SQLException e) {
                            break deleteShelf;
                        }
                        try {
                            if (false) {
                                throw (SQLException) null;
                            }
                            // The deletion event is queued and flushed only after the row is gone.
                            // An SQLException here is swallowed, and the call still returns true.
                            database.addPendingEvent(new ShelfDeletedEvent(shelf));
                            database.flushEvents();
                        } catch (SQLException e) {
                        }
                        deleted = true;
                    }
                }
                // Close runs on every path, including when open returned false.
                database.close();
                return deleted;
            }
        }
    }

    @Override
    public final void accept(Object obj) {
        Object obj2 = this.arg;
        Object obj3 = this.owner;
        switch (this.kind) {
            case 1:
                // With permission granted, the dispatcher's owner is asked to download the bound
                // book. A ReaderException2 instead finishes the download with a null result and
                // the flags true and false. A denial posts a message event with the
                // permission-denied string.
                DownloadPermissionResult downloadPermissionResult = (DownloadPermissionResult) obj;
                DownloadResultDispatcher downloadResultDispatcher = (DownloadResultDispatcher) obj3;
                downloadResultDispatcher.getClass();
                if (downloadPermissionResult.granted) {
                    BookInfo bookInfo = (BookInfo) obj2;
                    try {
                        if (false) {
                            throw (ReaderException2) null;
                        }
                        downloadResultDispatcher.owner.requestDownload(bookInfo, new DispatcherCallback(downloadResultDispatcher, 12));
                    } catch (ReaderException2 unused) {
                        downloadResultDispatcher.onDownloadFinished(bookInfo, null, true, false);
                    }
                } else {
                    MessageEvent messageEvent = new MessageEvent(R.string.msg_request_download_cloud_file_permission_denied);
                    downloadResultDispatcher.eventPublisher.post(messageEvent);
                }
                return;
            default:
                // Purchase error handler that shows the failure message with the bound product's
                // id. The throwable is not read, and a null id shows nothing.
                Throwable th = (Throwable) obj;
                DonateScreenPresenter donateScreenPresenter = (DonateScreenPresenter) obj3;
                donateScreenPresenter.getClass();
                String productId = ((Product) obj2).getProductId();
                if (productId != null) {
                    ((ReaderView2) donateScreenPresenter.getViewState()).showErrorMessage(R.string.err_failed_to_purchase_product, productId);
                    return;
                }
                return;
        }
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 22:
                // Deletes all bound event ids in one compiled statement; an empty iterable returns
                // null without running any SQL.
                Queries queries = (Queries) ((TaskContext) this.owner).eventStore;
                queries.getClass();
                Iterable iterable = (Iterable) this.arg;
                if (iterable.iterator().hasNext()) {
                    String str = "DELETE FROM events WHERE _id in " + Queries.toInClause(iterable);
                    queries.getDatabase().compileStatement(str).execute();
                }
                return null;
            default:
                // Records each map entry as dropped events with the invalid-payload reason, using
                // the key as the name and the Integer count widened to long.
                TaskContext taskContext = (TaskContext) this.owner;
                taskContext.getClass();
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.arg).entrySet()) {
                    long intValue = ((Integer) entry.getValue()).intValue();
                    DroppedEvent droppedEvent = DroppedEvent.INVALID_PAYLOD;
                    String str2 = (String) entry.getKey();
                    ((Queries) taskContext.metricsStore).recordDroppedEvent(intValue, droppedEvent, str2);
                }
                return null;
        }
    }

    @Override
    public final void onAcknowledged(BillingResult billingResult) {
        AcknowledgeSubscriber acknowledgeSubscriber = (AcknowledgeSubscriber) this.arg;
        // Response code 0 completes the bound subscriber. Any other code reports a generic
        // RuntimeException, so the code itself is not passed on.
        if (billingResult.responseCode == 0) {
            ((AcknowledgeResultListener) acknowledgeSubscriber).onComplete();
            return;
        }
        RuntimeException runtimeException = new RuntimeException("Error acknowledge purchase");
        ((AcknowledgeResultListener) acknowledgeSubscriber).onError(runtimeException);
    }

    @Override
    public final void resolveFileName(ResultEmitter emitter) {
        switch (this.kind) {
            case 5:
                // Finds the file name for the bound URL. It follows redirects, then prefers the
                // Content-Disposition header, and otherwise takes the UTF-8-decoded last path
                // segment of the final URL. Any exception, including too many redirects or a
                // missing Location, is emitted through onSuccess as a failed result carrying it.
                String str = (String) this.arg;
                try {
                    HttpURLConnection connection = DownloadUtils.openConnection(str);
                    int redirects = 0;
                    // follow redirects, resolving relative locations against the current host
                    while (DownloadUtils.REDIRECT_CODES.contains(Integer.valueOf(connection.getResponseCode()))) {
                        // The count is incremented before the check, so the 21st redirect throws.
                        if (++redirects > 20) {
                            throw new ProtocolException("Too many redirects");
                        }
                        String headerField = connection.getHeaderField("Location");
                        Objects.requireNonNull(headerField);
                        try {
                            // An absolute Location parses and is used as it is. A relative one
                            // fails parsing and is prefixed with the current connection's protocol
                            // and host.
                            new URL(headerField).toURI();
                        } catch (MalformedURLException | URISyntaxException unused) {
                            headerField = connection.getURL().getProtocol() + "://" + connection.getURL().getHost() + headerField;
                        }
                        Objects.requireNonNull(headerField);
                        connection = DownloadUtils.openConnection(headerField);
                    }
                    String headerField2 = connection.getHeaderField("Content-Disposition");
                    if (headerField2 != null) {
                        String fileName = DownloadUtils.parseFileName(headerField2);
                        emitter.onSuccess(new FileNameResult(true, fileName, null, 4));
                        return;
                    }
                    String url = connection.getURL().toString();
                    // Keeps the text after the last slash found by StringUtils2.lastIndexOf. If
                    // decoding fails, the raw segment is kept.
                    String substring = url.substring(StringUtils2.lastIndexOf(url, 6, "/") + 1);
                    try {
                        substring = URLDecoder.decode(substring, "UTF-8");
                    } catch (UnsupportedEncodingException unused2) {
                    }
                    emitter.onSuccess(new FileNameResult(true, substring, null, 4));
                    return;
                } catch (Exception e) {
                    emitter.onSuccess(new FileNameResult(false, null, e, 2));
                    return;
                }
            default:
                // Queries in-app purchases on the owner client. The response handler holds the
                // emitter, so the result is delivered from that handler and not by this method.
                BillingClient billingClient = (BillingClient) this.owner;
                DonateProductsManager donateProductsManager = (DonateProductsManager) this.arg;
                billingClient.queryPurchasesAsync("inapp", new BillingResponseHandler(donateProductsManager, emitter, billingClient));
                return;
        }
    }

    @Override
    public final void run() {
        // Every branch of run treats owner as a Fragment.
        Fragment fragment = (Fragment) this.owner;
        switch (this.kind) {
            case 11:
                // Opens the bound URL in an external browser, and shows a long toast when no app
                // can open it. The analytics event is sent either way, but a detached fragment
                // with no context does nothing at all.
                OpdsListFragment opdsListFragment = (OpdsListFragment) fragment;
                String str = (String) this.arg;
                Context context = opdsListFragment.getContext();
                if (context != null) {
                    if (!ReaderUtils.openUrlInBrowser(context, str)) {
                        Toast.makeText(opdsListFragment.getContext(), R.string.err_no_browser_app_found, 1).show();
                    }
                    Analytics.reportEvent("Переход к действию", "Открытие страниц во встроенном браузере", "Переход во внешний браузер");
                    return;
                }
                return;
            case 12:
                // Same behavior as case 11, for the publication screen.
                OpdsPublicationFragment opdsPublicationFragment = (OpdsPublicationFragment) fragment;
                String str2 = (String) this.arg;
                Context context2 = opdsPublicationFragment.getContext();
                if (context2 != null) {
                    if (!ReaderUtils.openUrlInBrowser(context2, str2)) {
                        Toast.makeText(opdsPublicationFragment.getContext(), R.string.err_no_browser_app_found, 1).show();
                    }
                    Analytics.reportEvent("Переход к действию", "Открытие страниц во встроенном браузере", "Переход во внешний браузер");
                    return;
                }
                return;
            default:
                // Shows the bound URL inside the in-app browser fragment instead of leaving the
                // app.
                WebBrowserFragment webBrowserFragment = (WebBrowserFragment) fragment;
                String str3 = (String) this.arg;
                webBrowserFragment.showUrl(str3);
                return;
        }
    }
}
