/*
 * Runs one of nine background jobs picked by taskType; arg1 to arg3 mean different things in each
 * case. The jobs save reading state, list a folder, stamp a shelf start date on books, add a
 * cover, query reading stats, open a PDF document, rename a shelf, link books to shelves, and
 * find, create or restore a shelf chained to a folder. The database cases follow one pattern: open
 * the repository, do the work, then close it, also after a failed open. They swallow SQLException
 * and return null, FALSE or the unchanged input instead of throwing.
 */
package unnamed;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.SyncDBRecord;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BookTask implements Callable {

    /**
     * Cases 0 to 7 each have their own branch; any other value runs the default folder-shelf
     * branch.
     */
    public final int taskType;
    /**
     * The argument types must match what the chosen case casts them to, otherwise call() throws
     * ClassCastException.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public BookTask(Object p1, Object p2, Object p3, int type) {
        this.taskType = type;
        this.arg1 = p1;
        this.arg2 = p2;
        this.arg3 = p3;
    }

    @Override
    public final Object call() {
        AnimationSource source;
        switch (taskType) {
            case 0: {
                // arg1 pairs the BookInfo (primary) with its repository (secondary); arg2 holds
                // the page list and arg3 the bookmark list.
                TaggedHolder holder = (TaggedHolder) this.arg1;
                List pages = (List) this.arg2;
                List bookmarks = (List) this.arg3;

                BookRepository repository = (BookRepository) holder.secondary;
                BookInfo bookInfo = (BookInfo) holder.primary;

                // These fields are copied before the lock is taken, so they reflect the BookInfo
                // at the moment the task runs.
                long bookId = bookInfo.bookId;
                int page = bookInfo.page;
                int pageCount = bookInfo.pageCount;
                int offset = bookInfo.offset;
                long currentTime = System.currentTimeMillis();
                int progress = ((BookInfo) holder.primary).progress;

                // Locking the repository serializes this open, save, close sequence with other
                // code that synchronizes on the same repository object.
                synchronized (repository) {
                    if (repository.open()) {
                        try {
                            // The three saves run in order; an exception in one skips the rest,
                            // and it is swallowed so the task still returns null.
                            repository.saveReadingState(bookId, page, pageCount, offset, currentTime, progress, false);
                            repository.savePages(pages, bookId);
                            repository.saveBookmarks(bookmarks, bookId);
                        } catch (Exception ex) {
                            // swallowed
                        }
                    }
                    // close() runs whether or not open() succeeded.
                    repository.close();
                }
                return null;
            }

            case 1: {
                // arg1 is the folder to list, arg2 is only null-checked, and arg3 is the set of
                // ScanSettings filters that decide which files are kept.
                File dir = (File) this.arg1;
                NullChecks.checkNotNullParameter(dir, "$folder");
                NullChecks.checkNotNullParameter((FileManagerEventBus) this.arg2, "this$0");
                Set extFilters = (Set) this.arg3;
                NullChecks.checkNotNullParameter(extFilters, "$extensionFilter");

                ArrayList results = new ArrayList();
                ArrayList files = new ArrayList();
                ArrayList folders = new ArrayList();

                // listFiles() returns null when the path is not a readable directory; the task
                // then returns an empty list.
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (child.isDirectory()) {
                            folders.add(child);
                        } else {
                            files.add(child);
                        }
                    }
                }

                Comparator caseInsensitive = String.CASE_INSENSITIVE_ORDER;
                NullChecks.checkNotNullExpressionValue(caseInsensitive, "CASE_INSENSITIVE_ORDER");
                // Folders are sorted by name case-insensitively, so "alpha" sorts before "Beta".
                Iterable sortedFolders = (Iterable) CollectionUtils.sortedWith(folders,
                        new NameComparator(caseInsensitive, 0));

                int folderCount = IterableUtils.collectionSizeOrDefault(sortedFolders);
                // Presized to the folder count, because every folder becomes exactly one
                // FolderItem.
                ArrayList folderItems = new ArrayList(folderCount);

                for (File folder : (Iterable<File>) sortedFolders) {
                    String name = folder.getName();
                    NullChecks.checkNotNullExpressionValue(name, "getName(...)");
                    String path = folder.getAbsolutePath();
                    NullChecks.checkNotNullExpressionValue(path, "getAbsolutePath(...)");
                    folderItems.add(new FolderItem(path, name, null));
                }

                List sortedFolderItems = CollectionUtils.toList(folderItems);

                Comparator caseInsensitive2 = String.CASE_INSENSITIVE_ORDER;
                NullChecks.checkNotNullExpressionValue(caseInsensitive2, "CASE_INSENSITIVE_ORDER");
                Iterable sortedFiles = (Iterable) CollectionUtils.sortedWith(files,
                        new NameComparator(caseInsensitive2, 1));

                ArrayList fileItems = new ArrayList();

                for (File file : (Iterable<File>) sortedFiles) {
                    String ext = FileUtils.extensionOf(file);
                    // extFilters must really be a HashSet, or this cast throws. The first filter
                    // whose non-null extension equals the file's extension, ignoring case, wins,
                    // so "pdf" matches "PDF". Files that match no filter are left out. If several
                    // filters share an extension, HashSet order decides which one the item gets.
                    Iterator it = ((HashSet) extFilters).iterator();
                    FileItem fileItem;
                    while (true) {
                        if (!it.hasNext()) {
                            fileItem = null;
                            break;
                        }
                        ScanSettings filter = (ScanSettings) it.next();
                        String extension = filter.extension;
                        if (extension != null) {
                            if (extension.equalsIgnoreCase(ext)) {
                                String fileName = file.getName();
                                NullChecks.checkNotNullExpressionValue(fileName, "getName(...)");
                                String displayName = FileManagerEventBus.displayNameOf(fileName);
                                String filePath = file.getAbsolutePath();
                                NullChecks.checkNotNullExpressionValue(filePath, "getAbsolutePath(...)");
                                int length = (int) file.length();
                                long lastMod = file.lastModified();
                                Date lastModDate = new Date(lastMod);
                                // The item also carries the hash of its absolute path and its
                                // last-modified time wrapped in a Date.
                                int pathHash = file.getAbsolutePath().hashCode();
                                fileItem = new FileItem(displayName, filePath, filter,
                                        length, lastModDate, pathHash, null);
                                break;
                            }
                        }
                    }
                    if (fileItem != null) {
                        fileItems.add(fileItem);
                    }
                }

                List sortedFileItems = CollectionUtils.toList(fileItems);
                // Folders come first, then files, each group in its own case-insensitive name
                // order.
                results.addAll(sortedFolderItems);
                results.addAll(sortedFileItems);
                return results;
            }

            case 2: {
                // arg1 is the repository, arg2 a set of book ids, and arg3 the timestamp to store.
                BookRepository repository = (BookRepository) this.arg1;
                Set ids = (Set) this.arg2;
                Long updateTime = (Long) this.arg3;

                if (repository.open()) {
                    try {
                        // Builds one UPDATE that sets on_finished_shelf_start_date for every row
                        // whose id is in the set. Listeners are notified only after the update has
                        // run, and the task returns true when at least one row changed.
                        QuoteMergeCallback updateBuilder =
                                ((ORMLiteHelper) repository.helper).getBookStore().createUpdate();
                        ((UpdateBuilder) updateBuilder.builder).where()
                                .in("id", ids);
                        updateBuilder.updateColumnValue(updateTime, "on_finished_shelf_start_date");
                        int affected = updateBuilder.update();
                        repository.notifyBooksChanged();
                        repository.close();
                        return affected > 0;
                    } catch (SQLException ex) {
                        // swallowed
                    }
                }
                // Reached when open() fails or the update throws; both give FALSE.
                repository.close();
                return Boolean.FALSE;
            }

            case 3: {
                // arg1 is the repository, arg2 the book id, and arg3 the cover path to record.
                BookRepository repository = (BookRepository) this.arg1;
                Long bookId = (Long) this.arg2;
                String coverPath = (String) this.arg3;

                List dbCovers = null;
                if (!repository.open()) {
                    repository.close();
                    return dbCovers;
                }

                dbCovers = null;
                try {
                    // The cover is inserted only if the book does not already have it, so running
                    // the task twice stores no duplicate. All of the book's covers are then
                    // returned.
                    boolean isCoverCached = repository.hasCover(bookId, coverPath);
                    if (!isCoverCached) {
                        repository.addCover(bookId, coverPath);
                    }
                    dbCovers = repository.getCovers(bookId);
                } catch (SQLException ex) {
                    // A database error returns null, the same as a failed open, so callers cannot
                    // tell the two apart.
                    dbCovers = null;
                }
                repository.close();
                return dbCovers;
            }

            case 4: {
                // Returns reading stats filtered on read_start_time, where arg2 is the start and
                // arg3 the end. Both null returns every row. Start only gives t >= start, end only
                // gives t < end, and both give the half-open range. Example: start 1000 and end
                // 2000 keep 1000 and 1999 but drop 2000.
                DatabaseRepository repository = (BookRepository) this.arg1;
                Long startTime = (Long) this.arg2;
                Long endTime = (Long) this.arg3;

                List result = null;
                if (repository.open()) {
                    try {
                        if (startTime == null && endTime == null) {
                            Dao dao = (Dao) ((ORMLiteHelper) repository.helper).getReadingStatsStore().dao;
                            result = dao.queryForAll();
                        } else {
                            QueryBuilder statsQb = ((Dao) ((ORMLiteHelper) repository.helper).getReadingStatsStore().dao)
                                    .queryBuilder();
                            Where where = statsQb.where();
                            if (startTime != null) {
                                where = where.ge("read_start_time", startTime);
                                // and() is added only when both bounds exist, because ORMLite
                                // needs a clause on each side of it.
                                if (endTime != null) {
                                    where = where.and();
                                }
                            }
                            if (endTime != null) {
                                where.lt("read_start_time", endTime);
                            }
                            result = where.query();
                        }
                        // On success the repository is closed here; on SQLException the code falls
                        // through and returns null after closing it.
                        repository.close();
                        return result;
                    } catch (SQLException ex) {
                        // swallowed
                    }
                }
                repository.close();
                return result;
            }

            case 5: {
                // arg1 is the source to load into, arg2 the requested path, and arg3 an optional
                // ParserState.
                source = (AnimationSource) this.arg1;
                String filePath = (String) this.arg2;
                ParserState parserState = (ParserState) this.arg3;

                NullChecks.checkNotNullParameter(source, "this$0");
                NullChecks.checkNotNullParameter(filePath, "$filePath");

                // Holding the source's lock keeps this open sequence from interleaving with other
                // code that synchronizes on the same source.
                synchronized (source) {
                    FileExtensionMatcher resolver = source.pathResolver;
                    // Without a resolver nothing is closed or opened and the result is -1.
                    if (resolver != null) {
                        try {
                            // Any open document is closed before filePath and renderState are
                            // replaced, so the old renderer is released first.
                            source.closeDocument();
                            String resolved = resolver.resolveFile(filePath);
                            source.filePath = resolved;
                            Object provider = FileDescriptorProvider.INSTANCE;
                            String pathToOpen = source.filePath;
                            if (pathToOpen == null) {
                                pathToOpen = "";
                            }
                            ParcelFileDescriptor pfd = FileDescriptorProvider.getFileDescriptor(pathToOpen);
                            NullChecks.checkNotNullExpressionValue(pfd, "getFileDescriptor(...)");

                            // The cache keeps the descriptor, gets a PdfRenderer on it, and is
                            // flagged as opened before its page count is read and stored.
                            BitmapCache cache = new BitmapCache(pfd);
                            source.renderState = cache;
                            ParcelFileDescriptor descriptor = (ParcelFileDescriptor) cache.descriptor;
                            cache.renderer = new PdfRenderer(descriptor);
                            ((AtomicBoolean) cache.opened).set(true);
                            cache.pageCount = cache.countPages();

                            // Once the new document is in place, the source restarts at page 1,
                            // runs its opened callback and refreshes its pages.
                            source.currentPage = 1;
                            source.onDocumentOpened();
                            source.refreshPages(false);

                            // Document info is read only when a ParserState is given and asks for
                            // it; otherwise documentInfo keeps its old value.
                            if (parserState != null && parserState.collectInfo) {
                                source.documentInfo = AnimationSource.readDocumentInfo(source.renderState);
                            }

                            // Success clears lastError and returns 0; every failure path returns
                            // -1.
                            source.lastError = "";
                            return 0;
                        } catch (IOException ex) {
                            // Both catches report the error with the requested path, then close
                            // the document so a half-built renderState is not left behind.
                            source.onOpenError(ex, filePath);
                            source.closeDocument();
                        } catch (Exception ex) {
                            source.onOpenError(ex, filePath);
                            source.closeDocument();
                        }
                    }
                }
                return -1;
            }

            case 6: {
                // getClass() is used only to throw NullPointerException early when arg1 is null.
                // arg2 is the shelf to rename and arg3 the new name.
                ShelfDataSource dataSource = (ShelfDataSource) this.arg1;
                dataSource.getClass();

                ShelfRecord originalRecord = (ShelfRecord) this.arg2;
                String newName = (String) this.arg3;

                String oldName = originalRecord.getName();

                ShelfRecord result = originalRecord;
                // If the name is unchanged, the original record comes back without any database
                // access. A null new name throws here.
                if (!newName.equals(oldName)) {
                    ShelfRepository repo = dataSource.repository;
                    if (repo.open()) {
                        try {
                            boolean unchanged = originalRecord.getName().equals(newName);
                            ShelfRecord updated = originalRecord;
                            if (!unchanged) {
                                // A copy carries the new name, so the original stays untouched
                                // unless exactly one row is updated. On success listeners are
                                // notified, a ShelfRenamedEvent is published with the original
                                // record, and the copy becomes the result.
                                ShelfRecord record = new ShelfRecord(originalRecord);
                                record.setName(newName);
                                int rows = ((ORMLiteHelper) repo.helper).getShelfStore().update(record);
                                updated = originalRecord;
                                if (rows == 1) {
                                    repo.notifyShelvesChanged();
                                    repo.publishEvent(new ShelfRenamedEvent(originalRecord));
                                    updated = record;
                                }
                            }
                            result = updated;
                        } catch (SQLException ex) {
                            // swallowed
                        }
                    }
                    repo.close();
                    // When the copy is returned, the caller's original record is renamed too. On
                    // any failure the original comes back with its old name.
                    if (result != originalRecord) {
                        originalRecord.setName(newName);
                    }
                }
                return result;
            }

            case 7: {
                // Links every book in arg2 to every shelf in arg3; either set being empty returns
                // FALSE at once.
                ShelfDataSource dataSource = (ShelfDataSource) this.arg1;
                dataSource.getClass();

                Set bookIds = (Set) this.arg2;
                Set shelfIds = (Set) this.arg3;

                if (bookIds.size() > 0 && shelfIds.size() > 0) {
                    boolean success = false;
                    Iterator bookIdIt = bookIds.iterator();
                    while (bookIdIt.hasNext()) {
                        Long bookId = (Long) bookIdIt.next();
                        // Null and negative ids are skipped. Linking stops at the first book whose
                        // link returns false or throws. success reflects the last book processed,
                        // so a set holding only skipped ids returns false. Example: {5, -1, 7}
                        // links 5 and 7 and returns true if both succeed. Books linked before a
                        // failure stay linked.
                        if (bookId == null || bookId < 0L) {
                            continue;
                        }
                        try {
                            success = dataSource.bookLinks.linkBookToShelves(bookId, shelfIds);
                        } catch (SQLException ex) {
                            // swallowed
                        }
                        if (!success) {
                            break;
                        }
                    }

                    if (success) {
                        // Each target shelf is reloaded before the event is built.
                        for (Long shelfId : (Set<Long>) shelfIds) {
                            dataSource.reloadShelf(shelfId);
                        }

                        DatabaseRepository sharedRepo = dataSource.repository;
                        List shelfRecords = null;
                        // Fetches the target shelves that are not marked deleted. If this query
                        // fails, no event is published but the task still returns true.
                        if (sharedRepo.open()) {
                            try {
                                ORMLiteHelper helper = (ORMLiteHelper) sharedRepo.helper;
                                if (helper != null) {
                                    Dao dao = (Dao) helper.getShelfStore().dao;
                                    QueryBuilder qb = dao.queryBuilder();
                                    Where where = qb.where();
                                    where.not().eq("deleted", Boolean.TRUE);
                                    where.and().in("id", shelfIds);
                                    shelfRecords = where.query();
                                }
                            } catch (SQLException ex) {
                                shelfRecords = null;
                            }
                        }
                        sharedRepo.close();

                        if (shelfRecords != null) {
                            EventPublisher bus = dataSource.eventHub.publisher;
                            HashSet events = new HashSet();
                            Iterator recIt = shelfRecords.iterator();
                            while (recIt.hasNext()) {
                                ShelfRecord record = (ShelfRecord) recIt.next();
                                long shelfId = record.getRecordId();
                                Set emptySet = Collections.emptySet();
                                boolean isSystem = record.isSystemShelf();
                                // One update per shelf, holding the whole bookIds set, an empty
                                // set and the shelf's system flag. All updates go out together in
                                // a single ShelfBookLinksEvent.
                                events.add(new ShelfBookLinkUpdate(shelfId, bookIds, emptySet, isSystem));
                            }
                            bus.publish(new ShelfBookLinksEvent(events));
                        }
                    }
                    return success;
                }
                return Boolean.FALSE;
            }

            default: {
                // Finds the shelf chained to the folder path in arg2, or creates one named by
                // arg3. A shelf found but marked deleted is restored.
                ShelfDataSource dataSource = (ShelfDataSource) this.arg1;
                ShelfRepository repository = dataSource.repository;
                repository.getClass();

                String folderPath = (String) this.arg2;
                boolean emptyPath = folderPath.isEmpty();

                ShelfRecordResult result;
                // An empty path skips the lookup and counts as not found, so a new shelf is
                // created with an empty folder path.
                if (!emptyPath) {
                    ShelfRecord record = null;
                    if (repository.open()) {
                        try {
                            Dao dao = (Dao) ((ORMLiteHelper) repository.helper)
                                    .getShelfStore().dao;
                            QueryBuilder qb = dao.queryBuilder();
                            qb.where().eq("chained_folder_path", folderPath);
                            // queryForFirst returns the first matching row or null. Null, like a
                            // failed open or a SQLException, yields an empty result.
                            record = (ShelfRecord) qb.queryForFirst();
                        } catch (SQLException ex) {
                            ex.getMessage();
                            record = null;
                        }
                    }
                    repository.close();
                    result = new ShelfRecordResult(record);
                } else {
                    result = new ShelfRecordResult(null);
                }

                boolean isEmptyResult = result.isEmpty();
                if (isEmptyResult) {
                    // A new shelf gets type 2, the name from arg3, no books and the folder path.
                    // If addShelf's result is empty, the returned result is empty too.
                    ShelfRecord newRecord = new ShelfRecord();
                    newRecord.setName((String) this.arg3);
                    newRecord.setType(2);
                    List recordList = Collections.emptyList();
                    ShelfFolderEntry entry = new ShelfFolderEntry(newRecord, recordList);
                    entry.setFolderPath(folderPath);

                    ShelfFolderEntry toReturn = repository.addShelf(entry).isEmpty() ? null : entry;
                    result = new ShelfRecordResult(toReturn);
                } else {
                    ShelfRecord existingRecord = (ShelfRecord) result.get();
                    // A deleted shelf is flagged as not deleted and saved. If the update does not
                    // change exactly one row, or throws, the flag is set back to TRUE so the
                    // record matches the database. If open() fails, the record is returned
                    // unchanged. A shelf that is not deleted is returned as found.
                    if (existingRecord.getDeleted()) {
                        SyncDBRecord restored = (ShelfRecord) result.get();
                        if (repository.open()) {
                            try {
                                restored.setDeleted(Boolean.FALSE);
                                if (((ORMLiteHelper) repository.helper).getShelfStore().update(restored) == 1) {
                                    repository.publishEvent(new ShelvesChangedEvent(0));
                                    repository.notifyShelvesChanged();
                                } else {
                                    restored.setDeleted(Boolean.TRUE);
                                }
                            } catch (SQLException ex) {
                                restored.setDeleted(Boolean.TRUE);
                            }
                        }
                        repository.close();
                        result = new ShelfRecordResult(restored);
                    }
                }
                return result;
            }
        }
    }
}
