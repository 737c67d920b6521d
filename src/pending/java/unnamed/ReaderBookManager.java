/*
 * Manages the reader's book library and its reading engine on top of the ORMLite-backed BookDao.
 * Opening a book starts in openBook, which either reuses a library entry found by findBookItem or
 * imports the file through findBookRecord. It then goes to openSession, which picks the engine
 * provider and keeps one ReaderSession in activeSession. initEngine builds the engine's callbacks,
 * CSS sheets, fonts and layout options; refreshEngine does nothing until initEngine has created
 * the engine's adapter. Host views are bound and unbound by attachHost and detachHost, which track
 * the current host by hash code in lastHashCode. The query, delete, cover and cloud-id methods
 * convert BookRecord rows into BookInfo items and keep files on disk and database rows in step.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Most database work here follows one pattern: check isOpen, run the query, catch SQLException,
 * then call release even when the database was closed or the query failed. The synchronized
 * methods guard activeSession and lastHashCode against overlapping host and media callbacks.
 */
public final class ReaderBookManager implements ContentFragment {
    public static final int DEFAULT_MODE = 0;

    public final BookDao bookDatabase;
    public final BookInfoChecker bookInfoChecker;
    public final ReadingStatusChecker readingStatusChecker;
    public final DelegatingHandler bookQueryHelper;
    public final EventBus eventBus;
    public final EngineHolder engineHolder;
    public final ComponentHolder coverRenderer;
    public final EngineHolder engineFactory;
    public final String coverPagesPath;
    public final String dateFormatPattern;
    /**
     * The single open session. openSession replaces it when a different book or path is requested,
     * and sets it to null when the engine refuses to open it.
     */
    public ReaderSession activeSession;
    /**
     * Hash code of the attached host view, or -1 when none is attached. It is only written inside
     * the synchronized attachHost and detachHost.
     */
    public volatile int lastHashCode;
    /**
     * A media-control resume in onMediaControl needs this flag to be true as well as a resumable
     * session. It starts false.
     */
    public boolean resumePending;

    /**
     * Places cover storage in a coverpages folder under the app's files directory and shares that
     * path with the cover renderer. It also creates the engine holders and the query helper, and
     * keeps the database, event bus and status checker as given.
     */
    public ReaderBookManager(App component, OptionalJsonAdapter dataSource, BookDao database, EventBus eventBus, ReadingStatusChecker readingStatusChecker) {
        // The reading engine is created here, so getEngine and attachHost can use it before
        // initEngine runs; initEngine only replaces it when it is null.
        this.engineHolder = new EngineHolder(19, false);
        this.engineHolder.engine = new ReaderEngine();
        this.lastHashCode = -1;
        this.resumePending = false;
        this.bookDatabase = database;
        File cacheBase = component.getFilesDir();
        File coverDir = new File(cacheBase, "coverpages");
        Resources resources = component.getResources();
        this.dateFormatPattern = resources.getString(R.string.default_date_format_pattern);
        this.coverPagesPath = coverDir.getPath();
        this.bookInfoChecker = new BookInfoChecker(component, 11);
        this.eventBus = eventBus;
        this.coverRenderer = new ComponentHolder(database, coverPagesPath, eventBus);
        this.readingStatusChecker = readingStatusChecker;
        // If the cover-page folder is missing or unreadable and cannot be created, construction
        // still continues without raising an error.
        if ((!coverDir.exists() || !coverDir.canRead()) && !coverDir.mkdirs()) {
            coverDir.getPath();
        }
        this.engineFactory = new EngineHolder(this, dataSource);
        this.bookQueryHelper = new DelegatingHandler(database);
    }

    /**
     * Deletes the cached cover image of a book and clears coverCached only when the delete
     * succeeds, so a failed delete leaves the flag unchanged. A null coverFile does nothing, and
     * the coverFile reference itself stays set; removeCover clears it.
     */
    public static void deleteCoverFile(BookInfo book) {
        File coverFile = book.coverFile;
        if (coverFile != null) {
            if (!coverFile.delete()) {
                coverFile.getPath();
            } else {
                book.coverCached = false;
            }
        }
    }

