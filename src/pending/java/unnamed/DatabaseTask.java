/*
 * Runs one of eight database or file jobs when called, chosen by taskType, and casts target,
 * argument and extra to whatever that job expects, so a caller must pair each taskType with
 * matching objects or a ClassCastException follows. Jobs 0 to 3 work through a BookDao, job 4
 * opens a PDF into a PdfPageProvider, and the rest use a ReadingStatusChecker's shelf repository
 * or link store. Every job except 4 wraps its work in beginAccess and endAccess, and calls
 * endAccess even when beginAccess returned false; job 1's success path ends with commitAndRelease
 * instead. Each job catches SQLException (job 0 and the PDF job catch every Exception), so a
 * failure comes back as null, false, -1 or an empty result.
 */
package unnamed;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.SyncDBRecord;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DatabaseTask implements Callable {
    /**
     * Selects the branch in call(): values 0 to 6 have their own case, and any other value,
     * including negative ones, runs the shelf-linking default branch.
     */
    public final int taskType;
    /**
     * What target, argument and extra hold depends on taskType; for example, job 3 reads argument
     * and extra as the Long lower and upper bounds of a session start-time range.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    public DatabaseTask(Object target, Object argument, Object extra, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Opens the file named by argument in the PdfPageProvider held in target and returns a boxed 0
     * on success or -1 on failure. It also returns -1 when the provider has no PathResolver, and
     * in that case it changes nothing. The whole sequence is synchronized on the provider, so
     * other code synchronized on it never sees a half-opened document.
     */
    private Object openPdfRenderer() {
        PdfPageProvider pdfPageProvider = (PdfPageProvider)this.target;
        String filePath = (String)this.argument;
        LoadOptions loadOptions = (LoadOptions)this.extra;
        NullChecks.checkNotNullParameter(filePath, "$filePath");
        int result;
        synchronized(pdfPageProvider) {
            PathResolver pathResolver = pdfPageProvider.pathResolver;
            result = -1;
            if(pathResolver != null) {
                try {
                    // Any document already open is closed first, so reopening or switching files
                    // does not leave the old renderer and descriptor open.
                    pdfPageProvider.close2();
                    pdfPageProvider.filePath = pathResolver.resolve(filePath);
                    int flags = FileHelper.flags;
                    String resolvedPath = pdfPageProvider.filePath;
                    // A null resolved path is passed on as an empty string rather than null.
                    ParcelFileDescriptor fileDescriptor = FileHelper.openOrCreateFileDescriptor(resolvedPath == null ? "" : resolvedPath);
                    NullChecks.checkNotNullExpressionValue(fileDescriptor, "getFileDescriptor(...)");
                    PdfDocumentHandle document = new PdfDocumentHandle(fileDescriptor);
                    pdfPageProvider.document = document;
                    ParcelFileDescriptor documentDescriptor = (ParcelFileDescriptor)document.fileDescriptor;
                    // The renderer is built over the handle's own descriptor, and only then is the
                    // handle flagged opened and its page count read.
                    document.renderer = new PdfRenderer(documentDescriptor);
                    ((AtomicBoolean)document.opened).set(true);
                    document.pageCount = document.readPageCount();
                    // The view state is reset to page 1, and the size and bitmap are recomputed
                    // from the new document.
                    pdfPageProvider.currentPage = 1;
                    pdfPageProvider.updateDocumentSize();
                    pdfPageProvider.updateBitmap(false);
                    // A PNG copy of the document is cached only when LoadOptions asks for a
                    // preview; null options skip this step.
                    if(loadOptions != null && loadOptions.cachePreview) {
                        pdfPageProvider.cachedBytes = PdfPageProvider.renderToPng(pdfPageProvider.document);
                    }

                    // Clearing errorMessage marks this load as successful after any failure
                    // recorded earlier.
                    pdfPageProvider.errorMessage = "";
                    result = 0;
                }
                catch(IOException ioException) {
                    // Both catch blocks pass the error and the requested, unresolved path to
                    // recordError and then close the partly opened document, so result stays -1.
                    pdfPageProvider.recordError(ioException, filePath);
                    pdfPageProvider.close2();
                }
                catch(Exception exception) {
                    pdfPageProvider.recordError(exception, filePath);
                    pdfPageProvider.close2();
                }
            }
        }

        return result;
    }

    @Override
    public final Object call() {
        switch(this.taskType) {
            // Saves the reading position, items and extras of one book and returns null. The
            // position fields are copied from the BookInfo before the DAO lock is taken, and
            // currentTime stamps the update.
            case 0: {
                ComponentHolder componentHolder = (ComponentHolder)this.target;
                List bookItems = (List)this.argument;
                List extraItems = (List)this.extra;
                BookDao bookDao = (BookDao)componentHolder.primary;
                BookInfo bookInfo = (BookInfo)componentHolder.secondary;
                long bookId = bookInfo.id;
                int lastPosition = bookInfo.lastPosition;
                int lastOffset = bookInfo.lastOffset;
                int lastPage = bookInfo.lastPage;
                long currentTime = System.currentTimeMillis();
                int readingState = ((BookInfo)componentHolder.secondary).readingState;
                // Synchronizing on the DAO keeps the three writes together against other code
                // synchronized on it. An exception in any write skips the writes after it, is
                // swallowed, and endAccess still runs.
                synchronized(bookDao) {
                    if(bookDao.beginAccess()) {
                        try {
                            bookDao.updateReadingPosition(bookId, lastPosition, lastOffset, lastPage, currentTime, readingState, false);
                            bookDao.saveBookItems(bookItems, bookId);
                            bookDao.saveBookExtras(extraItems, bookId);
                        }
                        catch(Exception ignored) {
                        }
                    }

                    bookDao.endAccess();
                }

                return null;
            }
            // Sets on_finished_shelf_start_date to startDate on every book whose id is in ids, and
            // returns true when at least one row changed.
            case 1: {
                BookDao bookDao = (BookDao)this.target;
                Set ids = (Set)this.argument;
                Long startDate = (Long)this.extra;
                if(bookDao.beginAccess()) {
                    try {
                        UpdateQuery updateQuery = ((ORMLiteHelper)bookDao.helper).books().createUpdate();
                        updateQuery.builder.where().in("id", ids);
                        updateQuery.set(startDate, "on_finished_shelf_start_date");
                        int updated = updateQuery.execute();
                        // On success the connection is released through commitAndRelease, and the
                        // method returns before it reaches endAccess below.
                        bookDao.commitAndRelease();
                        return updated > 0;
                    }
                    catch(SQLException ignored) {
                    }
                }

                // This point is reached when access was refused or the update threw; both cases
                // return false.
                bookDao.endAccess();
                return false;
            }
            // Adds entry for bookId unless it already exists, so repeated calls add no duplicates,
            // and then returns the book's full entry list.
            case 2: {
                BookDao bookDao = (BookDao)this.target;
                Long bookId = (Long)this.argument;
                String entry = (String)this.extra;
                List entries = null;
                if(bookDao.beginAccess()) {
                    try {
                        if(!bookDao.hasEntry(bookId, entry)) {
                            bookDao.addEntry(bookId, entry);
                        }

                        entries = bookDao.getEntries(bookId);
                    }
                    catch(SQLException ignored) {
                        // A failure, or refused access, returns null rather than a partial list.
                        entries = null;
                    }
                }

                bookDao.endAccess();
                return entries;
            }
            // Returns the reading sessions whose read_start_time falls in the half-open range from
            // fromTime up to but not including toTime. Either bound may be null to leave that side
            // open, and with both null every session is returned. For example, fromTime 1000 with
            // toTime 2000 builds ge 1000 and lt 2000, while toTime 2000 alone builds only lt 2000.
            case 3: {
                BookDao bookDao = (BookDao)this.target;
                Long fromTime = (Long)this.argument;
                Long toTime = (Long)this.extra;
                List sessions = null;
                if(bookDao.beginAccess()) {
                    if(fromTime == null && toTime == null) {
                        try {
                            sessions = ((Dao)((ORMLiteHelper)bookDao.helper).readingSessions().dao).queryForAll();
                        }
                        catch(SQLException ignored) {
                        }
                    }
                    else {
                        try {
                            Where where = ((Dao)((ORMLiteHelper)bookDao.helper).readingSessions().dao).queryBuilder().where();
                            if(fromTime != null) {
                                where = where.ge("read_start_time", fromTime);
                                // and() is added only when both bounds are present, so a single
                                // bound builds a where clause with no dangling conjunction.
                                if(toTime != null) {
                                    where = where.and();
                                }
                            }

                            if(toTime != null) {
                                where.lt("read_start_time", toTime);
                            }

                            sessions = where.query();
                        }
                        catch(SQLException ignored) {
                        }
                    }
                }

                bookDao.endAccess();
                // sessions stays null when access is refused or the query fails.
                return sessions;
            }
            case 4: {
                return this.openPdfRenderer();
            }
            // Finds the shelf whose chained_folder_path equals folderPath and returns it in a
            // LookupResult. When none is found, a SeriesShelf named shelfName with shelf type 2 is
            // created; when the record found is marked deleted, it is undeleted.
            case 5: {
                ReadingStatusChecker checker = (ReadingStatusChecker)this.target;
                String folderPath = (String)this.argument;
                String shelfName = (String)this.extra;
                ShelfRepository repository = checker.shelfRepository;
                LookupResult lookupResult;
                // An empty folderPath skips the query and starts from a LookupResult that holds
                // null.
                if(folderPath.isEmpty()) {
                    lookupResult = new LookupResult(null);
                }
                else {
                    ShelfRecord foundRecord;
                    if(repository.beginAccess()) {
                        try {
                            QueryBuilder builder = ((Dao)((ORMLiteHelper)repository.helper).shelves().dao).queryBuilder();
                            builder.where().eq("chained_folder_path", folderPath);
                            // If several shelves share the path, queryForFirst keeps only the
                            // first match; it gives null when none matches.
                            foundRecord = (ShelfRecord)builder.queryForFirst();
                        }
                        catch(SQLException e) {
                            e.getMessage();
                            // This early return releases access itself, because it skips the
                            // endAccess call below.
                            repository.endAccess();
                            return new LookupResult(null);
                        }
                    }
                    else {
                        foundRecord = null;
                    }

                    repository.endAccess();
                    lookupResult = new LookupResult(foundRecord);
                }

                if(lookupResult.isEmpty()) {
                    ShelfRecord newRecord = new ShelfRecord();
                    newRecord.setName(shelfName);
                    newRecord.setShelfType(2);
                    SeriesShelf seriesShelf = new SeriesShelf(newRecord, Collections.emptyList());
                    seriesShelf.setChainedFolderPath(folderPath);
                    // The new shelf is returned only when insertShelf reports a non-empty result;
                    // otherwise the LookupResult holds null.
                    lookupResult = new LookupResult(repository.insertShelf(seriesShelf).isEmpty() ? null : seriesShelf);
                }
                else if(((ShelfRecord)lookupResult.get()).getDeleted()) {
                    // Restore a previously deleted shelf for this folder
                    SyncDBRecord deletedRecord = (ShelfRecord)lookupResult.get();
                    // The deleted flag is cleared in memory before the update, so the row is
                    // written as undeleted. If the update throws or does not change exactly one
                    // row, the flag is set back to TRUE and the returned record still reads as
                    // deleted.
                    if(repository.beginAccess()) {
                        try {
                            deletedRecord.setDeleted(Boolean.FALSE);
                            if(((ORMLiteHelper)repository.helper).shelves().update(deletedRecord) == 1) {
                                // Listeners are notified only after a successful single-row
                                // update.
                                repository.postEvent(new ShelfListEvent(0));
                                repository.notifyChanged();
                            }
                            else {
                                deletedRecord.setDeleted(Boolean.TRUE);
                            }
                        }
                        catch(SQLException e) {
                            deletedRecord.setDeleted(Boolean.TRUE);
                        }
                    }

                    repository.endAccess();
                    lookupResult = new LookupResult(deletedRecord);
                }

                return lookupResult;
            }
            // Renames shelf to newName. It returns the renamed copy when the update succeeds, and
            // returns the original shelf when the name is unchanged, access is refused or the
            // update fails.
            case 6: {
                ReadingStatusChecker checker = (ReadingStatusChecker)this.target;
                ShelfRecord shelf = (ShelfRecord)this.argument;
                String newName = (String)this.extra;
                // getClass() here only forces a NullPointerException when checker is null.
                checker.getClass();
                if(!newName.equals(shelf.getName())) {
                    ShelfRepository repository = checker.shelfRepository;
                    ShelfRecord result = shelf;
                    if(repository.beginAccess()) {
                        try {
                            // The name is compared again once access is granted. The copy is
                            // updated, not shelf itself, so a failed update leaves shelf
                            // untouched.
                            if(!shelf.getName().equals(newName)) {
                                ShelfRecord renamed = new ShelfRecord(shelf);
                                renamed.setName(newName);
                                // Only an update that touches exactly one row counts as success;
                                // the copy then becomes the result, and the rename event is built
                                // from the original record.
                                if(((ORMLiteHelper)repository.helper).shelves().update(renamed) == 1) {
                                    result = renamed;
                                    repository.notifyChanged();
                                    repository.postEvent(new ShelfRenameEvent(shelf));
                                }
                            }
                        }
                        catch(SQLException ignored) {
                        }
                    }

                    repository.endAccess();
                    // After a successful rename the original object is renamed as well, so callers
                    // still holding it see newName even though the copy is returned.
                    if(result != shelf) {
                        shelf.setName(newName);
                    }
                    shelf = result;
                }

                return shelf;
            }
            // Links each item id in itemIds to the shelves in shelfIds, then refreshes those
            // shelves and publishes one content change per non-deleted shelf; it returns whether
            // linking succeeded. If either set is empty, it returns false and does nothing.
            default: {
                ReadingStatusChecker checker = (ReadingStatusChecker)this.target;
                Set itemIds = (Set)this.argument;
                Set shelfIds = (Set)this.extra;
                if(itemIds.size() > 0 && shelfIds.size() > 0) {
                    boolean added = false;
                    for(Long itemId : (Set<Long>)itemIds) {
                        // Null or negative ids are skipped and leave added unchanged, so a set
                        // holding only such ids ends with added still false. For example, {-1, 5}
                        // links only 5, and the result follows that call.
                        if(itemId == null || itemId < 0L) {
                            continue;
                        }

                        try {
                            added = checker.linkStore.addToShelves(itemId, shelfIds);
                        }
                        catch(SQLException ignored) {
                            added = false;
                        }

                        // The first failed link stops the loop and leaves added false, so none of
                        // the refresh and publish work below runs.
                        if(!added) {
                            break;
                        }
                    }

                    // Refresh, query and publish run only when at least one id was attempted and
                    // every attempted link succeeded.
                    if(added) {
                        for(Long shelfId : (Set<Long>)shelfIds) {
                            checker.refreshShelf(shelfId);
                        }

                        BaseRepository repository = checker.shelfRepository;
                        boolean opened = repository.beginAccess();
                        List shelves = null;
                        if(opened) {
                            try {
                                ORMLiteHelper helper = (ORMLiteHelper)repository.helper;
                                if(helper != null) {
                                    // The query keeps the shelves in shelfIds whose deleted column
                                    // is not TRUE; a null helper leaves shelves null, and nothing
                                    // is published.
                                    shelves = ((Dao)helper.shelves().dao).queryBuilder().where().not()
                                            .eq("deleted", Boolean.TRUE).and().in("id", shelfIds).query();
                                }
                            }
                            catch(SQLException ignored) {
                            }
                        }

                        repository.endAccess();
                        if(shelves != null) {
                            ChangePublisher publisher = checker.notifier.publisher;
                            HashSet changes = new HashSet<>();
                            // Each change carries the shelf's record id and attributes, the whole
                            // itemIds set and an empty set, and all the changes go out together in
                            // one ShelfChangeSet.
                            for(ShelfRecord record : (List<ShelfRecord>)shelves) {
                                changes.add(new ShelfContentChange(record.getRecordId(), itemIds, Collections.EMPTY_SET,
                                        record.getShelfAttributes()));
                            }

                            publisher.publish(new ShelfChangeSet(changes));
                        }
                    }

                    return added;
                }

                return false;
            }
        }
    }
}
