/*
 * One class serves as many small callbacks: it implements several callback interfaces and picks
 * its behaviour from the kind code and the type of target. dispatch either maps a server
 * book-search response into a BookInfo list or, for kind 1, records events dropped for age from a
 * cursor. execute runs event-store maintenance inside database transactions. The remaining methods
 * handle a reader text-scale change, a web browser result, a shelf selection, a purchased-book
 * merge and the invert tap-zones setting. Each branch casts target to the type it expects, so a
 * mismatched kind and target fails with ClassCastException.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.zalratec.books.App;
import com.zalratec.books.api.BooksApi;
import com.zalratec.books.api.model.BookItem;
import com.zalratec.books.api.model.ServerResponse;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.gui.fragments.ShelfSelectorFragment;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class InvertTapZonesSettings implements Consumer, DatabaseAction, Acceptor, ResultCallback, SearchQueryListener, ValueConsumer, Task {

    /**
     * Selects the branch in dispatch, execute and accept; the methods without a switch ignore it.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on, cast differently per branch, for example an event
     * store, a rescheduler, a fragment, a presenter or a holder.
     */
    public final Object target;

    public InvertTapZonesSettings(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Ignores the kind argument and always stores 3, so dispatch falls through to its default
     * server-response branch.
     */
    public InvertTapZonesSettings(BooksApi target, int kind) {
        this.kind = 3;
        this.target = target;
    }

    @Override
    public Object dispatch(Object input) {
        Object result;
        switch (this.kind) {
            case 0:
                // Kind 0 ignores its input and returns the target itself.
                result = (LookupValue) this.target;
                break;
            case 1: {
                // Kind 1 expects rows of (count, transport_name), as produced by the grouped query
                // in execute's kind 9 branch.
                Cursor cursor = (Cursor) input;
                SQLiteEventStore store = (SQLiteEventStore) this.target;
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    String transportName = cursor.getString(1);
                    // Each group's count is logged as dropped for being too old, before execute
                    // deletes those rows.
                    store.recordDroppedEvents(count, DropReason.MESSAGE_TOO_OLD, transportName);
                }
                result = null;
                break;
            }
            default: {
                ServerResponse response = (ServerResponse) input;
                List books;
                // A failed response yields an empty list, except when the status is "nothing
                // found": that case still goes through mapping and returns an empty list when data
                // is null.
                if (!response.isSuccess() && !response.status.equals("nothing found")) {
                    books = Collections.emptyList();
                } else {
                    ArrayList mapped = new ArrayList<>();
                    List data = (List) response.data;
                    // When data is null, mapped stays as the empty list created above.
                    if (data != null) {
                        AppComponent appComponent = App.appComponent;
                        mapped = new ArrayList<>(data.size());
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            BookItem item = (BookItem) data.get(i);
                            item.toString();
                            String title = item.title;
                            long id = item.id;
                            String cover = item.cover;
                            // Defaults are set first and then overwritten below by the fields that
                            // come from the server.
                            BookInfo book = new BookInfo();
                            book.id = -1L;
                            book.title = "";
                            book.description = "";
                            book.authors = new ArrayList<>();
                            book.timestamp = -1L;
                            book.readProgress = 0;
                            book.position = 0;
                            book.finished = false;
                            book.local = true;
                            book.visible = true;
                            book.enabled = true;
                            book.source = null;
                            book.category = null;
                            book.type = 1;
                            book.title = title;
                            book.coverUrl = cover;
                            book.fileExtension = ".zedenc";
                            book.serverId = id;
                            // local is true only when id equals -1. For example, id 42 gives false
                            // and id -1 gives true.
                            book.local = !(id != -1L);
                            ArrayList authorNames = new ArrayList<>();
                            List<BookItem.Author> authors = item.authors;
                            if (authors != null && authors.size() > 0) {
                                for (BookItem.Author author : item.authors) {
                                    // Only authors flagged as book creators contribute names.
                                    if (author.isBookCreator()) {
                                        authorNames.add(author.toString());
                                    }
                                }
                            }
                            book.authors = authorNames;
                            // Fall back to the preview image when the book has no cover
                            if (item.cover == null && book.coverUrl == null) {
                                book.coverUrl = item.coverPreview;
                            }
                            String partnerBookId = book.partnerBookId = item.partnerBookId;
                            book.price = item.price;
                            try {
                                // serverId is replaced by partnerBookId when that string parses as
                                // a long. For example, "123" gives 123, while null or "abc" throws
                                // NumberFormatException and the item's own id is kept.
                                book.serverId = Long.parseLong(partnerBookId);
                            } catch (NumberFormatException e) {
                                e.getMessage();
                            }
                            mapped.add(book);
                        }
                    }
                    books = mapped;
                }
                result = books;
                break;
            }
        }
        return result;
    }

    @Override
    public Object execute() {
        Object result;
        switch (this.kind) {
            // Kind 8 builds client metrics from the dropped-event table inside one transaction. It
            // passes the empty map and the collector to the cursor callback, and the callback's
            // result becomes the metrics.
            case 8: {
                SQLiteEventStore store = (SQLiteEventStore) this.target;
                int defaultCount = ClientMetrics.defaultCount;
                MetricsCollector collector = new MetricsCollector(11);
                HashMap droppedBySource = new HashMap<>();
                SQLiteDatabase database = store.getDb();
                database.beginTransaction();
                ClientMetrics metrics;
                try {
                    metrics = (ClientMetrics) SQLiteEventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]), new CursorCallback(store, droppedBySource, collector, 17));
                    // Marking success before endTransaction makes the transaction commit. If the
                    // query throws, the finally block ends the transaction without that mark and
                    // it rolls back.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                result = metrics;
                break;
            }
            case 9: {
                SQLiteEventStore store = (SQLiteEventStore) this.target;
                // Events older than this cutoff are removed. For example, a clock time of 100000
                // and a maximum age of 60000 give a cutoff of 40000.
                long cutoff = store.clock.getTime() - store.config.maxEventAgeMs;
                SQLiteDatabase database = store.getDb();
                database.beginTransaction();
                int deleted;
                try {
                    String[] args = {String.valueOf(cutoff)};
                    // Counts are recorded before the delete and in the same transaction, so the
                    // logged dropped counts match the rows that are removed.
                    SQLiteEventStore.tryWithCursor(database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            args), new InvertTapZonesSettings(store, 1));
                    // The number of deleted rows becomes the result.
                    deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                result = deleted;
                break;
            }
            case 10: {
                // Kind 10 clears the dropped-event log and stamps the upload time in one
                // transaction, so both take effect or neither does.
                SQLiteEventStore store = (SQLiteEventStore) ((MetricsUploadJob) this.target).store;
                SQLiteDatabase database = store.getDb();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is a long joined straight into the SQL text, so it needs no
                    // quoting.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                result = null;
                break;
            }
            default: {
                // The default kind reschedules every transport context that still has pending
                // events.
                EventRescheduler rescheduler = (EventRescheduler) this.target;
                SQLiteDatabase database = ((SQLiteEventStore) rescheduler.store).getDb();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    // Joining with events limits the results to contexts referenced by at least
                    // one event, and distinct removes the duplicates the join produces.
                    Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    try {
                        contexts = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            AdapterHolder builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            builder.items = PriorityMapping.fromValue(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // Extras are stored as Base64 text; a null value stays null instead of
                            // becoming an empty array.
                            builder.popup = extras == null ? null : Base64.decode(extras, 0);
                            contexts.add(builder.build());
                        }
                    } finally {
                        // The cursor is closed even if building a context throws, and always
                        // before the transaction ends.
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Scheduling runs after the transaction has ended, outside the database work.
                for (TransportContext context : (ArrayList<TransportContext>) contexts) {
                    rescheduler.scheduler.schedule(context, 1, false);
                }
                result = null;
                break;
            }
        }
        return result;
    }

    @Override
    public void accept(Object input) {
        switch (this.kind) {
            // Kind 2 forwards the new text scale to the reader fragment and skips the call when
            // the holder's fragment is null.
            case 2: {
                ReaderFragment readerFragment = ((ReaderFragmentHolder) this.target).readerFragment;
                if (readerFragment != null) {
                    readerFragment.onTextScaleChanged((Float) input);
                }
                break;
            }
            default:
                // Other kinds report one analytics event for each book in the set; for example,
                // three books give three events.
                for (BookInfo book : (Set<BookInfo>) input) {
                    AnalyticsReporter.reportEvent("Полка");
                }
                break;
        }
    }

    /**
     * The result and the error arrive together. A value with no error updates the view, and an
     * error other than a cancellation triggers an error command. A null value with no error does
     * nothing.
     */
    public void handleResult(Object input, String str, Exception exc) {
        String value = (String) input;
        WebBrowserPresenter presenter = (WebBrowserPresenter) this.target;
        Objects.toString(exc);
        if (value != null && exc == null) {
            presenter.executeOnView(new ViewStateCommand(presenter, value, str, 6));
        } else if (exc != null && !(exc instanceof CancelledRequestException)) {
            presenter.executeOnView(new ViewCommand(presenter, 26));
        }
    }

    @Override
    public Object mergePurchasedBooks(Object arg1, Object arg2) {
        List serverBooks = (List) arg1;
        List purchasedBooks = (List) arg2;
        HashMap purchasedById = new HashMap<>();
        for (BookInfo book : (List<BookInfo>) purchasedBooks) {
            long serverId = book.serverId;
            // Purchased books whose server id is -1 never enter the map. When two share an id, the
            // later one wins.
            if (serverId != -1L) {
                purchasedById.put(serverId, book);
            }
        }
        for (BookInfo book : (List<BookInfo>) serverBooks) {
            BookInfo purchased = (BookInfo) purchasedById.get(book.serverId);
            if (purchased != null) {
                book.id = purchased.id;
                book.description = purchased.description;
                book.timestamp = purchased.timestamp;
                book.details = purchased.details;
                book.setReadProgress(purchased.readProgress);
                book.setReadProgress(purchased.readProgress);
                String fileExtension = purchased.fileExtension;
                // A null extension keeps the server book's own value.
                if (fileExtension != null) {
                    book.fileExtension = fileExtension;
                }
                File file = purchased.file;
                // The file path is cleared when the purchased book has no file.
                book.setFilePath(file != null ? file.getPath() : null);
            }
        }
        return serverBooks;
    }

    @Override
    public void onSelectionChanged(Object input) {
        Set selectedItemPositions = (Set) input;
        ShelfSelectorFragment fragment = (ShelfSelectorFragment) target;
        SelectShelvesForBooksPresenter presenter = fragment.getPresenter();
        presenter.applyToView(new SelectionCommand(presenter, 11, selectedItemPositions));
        boolean hasSelection = selectedItemPositions.size() > 0;
        presenter.applyToView(new FlagCommand(presenter, hasSelection, 0));
    }

    @Override
    public void onInvertTapZonesChanged(boolean isChecked) {
        SettingsChildPanelFragment fragment = (SettingsChildPanelFragment) target;

        // Stored as 1 or 0 under the invert_tap_zones key.
        int intValue = isChecked ? 1 : 0;
        fragment.settingsManager.storage.putInt(intValue, "invert_tap_zones");
        // Also records an on or off label in changedSettings under the setting's display name.
        fragment.changedSettings.put("Листать левой рукой", isChecked ? "Включено" : "Выключено");
    }
}