    /**
     * Lists the files in the asset folder named by a string resource and returns their names
     * without the extension. assets.list is the only call that can throw, and it runs before any
     * name is added, so an IOException yields an empty list.
     */
    public static ArrayList listPreloadedGuides(Context context) {
        ArrayList guideNames = new ArrayList();
        try {
            String folder = context.getString(R.string.preloaded_guide_assets_folder);
            AssetManager assets = context.getAssets();
            String[] files = assets.list(folder);
            if (files != null && files.length > 0) {
                for (String file : files) {
                    // indexOf with a negative start searches from index 0, so this finds the first
                    // dot: guide.v2.pdf gives guide. Names with no dot (-1) or with a leading dot
                    // (0) are skipped.
                    int dotIndex = file.indexOf(".", -1);
                    if (dotIndex > 0) {
                        guideNames.add(file.substring(0, dotIndex));
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return guideNames;
    }

    /**
     * i selects the action and j equal to 1 means on. Action 4 sets the playing state; when it
     * turns on and the session's last position is above zero, that position is saved as progress.
     * Action 1 resumes only when j is 1, the session can resume and resumePending is set. Other
     * actions, or no active session, are ignored.
     */
    @Override
    public final synchronized void onMediaControl(int i, int j) {
        ReaderSession session = this.activeSession;
        if (session != null) {
            boolean isActive = j == 1;
            if (i == 4) {
                session.setPlaying(isActive);
                if (isActive) {
                    int position = this.activeSession.info.lastPosition;
                    if (position > 0) {
                        this.activeSession.saveProgress(new ReadProgressInfo(position, ProgressReason.BY_OTHER_REASON), false, false);
                    }
                }
            } else if (i == 1 && isActive && this.activeSession.canResume() && this.resumePending) {
                this.activeSession.resume();
            }
        }
    }

    /**
     * Resolves a path to either an existing library entry or a newly imported one. For source
     * ordinal 1, the existing book is reused only when expectedTimestamp is given, the book is
     * found, and either the status store already has it for that timestamp or its fileHash is in
     * excludedUrls. Other sources reuse any book findBookItem finds and mark it read and linked.
     * Everything else goes through findBookRecord, and an empty file or a failed import returns
     * FailedOpenResult.FAILED.
     */
    public final OpenResult openBook(String path, boolean showCover, OpenSource source, String coverPagePath, Long expectedTimestamp, Set excludedUrls, String fileName) {
        boolean shouldReopen = false;
        BookInfo book;
        if (source.ordinal() != 1) {
            // When the caller's fileName differs from the name at path, a candidate is built from
            // the path's folder, a slash and fileName. If that candidate exists with the same byte
            // length, the file at path is deleted when writable and path switches to the
            // candidate.
            if (fileName != null && !FileHelper.getFileName(path).equals(fileName)) {
                new DebugLog(1);
                int lastSlash = path.lastIndexOf("/");
                // When no slash appears past index 0, the whole path is used as the folder part.
                String baseDir = lastSlash > 0 ? path.substring(0, lastSlash) : path;
                String adjustedPath = AdviceUtils.joinWithSeparator(baseDir, "/", fileName);
                File target = new File(adjustedPath);
                if (target.exists()) {
                    File old = new File(path);
                    // Equal length is the only test that the two files match; a different length
                    // keeps the original path.
                    if (old.length() == target.length()) {
                        File oldFile = new File(path);
                        if (oldFile.exists() && oldFile.canWrite()) {
                            oldFile.delete();
                        }
                        path = adjustedPath;
                    }
                }
            }
            // fileName is passed as the hash argument, so the lookup keys on fileName without its
            // extension instead of the name at path, paired with the size of the file at path.
            book = findBookItem(path, fileName);
            if (book != null) {
                this.bookDatabase.updateReadFlag(book.bookId, true);
                book.linked = true;
            } else {
                shouldReopen = true;
            }
        } else {
            book = null;
            if (expectedTimestamp != null) {
                book = findBookItem(path, null);
                if (book != null) {
                    try {
                        ReadingStatusChecker checker = this.readingStatusChecker;
                        long longValue = expectedTimestamp.longValue();
                        long id = book.bookId;
                        // A SQLException from the status store counts as not known, which leads to
                        // a reimport instead of reusing the book.
                        boolean v = checker.store.hasBook(longValue, id);
                        boolean u = excludedUrls.contains(book.fileHash);
                        if (!v && !u) {
                            shouldReopen = true;
                        }
                    } catch (SQLException ignored) {
                        shouldReopen = true;
                    }
                } else {
                    shouldReopen = true;
                }
            } else {
                shouldReopen = true;
            }
        }

        // Reached only with a non-null book. When coverPagePath is given, the file at path is
        // deleted if writable, and the cover-page folder is removed when it holds no files, before
        // the existing book is returned.
        if (!shouldReopen) {
            if (coverPagePath != null) {
                File file = new File(path);
                File coverPageFile = new File(coverPagePath);
                if (file.exists() && file.canWrite()) {
                    file.delete();
                }
                if (FileHelper.listFilesRecursively(coverPageFile).isEmpty() && coverPageFile.canWrite()) {
                    FileDeleter.deleteQuietly(coverPageFile);
                }
            }
            return new ExistingBookResult(book);
        }

        File f = new File(path);
        // File.length is 0 for a missing file as well as an empty one, so neither case is
        // imported.
        if (f.length() != 0L) {
            BookRecord record = findBookRecord(path);
            if (record != null && record.getFile() != null) {
                // For folder-shelf opens, the new record's uuid is added to the caller's own
                // excludedUrls set.
                if (OpenSource.FOLDERSHELF.equals(source)) {
                    excludedUrls.add(record.getUuid());
                }
                // A RefreshEvent is posted only when the cover is not being shown.
                if (!showCover) {
                    this.eventBus.dispatcher.post(new RefreshEvent(0));
                }
                return new NewBookResult(toBookItem(record));
            }
        }
        return FailedOpenResult.FAILED;
    }

    /**
     * Binds a host view to the engine's task controller and, when a dispatch holder exists, to its
     * page renderer. Because the host's hash code is kept in lastHashCode, attaching the same host
     * again does nothing until detachHost resets it to -1. A different host replaces the binding.
     */
    public final synchronized void attachHost(ReaderHostView host) {
        if (host.hashCode() != lastHashCode) {
            host.toString();
            lastHashCode = host.hashCode();
            EngineHolder holder = this.engineHolder;
            holder.getClass();
            HostBinding binding = new HostBinding(2);
            binding.context = host.getApplicationContext();
            binding.host = (ReaderHostView) (ContentFragment) host;
            ((TaskController) ((ReaderEngine) holder.engine).getTaskController()).bind(binding);
            DispatchHolder2 dispatchHolder = (DispatchHolder2) holder.dispatchHolder;
            if (dispatchHolder != null) {
                PageRenderer renderer = (PageRenderer) dispatchHolder.renderer;
                renderer.getClass();
                renderer.host = (ReaderHostView) binding.host;
                Context hostContext = (Context) binding.context;
                renderer.context = hostContext;
                // Settings and the context helper are rebuilt only when the host supplies an
                // application context. With a null context the renderer keeps its old settings,
                // but its context becomes null.
                if (hostContext != null) {
                    renderer.settings = PageRenderer.loadSettings(hostContext);
                    renderer.contextHelper = new ContextHelper(hostContext);
                }
            }
        }
    }

    /**
     * Converts query rows into BookInfo items, casting each element to BookInfo2, and copies
     * author names when the row carries authors. A null list yields an empty result, and a row
     * with null authors keeps whatever toBookItem set.
     */
    public final ArrayList toBookItems(List records) {
        ArrayList result = new ArrayList();
        if (records != null) {
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                BookInfo2 record = (BookInfo2) iter.next();
                BookInfo base = toBookItem(record);
                if (record.authors != null) {
                    ArrayList names = new ArrayList();
                    for (Author author : (ArrayList<Author>) record.authors) {
                        names.add(author.getName());
                    }
                    base.authors = names;
                }
                result.add(base);
            }
        }
        return result;
    }

    /**
     * Imports the file at path or relinks an existing record for it; only readable regular files
     * are considered, and others return null. A file record matched by name and size gets its
     * location moved to path, is marked existing and is restored if deleted. The unique book row
     * for it is returned, merged with the fresh record when it was deleted or marked deleted. With
     * no match, the fresh record is inserted and returned. A SQLException returns null.
     */
    public final BookRecord findBookRecord(String path) {
        File file = new File(path);
        boolean exists = file.exists();
        BookRecord result = null;
        if (exists && file.canRead() && file.isFile()) {
            String fileName = file.getName();
            BookDao database = this.bookDatabase;
            database.getClass();
            FileRecord fileRecord = BookDao.fileRecordFor(file);
            // The fresh record takes a title derived from the file name and a file record for
            // path. It is saved only when no matching file record exists.
            BookRecord record = new BookRecord(BookDao.bookTitleFor(fileName), fileRecord, null);
            FileRecord newFile = record.getFile();
            if (newFile != null) {
                if (database.isOpen()) {
                    try {
                        BookRecordDao recordDao = ((ORMLiteHelper) database.helper).getBookDao();
                        FileRecord existingFile = database.findFileRecord(newFile.getName(), null, newFile.getSize(), true);
                        if (existingFile != null) {
                            existingFile.setLocation(newFile.getLocation());
                            existingFile.setExists(Boolean.TRUE);
                            // Exactly one updated row is required. Any other count is raised as
                            // SQLException and caught below, so the method returns null.
                            if (((ORMLiteHelper) database.helper).getFileDao().updateRecord(existingFile) != 1) {
                                throw new SQLException("Failed to update file location");
                            }
                            if (existingFile.getDeleted()) {
                                existingFile = database.restoreFile(existingFile, newFile);
                            }
                            if (existingFile != null) {
                                Long fileId = existingFile.getId();
                                List records = ((Dao) recordDao.dao).queryForEq("file", fileId);
                                BookRecord bookRecord;
                                // Zero or several book rows for the file id leave bookRecord null,
                                // and null is returned even though the file record was already
                                // updated.
                                if (records != null && records.size() == 1) {
                                    bookRecord = (BookRecord) records.get(0);
                                } else {
                                    bookRecord = null;
                                }
                                // mergeRecords is called with the stored row and the fresh record;
                                // the stored row is what gets returned.
                                if (bookRecord != null && (bookRecord.getDeleted() || bookRecord.getMarkAsDeleted())) {
                                    database.mergeRecords(bookRecord, record);
                                }
                                result = bookRecord;
                            }
                        } else {
                            recordDao.insertRecord(record);
                            result = record;
                        }
                    } catch (SQLException ignored) {
                    }
                }
                // release runs only when the fresh record has a file record, while endTransaction
                // below runs for every readable regular file.
                database.release();
            }
            database.endTransaction();
            if (result == null) {
                file.getPath();
            }
        }
        return result;
    }

    /**
     * Like toBookItem, but also looks up the authors by book id and stores their names. When the
     * lookup returns null, the item keeps the authors toBookItem gave it.
     */
    public final BookInfo toBookItemWithAuthors(BookRecord record) {
        long bookId = record.getId();
        List authors = bookDatabase.findAuthors(bookId);
        BookInfo info = toBookItem(record);
        if (authors != null) {
            ArrayList authorNames = new ArrayList();
            for (Author author : (List<Author>) authors) {
                authorNames.add(author.getName());
            }
            info.authors = authorNames;
        }
        return info;
    }

    /**
     * Finds live books whose cover image still has to be produced. A row that is neither deleted
     * nor marked deleted is kept in three cases: it has no cover file record, its cover record is
     * deleted, or it has non-empty default cover parameters and no cover file on disk. Rows with a
     * live cover record but no default parameters are skipped. Results are wrapped as BookListItem
     * carrying those parameters.
     */
    public final List findBooksMissingCovers() {
        BookDatabaseAccess repository = this.bookDatabase;
        repository.getClass();
        ArrayList missingCoverRecords = new ArrayList();
        if (repository.isOpen()) {
            try {
                List records = ((Dao) ((ORMLiteHelper) repository.helper).getBookDao().dao).queryBuilder()
                        .where()
                        .not()
                        .eq("deleted", Boolean.TRUE)
                        .and()
                        .not()
                        .eq("mark_as_deleted", Boolean.TRUE)
                        .query();
                if (records != null && !records.isEmpty()) {
                    for (Object obj : records) {
                        BookRecord record = (BookRecord) obj;
                        if (record.getCoverPageFile() != null && !record.getCoverPageFile().getDeleted()) {
                            if (record.getDefaultCoverParameters() == null
                                    || record.getDefaultCoverParameters().isEmpty() || record.getCoverPageFile() == null) {
                                continue;
                            }
                            String coverPath = record.getCoverPageFile().getFullFilePath();
                            File coverFile = new File(coverPath);
                            if (coverFile.exists()) {
                                continue;
                            }
                        }
                        missingCoverRecords.add(record);
                    }
                }
            } catch (SQLException ignored) {
            }
        }
        // release runs even when the database was closed or the query failed; in those cases the
        // list stays empty.
        repository.release();
        if (missingCoverRecords.isEmpty()) {
            // The empty case returns the shared immutable empty list, so callers must not add to
            // it.
            return Collections.emptyList();
        }
        List result = new ArrayList();
        Iterator iterator = missingCoverRecords.iterator();
        while (iterator.hasNext()) {
            BookRecord record = (BookRecord) iterator.next();
            // Kotlin's checkNotNull throws NullPointerException if a null row ever reaches this
            // point.
            Intrinsics.checkNotNull(record, "bookRecord");
            BookListItem item = new BookListItem(record);
            item.coverParameters = record.getDefaultCoverParameters();
            result.add(item);
        }
        return result;
    }

    /**
     * Unbinds only the host recorded by attachHost. Its task controller is flushed, and
     * lastHashCode returns to -1 so the next attach rebinds. A host with any other hash code is
     * ignored.
     */
    public final synchronized void detachHost(ReaderHostView host) {
        if (host.hashCode() == lastHashCode) {
            EngineProvider engine = getEngine();
            engine.getTaskController().flush();
            lastHashCode = -1;
        }
    }

    /**
     * Returns null when no row has that id; withAuthors adds the author lookup.
     */
    public final BookInfo getBookItem(long bookId, boolean withAuthors) {
        BookRecord record = bookDatabase.findBookById(bookId);
        if (record == null) {
            return null;
        }
        BookInfo item = withAuthors ? toBookItemWithAuthors(record) : toBookItem(record);
        return item;
    }

    /**
     * Looks up an existing library book for path without importing it. The name key is hash
     * without its extension when hash is given, otherwise the file's own name, and it is matched
     * together with the size of the file at path. The stored record's full path is then read from
     * disk again and matched by its current name and size, so a match needs the stored file to
     * agree with its entry. The book row must be unique and neither deleted nor marked deleted;
     * otherwise null.
     */
    public final BookInfo findBookItem(String path, String hash) {
        BookRecord bookRecord = null;
        BookDao repository = this.bookDatabase;
        repository.getClass();
        File file = new File(path);
        FileRecord fileRecord = BookDao.fileRecordFor(file);
        String nameKey = hash == null ? fileRecord.getName() : FileHelper.stripExtension(hash);
        FileRecord dbFile = repository.findFileRecord(nameKey, null, fileRecord.getSize(), false);

        if (dbFile != null) {
            String fullPath = dbFile.getFullFilePath();
            File fileObj = new File(fullPath);
            FileRecord verifiedFile = BookDao.fileRecordFor(fileObj);
            FileRecord existingFile = repository.findFileRecord(verifiedFile.getName(), null, verifiedFile.getSize(), false);

            if (existingFile != null) {
                if (repository.isOpen()) {
                    try {
                        DaoWrapper recordDao = ((ORMLiteHelper) repository.helper).getBookDao();
                        Long fileId = existingFile.getId();
                        List records = ((Dao) recordDao.dao).queryForEq("file", fileId);
                        if (records != null && records.size() == 1) {
                            BookRecord record = (BookRecord) records.get(0);
                            bookRecord = record;
                        }
                    } catch (SQLException ignored) {
                        bookRecord = null;
                    }
                }
                repository.release();
            }

            if (bookRecord == null || bookRecord.getDeleted() || bookRecord.getMarkAsDeleted()) {
                bookRecord = null;
            }
        }

        if (bookRecord != null) {
            return toBookItem(bookRecord);
        }
        return null;
    }

    /**
     * Builds the BookInfo for a row. needsReload is set when bookInfoChecker flags the item, which
     * makes openSession choose the dispatch holder instead of the plain engine. The cloud ids of
     * the book file and, if present, its cover file are copied over.
     */
    public final BookInfo toBookItem(BookRecord record) {
        BookInfo item = new BookInfo(record);
        item.useFileInfo = record.isUseBookInfoFromFile();
        if (bookInfoChecker.check(item)) {
            item.needsReload = true;
        }
        item.cloudId = record.getCloudFileId();
        FileRecord coverFile = record.getCoverPageFile();
        if (coverFile != null) {
            item.coverCloudId = coverFile.getCloudFileId();
        }
        return item;
    }

    /**
     * Runs a filtered book query from offset 0 with the given limit and converts the rows, setting
     * needsReload on every flagged item. An exception returns what checked held at that moment:
     * null when the query or conversion threw, or the converted list when the flagging loop threw.
     */
    public final ArrayList queryBooks(BookFilter filter, boolean includeDeleted, int limit) {
        ArrayList checked = null;
        try {
            checked = toBookItems(bookDatabase.bookQueries.findBooks(limit, 0, filter, null, true, null, includeDeleted));
            for (BookInfo info : (ArrayList<BookInfo>) checked) {
                if (bookInfoChecker.check(info)) {
                    info.needsReload = true;
                }
            }
            return checked;
        } catch (Exception e) {
            return checked;
        }
    }

    /**
     * Returns the live book with the latest last_action_date, with its author names. A closed
     * database or a failed query gives null. So does a row whose last action date is zero or
     * negative, which counts as never acted on.
     */
    public final BookInfo findLastReadBook() {
        BookRecord lastRead = null;
        BookDatabaseAccess repository = this.bookDatabase;
        if (repository.isOpen()) {
            try {
                QueryBuilder queryBuilder = ((Dao) ((ORMLiteHelper) repository.helper).getBookDao().dao).queryBuilder();
                Where where = queryBuilder.where();
                where.not().eq("deleted", Boolean.TRUE).and().not().eq("mark_as_deleted", Boolean.TRUE);
                // false means descending order, so queryForFirst returns the newest row.
                queryBuilder.orderBy("last_action_date", false);
                Object result = queryBuilder.queryForFirst();
                lastRead = (BookRecord) result;
            } catch (SQLException ignored) {
                lastRead = null;
            }
        }
        repository.release();
        if (lastRead != null && lastRead.getLastActionDate() <= 0L) {
            lastRead = null;
        }
        if (lastRead == null) {
            return null;
        }
        return toBookItemWithAuthors(lastRead);
    }

    /**
     * Returns the current provider, defaulting to the plain engine when openSession has not chosen
     * one yet.
     */
    public final EngineProvider getEngine() {
        EngineHolder holder = engineHolder;
        if ((EngineProvider) holder.provider == null) {
            holder.provider = (ReaderEngine) holder.engine;
        }
        return (EngineProvider) holder.provider;
    }

    /**
     * Re-collects from the callbacks and reloads the fonts with the final flag true; initEngine
     * passes false. Without an adapter, which only initEngine creates, nothing happens.
     */
    public final void refreshEngine() {
        EngineHolder holder = engineHolder;
        ReaderEngine engine = (ReaderEngine) holder.engine;
        CallbackAdapter adapter = engine.adapter;
        if (adapter != null) {
            adapter.collectParentDirs(engine.callbacks);
            LineLayout layout = engine.layout;
            ReaderCallbacks callbacks = engine.callbacks;
            MultiRoleHolder[] fontFaces = callbacks.fontFaces;
            layout.bitmapSource.setFonts(callbacks.defaultFont, callbacks.fallbackFont, fontFaces, true);
        }
    }

    /**
     * Opens a reading session using the dispatch holder for items marked needsReload and the plain
     * engine otherwise. The active session is reused when it matches the book and has the same
     * path; otherwise a new one is made with the provider's task controller. If the provider
     * refuses to open it, its info is released and null is returned. FileNotFoundException is
     * thrown only when the file neither exists nor is readable.
     */
    public final ReaderSession openSession(BookInfo book) throws FileNotFoundException {
        EngineHolder holder = engineHolder;
        holder.getClass();
        if (book.needsReload) {
            holder.provider = (DispatchHolder2) holder.dispatchHolder;
        } else {
            holder.provider = (ReaderEngine) holder.engine;
        }
        File file = new File(book.path);
        if (file.exists() || file.canRead()) {
            // Reuse needs both matches(book) and an equal path string.
            if (activeSession == null || !activeSession.info.matches(book) || !this.activeSession.info.path.equals(book.path)) {
                if (book.needsReload) {
                    holder.provider = (DispatchHolder2) holder.dispatchHolder;
                } else {
                    holder.provider = (ReaderEngine) holder.engine;
                }
                activeSession = new ReaderSession(book, getEngine().getTaskController());
            }

            if (!getEngine().openSession(activeSession)) {
                activeSession.info.release();
                activeSession = null;
            }
            ReaderSession session = activeSession;
            if (session != null) {
                // keepOpen is set on every returned session, whether reused or new.
                session.keepOpen = true;
            }
            return session;
        }
        throw new FileNotFoundException();
    }

    /**
     * Deletes each book's cached cover, and also the book file when a context is given and
     * EngineHolder.deleteCover returns true for it; a failed file delete is ignored. Null entries
     * are skipped. The database rows are then handled in one batch by BackgroundTask with the
     * whole set. Every exception is swallowed, so callers get no failure signal.
     */
    public final void deleteBooks(Context context, HashSet books) {
        try {
            Iterator iter = books.iterator();
            while (iter.hasNext()) {
                BookInfo item = (BookInfo) iter.next();
                if (item != null) {
                    deleteCoverFile(item);
                    if (context != null && EngineHolder.deleteCover(context, item)) {
                        File fileToDelete = new File(item.path);
                        if (!fileToDelete.delete()) {
                            fileToDelete.getPath();
                        }
                    }
                }
            }
            // The database step runs after all file deletions, so a book whose file could not be
            // deleted is still passed to the batch task.
            BookDatabaseAccess repository = this.bookDatabase;
            if (repository.isOpen()) {
                try {
                    DaoWrapper recordDao = ((ORMLiteHelper) repository.helper).getBookDao();
                    BackgroundTask task = new BackgroundTask(repository, 10, books);
                    ((Dao) recordDao.dao).callBatchTasks(task);
                } catch (Exception ex) {
                    ex.toString();
                }
            }
            repository.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes books by id and returns the ids actually handled. When no matching row is found, an
     * empty set is returned and no event is posted. Each found book sends analytics events before
     * deleteBooks removes its files and rows, and a BooksDeletedEvent then carries the handled
     * ids.
     */
    public final HashSet deleteBooksByIds(Context context, Set ids, ReaderAnalytics analytics) {
        List<BookRecord> records = null;
        BookDatabaseAccess repository = this.bookDatabase;
        if (repository.isOpen()) {
            try {
                // Only the deleted column is filtered, so rows merely marked deleted are still
                // loaded, while unknown or already deleted ids drop out.
                List<BookRecord> result = ((Dao) ((ORMLiteHelper) repository.helper).getBookDao().dao).queryBuilder().where().in("id", ids).and().not().eq("deleted", Boolean.TRUE).query();
                records = result;
            } catch (SQLException ignored) {
                records = null;
            }
        }
        repository.release();
        if (records == null || records.isEmpty()) {
            records = new ArrayList<BookRecord>();
        }
        if (records.isEmpty()) {
            return new HashSet();
        }
        HashSet bookItems = new HashSet();
        HashSet deletedIds = new HashSet();
        for (BookRecord record : records) {
            BookInfo item = toBookItem(record);
            bookItems.add(item);
            deletedIds.add(item.bookId);
            analytics.getClass();
            // Two analytics events per book, one with its name and one with its format.
            ReaderAnalytics.sendEvent("Удаление книг", "Книга", item.getName());
            ReaderAnalytics.sendEvent("Удаление книг", "Формат", item.getFormat());
        }
        deleteBooks(context, bookItems);
        BooksDeletedEvent event = new BooksDeletedEvent(deletedIds);
        eventBus.dispatcher.post(event);
        return deletedIds;
    }

    /**
     * Removes a book's cover in three places: the cached image file, the cover file row, and the
     * book row's reference to it. success is true when the book row update changes exactly one
     * row, or when the row had no cover record. A coverUpdates post with the id follows only when
     * success and notify are both true. book.coverFile is cleared whenever it was set on entry,
     * even when the database was closed or the update failed.
     */
    public final void removeCover(BookInfo book, boolean notify) {
        if (book.coverFile != null) {
            deleteCoverFile(book);
            long id = book.bookId;
            BookDao repository = this.bookDatabase;
            if (repository.isOpen()) {
                BookRecord record = repository.findBookById(id);
                boolean success = false;
                if (record != null) {
                    FileRecord coverFile = record.getCoverPageFile();
                    if (coverFile != null) {
                        repository.deleteFileRecord(coverFile);
                        record.setCoverPageFile(null);
                        try {
                            BookRecordDao recordDao = ((ORMLiteHelper) repository.helper).getBookDao();
                            int result = recordDao.updateRecord(record);
                            if (result == 1) {
                                success = true;
                            }
                        } catch (SQLException ignored) {
                        }
                    } else {
                        // No cover record means there is nothing to remove, which still counts as
                        // success.
                        success = true;
                    }
                }
                repository.release();
                if (success && notify) {
                    repository.notifier.coverUpdates.post(id);
                }
            }
            book.coverFile = null;
        }
    }

    /**
     * Stores cloudId on the file row with this id and resets last_sync_status to 0. Returns true
     * only when exactly one row is updated, and false for a closed database, an unknown id or a
     * SQLException. The file-record DAO is created on first use and kept on the helper.
     */
    public final boolean updateCloudId(Long id, String cloudId) {
        BookDatabaseAccess repository = this.bookDatabase;
        if (repository.isOpen()) {
            try {
                ORMLiteHelper helper = (ORMLiteHelper) repository.helper;
                if (helper.fileRecordDao == null) {
                    helper.fileRecordDao = helper.getDao(FileRecord.class);
                }
                UpdateBuilder builder = helper.fileRecordDao.updateBuilder();
                Where where = builder.where();
                where.idEq(id);
                builder.updateColumnValue("cloud_id", cloudId).updateColumnValue("last_sync_status", 0);
                int updated = builder.update();
                if (updated == 1) {
                    return true;
                }
            } catch (SQLException e) {
            } finally {
                // The finally block releases on every path inside the open branch, including the
                // early return.
                repository.release();
            }
        }
        return false;
    }

    /**
     * Configures the reading engine for context and binds it to navigator. Missing engine or
     * dispatch holder objects are created first. The engine then gets fresh callbacks with default
     * values, CSS sheets, a font list and an adapter. Layout options, paints and caches are set
     * while holding the layout's lock; afterwards the loading and selection-marker images, load
     * options and search colour are applied. Finally navigator configures the engine and the
     * dispatch holder.
     */
    public final void initEngine(Context context, PageNavigator navigator) {
        EngineHolder holder = engineHolder;
        if ((ReaderEngine) holder.engine == null) {
            holder.engine = new ReaderEngine();
        }
        if ((DispatchHolder2) holder.dispatchHolder == null) {
            holder.dispatchHolder = new DispatchHolder2(20);
        }
        ReaderEngine reader = (ReaderEngine) holder.engine;
        reader.getClass();
        // Each call replaces the callbacks object, so any values set on the previous one are
        // discarded.
        ReaderCallbacks callbacks = new ReaderCallbacks();
        callbacks.scale = 1.0f;
        callbacks.fallbackFont = null;
        callbacks.fontFaces = null;
        reader.callbacks = callbacks;
        callbacks.context = context;
        callbacks.defaultFont = null;
        callbacks.spacing = 4;
        callbacks.columnCount = 1;
        // This 500 is later copied into mainOptions.maxBitmap. There, 0 would mean 1024 and -1
        // would mean fill the screen.
        callbacks.maxBitmapSize = 500;
        callbacks.baseCss = "body {text-indent:2em; text-align:justify;}" +
                "body.reader-notes {font-size:0.83rem; text-indent:0em; margin-left:2em;}" +
                "body.reader-left {text-indent:0em; text-align:left; margin-left:0; margin-right:0;}" +
                "body.reader-right {text-indent:0em; text-align:right; margin-left:0; margin-right:0;}" +
                "body.reader-center {text-indent:0em; text-align:center; margin-left:0; margin-right:0;}" +
                "title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-top:2%; margin-bottom:3%; margin-left:10%; margin-right:10%; hyphens:none;}" +
                "subtitle {font-weight:bold; font-size:1.2rem; text-align:center; text-indent:0; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}" +
                "body.reader-sup {font-size:70%;}" +
                "body.reader-first-letter {font-family:fantasy; font-size:1.44rem; font-weight:bold}" +
                "image {text-indent:0;}";
        // This sheet and the ones below it are copied under the layout lock into static fields of
        // DestinationHandler, and the base sheet into StyleDefaults, so the values are shared
        // across the whole process.
        callbacks.titleCss = "title, book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.22rem; text-align:center; margin-top:1%; margin-bottom:1%; margin-left:10%; margin-right:10%; hyphens:none;}" +
                "subtitle {font-weight:bold; font-size:1.2rem; text-align:center; text-indent:0; margin-top:2%; margin-bottom:2%; margin-left:10%; margin-right:10%;}" +
                "cite {font-size:0.92rem; text-align:justify; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}" +
                "pre {font-family:monospace; font-size:0.83rem; text-indent:0; text-align:left; white-space:pre; margin-top:2%; margin-bottom:2%; hyphens:none;}" +
                "code {font-family:monospace; font-size:0.83rem; white-space:pre; hyphens:none;}" +
                "date, author, text-author {font-size:69%; letter-spacing:1; font-style:italic; text-indent:0; text-align:right; margin-top:1%; margin-bottom:1%; margin-right:5%;}" +
                "annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}" +
                "epigraph {font-size:0.83rem; text-indent:0; text-align:justify; margin-top:1%; margin-bottom:1%; margin-left:24%; margin-right:2%;}" +
                "poem {font-size:1rem; text-indent:0; margin-top:1%; margin-bottom:1%; text-align:left; white-space:pre; --alreader-align-poem:1;}" +
                "stanza {margin-bottom:2%; white-space:pre; text-indent:0;}" +
                "v {font-size:1rem; margin-top:0; white-space:pre; text-indent:0;}" +
                "table, tr {text-align:justify;}" +
                "sequence {font-size:0.83rem; margin-top:2%; letter-spacing:1; margin-bottom:2%; margin-left:35%; margin-right:2%; text-indent:0; text-align:right;}" +
                "image {font-size:0.83rem; text-align:center; letter-spacing:1; margin-bottom:1%; text-indent:0;}";
        callbacks.subtitleCss = "title, book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-left:10%; margin-right:10%; hyphens:none;}" +
                "subtitle {font-weight:bold; font-family:fantasy; font-size:1.2rem; text-indent:0; text-align:center; margin-left:10%; margin-right:10%;}" +
                "h3, h4, h5, h6 {font-size:1.1rem; text-align:center; text-indent:0; margin-left:5%; margin-right:5%;}" +
                "cite {font-size:0.92rem; text-align:justify; margin-left:5%; margin-right:5%;}" +
                "pre, code {font-family:monospace; text-indent:0; font-size:0.83rem; text-align:left; white-space:pre; hyphens:none;}" +
                "subscription, author, text-author {font-size:69%; text-align:right; margin-right:10%; text-indent:0;}" +
                "annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}" +
                "epigraph {font-size:0.83rem; text-align:right; margin-left:55%; text-indent:0;}" +
                "stanza {margin-bottom:2%; white-space:pre; text-indent:0;}" +
                "poem {font-size:1rem; text-align:left; text-indent:0; --alreader-align-poem:1; white-space:pre;}" +
                "table, tr {text-align:justify;}";
        callbacks.headingCss = "h1, title, .title, .book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-left:10%; margin-right:10%; hyphens:none;}" +
                "h2, .subtitle {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.2rem; text-align:center; margin-left:10%; margin-right:10%;}" +
                "h3, h4, h5, h6 {font-size:1.1rem; text-indent:0; text-align:center; margin-left:5%; margin-right:5%;}" +
                "q, blockquote, cite, .cite {font-size:0.92rem; text-align:justify; margin-left:5%; margin-right:5%;}" +
                "pre, code, tt {font-family:monospace; text-indent:0; font-size:0.83rem; text-align:left; white-space:pre; hyphens:none;}" +
                "annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}" +
                ".epigraph, .epigraf {font-size:0.83rem; text-align:right; text-indent:0; margin-left:55%;}" +
                ".poem, .stanza, .v {font-size:1rem; text-align:left; text-indent:0; --alreader-align-poem:1;}" +
                "table, tr {text-align:justify;}";
        callbacks.blockCss = "h1, title, .title, .book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-left:10%; margin-right:10%; hyphens:none;}" +
                "h2, .subtitle {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.2rem; text-align:center; margin-left:10%; margin-right:10%;}" +
                "h3, h4, h5, h6 {font-size:1.1rem; text-indent:0; text-align:center; margin-left:5%; margin-right:5%;}" +
                "q, blockquote, cite, .cite {font-size:0.92rem; text-align:justify; margin-left:5%; margin-right:5%;}" +
                "pre, code, tt {font-family:monospace; text-indent:0; font-size:0.83rem; text-align:left; white-space:pre; hyphens:none;}" +
                "annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}" +
                ".epigraph, .epigraf {font-size:0.83rem; text-align:right; text-indent:0; margin-left:55%;}" +
                ".poem, .stanza, .v {font-size:1rem; text-align:left; text-indent:0; --alreader-align-poem:1;}" +
                "table, tr {text-align:justify;}";
        callbacks.quoteCss = "h1, title, .title, .book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-left:10%; margin-right:10%; hyphens:none;}" +
                "h2, .subtitle {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.2rem; text-align:center; margin-left:10%; margin-right:10%;}" +
                "h3, h4, h5, h6 {font-size:1.1rem; text-indent:0; text-align:center; margin-left:5%; margin-right:5%;}" +
                "q, blockquote, cite, .cite {font-size:0.92rem; text-align:justify; margin-left:5%; margin-right:5%;}" +
                "pre, code, tt {font-family:monospace; text-indent:0; font-size:0.83rem; text-align:left; white-space:pre; hyphens:none;}" +
                "annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}" +
                ".epigraph, .epigraf {font-size:0.83rem; text-align:right; text-indent:0; margin-left:55%;}" +
                ".poem, .stanza, .v {font-size:1rem; text-align:left; text-indent:0; --alreader-align-poem:1;}" +
                "table, tr {text-align:justify;}";
        // FALSE later forces layout.options.useInvert off, overriding the true it gets first.
        callbacks.boolOverride = Boolean.FALSE;
        callbacks.mode = 0;
        String extension = context.getString(R.string.assets_font_file_extension);
        Resources resources = context.getResources();
        String[] fontNames = resources.getStringArray(R.array.font_file_names);
        ReaderCallbacks callback = reader.callbacks;
        ArrayList list = new ArrayList();
        // Only names that end with the font extension from resources are kept, in their original
        // order.
        int fontCount = 0;
        for (String fontName : fontNames) {
            if (fontName.endsWith(extension)) {
                fontCount++;
                list.add(fontName);
            }
        }
        callback.fontFaces = new MultiRoleHolder[fontCount];
        for (int index = 0; index < fontCount; index++) {
            String name = (String) list.get(index);
            // Subtracting 1 also drops the character before the extension, which is the dot when
            // the extension has none. For Serif.ttf with extension ttf, lastIndexOf gives 6,
            // endIndex is 5, and baseName is Serif.
            int endIndex = name.lastIndexOf(extension) - 1;
            String baseName = name.substring(0, endIndex);
            String displayName = Big5Decoder2.toDisplayName(baseName);
            // Four file names per family are built from the base name, the suffix for style 0 to
            // 3, a dot and the extension. They reach MultiRoleHolder after the display name, in
            // style order 0, 1, 2, 3.
            String regular = Args.startBuilder(baseName).append(Big5Decoder2.styleSuffix(0)).append(".").append(extension).toString();
            String bold = Args.startBuilder(baseName).append(Big5Decoder2.styleSuffix(1)).append(".").append(extension).toString();
            String italic = Args.startBuilder(baseName).append(Big5Decoder2.styleSuffix(2)).append(".").append(extension).toString();
            String boldItalic = Args.startBuilder(baseName).append(Big5Decoder2.styleSuffix(3)).append(".").append(extension).toString();
            MultiRoleHolder face = new MultiRoleHolder(displayName, regular, bold, italic, boldItalic);
            callback.fontFaces[index] = face;
        }
        reader.adapter = new CallbackAdapter(navigator);
        CallbackAdapter adapter = reader.adapter;
        adapter.collectParentDirs(reader.callbacks);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        reader.density = density;
        ReaderCallbacks readerCallback = reader.callbacks;
        // The callbacks' scale becomes the display density, which is later used as the layout
        // zoom.
        readerCallback.scale = density;
        LineLayout layout = reader.layout;
        PageSlot endPageSlot;
        // Every layout change up to the end of this block happens while holding the layout's
        // monitor, so other code that synchronizes on the same LineLayout sees the changes as one
        // step.
        synchronized (layout) {
            layout.activeLine = readerCallback;
            layout.resetBuffers();
            ParseOptions2 layoutOptions = layout.options;
            layoutOptions.mode = readerCallback.mode;
            layoutOptions.singlePage = false;
            layout.lastUpdateTime = 0L;
            layoutOptions.columnHint = 2;
            layoutOptions.hyphenate = true;
            layoutOptions.justify = false;
            layoutOptions.useColumns = true;
            layoutOptions.keepAspect = true;
            layoutOptions.smoothScale = false;
            layoutOptions.useInvert = true;
            layoutOptions.columns = 1;
            layout.applyDefaults();
            layout.loadDefaultStyle();
            String titleVal = readerCallback.titleCss;
            if (titleVal != null) {
                DestinationHandler.defaultFontFamily = titleVal;
            }
            String subtitleVal = readerCallback.subtitleCss;
            if (subtitleVal != null) {
                DestinationHandler.serifFamily = subtitleVal;
            }
            String blockVal = readerCallback.blockCss;
            if (blockVal != null) {
                DestinationHandler.sansFamily = blockVal;
            }
            String quoteVal = readerCallback.quoteCss;
            if (quoteVal != null) {
                DestinationHandler.monoFamily = quoteVal;
            }
            String headingVal = readerCallback.headingCss;
            if (headingVal != null) {
                DestinationHandler.cursiveFamily = headingVal;
            }
            String baseVal = readerCallback.baseCss;
            if (baseVal != null) {
                StyleDefaults.defaultStyle = baseVal;
            }
            layout.rebuildStyles();
            Painter painter = layout.drawer;
            painter.metrics = layout.metrics;
            painter.antialias = true;
            Paint paint = painter.paint;
            paint.setDither(false);
            paint.setAntiAlias(false);
            paint.setStrokeWidth(1.0f);
            // Each of red, green and blue gets -1 on the diagonal and an offset of 255, so a
            // channel value c becomes 255 - c while alpha is kept; colorPaint therefore draws
            // inverted colours.
            float[] values = {-1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f, -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            ColorMatrix matrix = new ColorMatrix(values);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            painter.colorPaint.setColorFilter(filter);
            StyleApplier applier = layout.bitmapSource;
            Painter painterRef = layout.drawer;
            PaintMetrics metricsRef = layout.metrics;
            double baseSize = layout.options.layoutRules.baseSize;
            applier.painter = painterRef;
            applier.metrics = metricsRef;
            applier.assets = readerCallback.context.getResources().getAssets();
            applier.setFonts(readerCallback.defaultFont, readerCallback.fallbackFont, readerCallback.fontFaces, false);
            applier.scale = readerCallback.scale;
            applier.dirty = false;
            applier.baseSizeValue = baseSize;
            // Bitmaps in the layout cache are decoded as full 32-bit ARGB with dithering.
            BitmapFactory.Options options = (BitmapFactory.Options) layout.bitmapCache.decodeOptions;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;
            options.inInputShareable = false;
            options.inPurgeable = true;
            options.inPreferQualityOverSpeed = false;
            CacheStore cacheStore = layout.cacheStore;
            cacheStore.mode = 1;
            cacheStore.settings = readerCallback;
            cacheStore.setSpacing(readerCallback.spacing);
            Boolean invertOverride = readerCallback.boolOverride;
            if (invertOverride != null) {
                layout.options.useInvert = invertOverride;
            }
            ParseOptions2 mainOptions = layout.options;
            mainOptions.zoom = readerCallback.scale;
            // Zoom is clamped to the range 1 to 6: a density of 0.75 gives 1.0, 2.625 stays 2.625,
            // and 7.0 would become 6.0.
            if (mainOptions.zoom < 1.0f) {
                mainOptions.zoom = 1.0f;
            }
            if (mainOptions.zoom > 6.0f) {
                mainOptions.zoom = 6.0f;
            }
            mainOptions.minPadding = 3;
            // columnCount is 1 from the callbacks above, so columns ends as 1; a value of 2 would
            // also be stored as 1.
            int columnCount = readerCallback.columnCount;
            mainOptions.columns = columnCount;
            if (columnCount == 2) {
                mainOptions.columns = 1;
            } else {
                mainOptions.columns = columnCount;
            }
            // maxBitmap starts at 1024 with fill and fit off. With maxBitmapSize 500 from above it
            // becomes 500. A zero keeps 1024, -1 turns on fillScreen and fitWidth, and any other
            // negative value keeps 1024.
            mainOptions.maxBitmap = 1024;
            boolean fillScreen2 = false;
            mainOptions.fillScreen = fillScreen2;
            mainOptions.fitWidth = fillScreen2;
            int maxBitmapSize = readerCallback.maxBitmapSize;
            if (maxBitmapSize == 0) {
                mainOptions.maxBitmap = 1024;
            } else if (maxBitmapSize == -1) {
                mainOptions.fillScreen = true;
                mainOptions.fitWidth = true;
            } else if (maxBitmapSize > 0) {
                mainOptions.maxBitmap = maxBitmapSize;
            }
            // columnCount takes the hint, 2. Because columns is 1 here, useColumns stays true and
            // columnCount stays 2; any other columns value would turn columns off and set
            // columnCount to 1.
            mainOptions.columnCount = mainOptions.columnHint;
            if (mainOptions.columns != 1) {
                mainOptions.useColumns = false;
                mainOptions.columnCount = 1;
            }
            // The three page slots are reset to zero size. Only the first one receives the
            // layout's generation; the other two get null.
            ShiftJisDecoder.resetSlot(layout.bitmapSlots[0], 0, 0, layout.generation);
            PageSlot middleSlot = layout.bitmapSlots[1];
            endPageSlot = null;
            ShiftJisDecoder.resetSlot(middleSlot, 0, 0, null);
            ShiftJisDecoder.resetSlot(layout.bitmapSlots[2], 0, 0, null);
        }

        // Bitmaps and drawables are loaded after the lock is released. A resource that fails to
        // load leaves its slot null, and setPageSet receives that null.
        Resources contextResources = context.getResources();
        int loadingIcon = R.drawable.ic_engine_wait;
        Bitmap waitBitmap = BitmapFactory.decodeResource(contextResources, loadingIcon);
        PageSlot loadingPageSlot = null;
        if (waitBitmap != null) {
            PageSlot bitmapSlot = new PageSlot();
            bitmapSlot.bitmap = waitBitmap;
            bitmapSlot.width = waitBitmap.getWidth();
            bitmapSlot.height = waitBitmap.getHeight();
            loadingPageSlot = bitmapSlot;
        }

        int startMarkerRes = R.drawable.ic_text_selection_marker_start;
        Drawable startDrawable = ContextDrawableLoader.load(context, startMarkerRes);
        PageSlot startPageSlot = null;
        if (startDrawable != null) {
            Bitmap startBitmap = Big5Decoder.toBitmap(startDrawable);
            PageSlot bitmapSlot = new PageSlot();
            bitmapSlot.bitmap = startBitmap;
            bitmapSlot.width = startBitmap.getWidth();
            bitmapSlot.height = startBitmap.getHeight();
            startPageSlot = bitmapSlot;
        }

        int endMarkerRes = R.drawable.ic_text_selection_marker_end;
        Drawable endDrawable = ContextDrawableLoader.load(context, endMarkerRes);
        if (endDrawable != null) {
            Bitmap endBitmap = Big5Decoder.toBitmap(endDrawable);
            PageSlot bitmapSlot = new PageSlot();
            bitmapSlot.bitmap = endBitmap;
            bitmapSlot.width = endBitmap.getWidth();
            bitmapSlot.height = endBitmap.getHeight();
            endPageSlot = bitmapSlot;
        }
        reader.layout.setPageSet(loadingPageSlot, startPageSlot, endPageSlot);

        // Load options are enabled with a zero count each time the engine is configured.
        LoadOptions options = reader.loadOptions;
        AppComponent appComponent = App.components;
        options.enabled = true;
        options.count = 0;

        // Search matches use the bright-theme selection colour, applied to the layout together
        // with the callbacks' spacing of 4.
        int selectionColorRes = R.color.text_search_result_selection_bright_theme;
        int selectionColor = GbkDecoder.getColor(context, selectionColorRes);
        reader.searchStyle.color = selectionColor;
        LinePalette palette = reader.searchStyle;
        int scale = reader.callbacks.spacing;
        reader.layout.applyPalette(palette, scale);
        // navigator configures the plain engine first, then the dispatch holder, which the start
        // of this method created if it was missing.
        navigator.apply(context, (ReaderEngine) holder.engine);

        DispatchHolder2 dispatchHolder2 = (DispatchHolder2) holder.dispatchHolder;
        if (dispatchHolder2 != null) {
            navigator.apply(context, dispatchHolder2);
        }
    }

    /**
     * Wraps a BookLoadTask for the given uuids and time threshold over this library's BookDao in a
     * CachedLoader, passing 1 to the task and 5 to the loader.
     */
    public final CachedLoader createLoader(Set uuids, Long timeThreshold) {
        BookDao repository = this.bookDatabase;
        repository.getClass();
        BookLoadTask task = new BookLoadTask(repository, uuids, timeThreshold, 1);
        return new CachedLoader(task, 5);
    }
}
