/*
 * Bundles fifteen unrelated jobs behind one Callable so that any of them can be handed to an
 * executor. The constructor stores a target object, a parameter and a job number, and call()
 * switches on that number, casts the two stored objects to the types that job expects and runs it.
 * The jobs save and load books, run a rights check, sync from the cloud, import data from an
 * intent, a path or a content URI, list a folder, update bookmarks and quotes, delete and search
 * books, fetch a URL, resolve paths to book items and delete a shelf. Several database jobs check
 * isOpen before touching a DAO and call release afterwards.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;

/**
 * Runs one of several background jobs, selected by {@code taskId}.
 */
public final class BackgroundTask implements Callable {
    /**
     * Object the job operates on, such as a book manager, presenter, DAO, loader or folder. Its
     * runtime type must match what the chosen case casts it to, or call() throws
     * ClassCastException.
     */
    public final Object input;
    /**
     * Per-job parameter, such as book info, an id set, a path, an intent, a URI, a word list, a
     * URL, a bookmark, a quote or a shelf. It is cast the same way as input.
     */
    public final Object argument;
    /**
     * Selects the branch of call(): 0 to 13 pick a named case, and any other value falls through
     * to the shelf-deletion default.
     */
    public final int taskId;

    /**
     * Shortcut for the folder-listing job: sets taskId to 7, with the folder as input and the
     * format set as argument.
     */
    public BackgroundTask(File folder, FileBrowser browser, HashSet formats) {
        this.taskId = 7;
        this.input = folder;
        this.argument = formats;
    }

    public BackgroundTask(Object input, int taskId, Object argument) {
        super();
        this.taskId = taskId;
        this.input = input;
        this.argument = argument;
    }

    @Override
    public Object call() throws Exception {
        switch (this.taskId) {
            case 0: {
                ReaderBookManager bookManager = (ReaderBookManager) this.input;
                BookInfo bookInfo = (BookInfo) this.argument;
                // Writes the book's fields back through the manager's database. The tenth argument
                // is true only while status is below 3, so status 2 gives true and status 3 gives
                // false.
                return ((ReaderBookManager) bookManager).bookDatabase.updateBook(bookInfo.bookId, bookInfo.path, bookInfo.title,
                        bookInfo.author, bookInfo.position, true, bookInfo.progress, false, false, bookInfo.status < 3,
                        bookInfo.lastOpened);
            }
            case 1: {
                ReaderBookManager bookManager2 = (ReaderBookManager) this.input;
                Set totalDataSet = (Set) this.argument;
                return ((ReaderBookManager) bookManager2).bookDatabase.loadBooks(totalDataSet, null, false, true, true);
            }
            case 2: {
                BookOpenPresenter presenter = (BookOpenPresenter) this.input;
                BookInfo i = (BookInfo) this.argument;
                // The result is Boolean true exactly when the checker returns a non-null value for
                // this book.
                return presenter.drmChecker.check(i) != null;
            }
            case 3: {
                CloudSyncManager manager = (CloudSyncManager) this.input;
                Object argumentObject = this.argument;
                // When sync fails with NotConnectedException, a connect call on the drive service
                // is started with an AdviceHolder bound to the manager. The same exception is then
                // rethrown, so this attempt still counts as failed.
                try {
                    return manager.syncFromCloud((String) argumentObject);
                } catch (NotConnectedException e) {
                    ((GoogleDriveStorage) manager.driveService).connect(new AdviceHolder(manager, 17), true);
                    throw e;
                }
            }
            case 4: {
                DataImportPresenter presenter = (DataImportPresenter) this.input;
                Intent intent = (Intent) this.argument;
                ImportDataSource source = presenter.externalDataSource;
                String l;
                // Holds the source's monitor while the importer handles the intent, so this cannot
                // overlap any other block synchronized on the same source object. The returned
                // string is the job result.
                synchronized (source) {
                    l = ((ComponentHolder2) source.importer).handleIntent(intent);
                }
                return l;
            }
            case 5: {
                DataImportPresenter presenter = (DataImportPresenter) this.input;
                String path = (String) this.argument;
                // Resets the importer's ImportState before the file is read, then parses the text
                // through the source's parser.
                ImportDataSource source = presenter.externalDataSource;
                ((ImportState) ((ComponentHolder2) source.importer).extra).reset();
                ComponentHolder parser = (ComponentHolder) source.parser;
                Object parserState = parser.state;

                StringBuilder stringBuilder = null;
                BufferedReader reader = null;
                File file = new File(path);

                try {
                    // Only a regular, existing, readable file is read. Otherwise the builder stays
                    // null and the parser is handed null instead of text.
                    if (file.isFile() && file.exists() && file.canRead()) {
                        stringBuilder = new StringBuilder();
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                        while (true) {
                            String readLine = reader.readLine();

                            if (readLine == null) {
                                break;
                            }

                            // readLine strips each line terminator and one newline is appended per
                            // line, so a file holding "a\r\nb" becomes "a\nb\n".
                            stringBuilder.append(readLine);
                            stringBuilder.append("\n");
                        }
                    }
                } catch (IOException ex) {
                } finally {
                    // Runs whether reading succeeded, failed or never started. An IOException
                    // during reading ends the loop without propagating, and the text appended
                    // before it is still passed to the parser.
                    FileHelper.closeQuietly(reader);
                }

                // The second argument is true here and false in the URI import below. The returned
                // SyncState is the job result.
                SyncState result = parser.importDatabase(stringBuilder == null ? null : stringBuilder.toString(), true);
                return result;
            }
            case 6: {
                DataImportPresenter presenter = (DataImportPresenter) this.input;
                Uri uri = (Uri) this.argument;
                SyncState result6;
                ImportDataSource source = presenter.externalDataSource;
                ComponentHolder2 importer = (ComponentHolder2) source.importer;
                ((ImportState) importer.extra).reset();
                ComponentHolder parser = (ComponentHolder) source.parser;

                // The Context used to reach the content resolver is taken from the parser's
                // DispatchHolder.
                DispatchHolder dispatchHolder = (DispatchHolder) parser.auxiliary;
                String result3 = null;
                // Opening the URI can throw, for example FileNotFoundException when it cannot be
                // opened. That exception leaves call() before any parsing happens.
                ParcelFileDescriptor descriptor = ((Context) dispatchHolder.primary).getContentResolver()
                        .openFileDescriptor(uri, "r");

                // A null descriptor leaves result3 null, so the parser is given null, the same as
                // for an unreadable path.
                if (descriptor != null) {
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                    StringBuilder stringBuilder = null;
                    BufferedReader reader = null;
                    try {
                        // Only a valid descriptor is read. Lines are handled as in the path
                        // import, each ending in a single newline.
                        if (fileDescriptor.valid()) {
                            stringBuilder = new StringBuilder();
                            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileDescriptor)));
                            while (true) {
                                String readLine = reader.readLine();

                                if (readLine == null) {
                                    break;
                                }

                                stringBuilder.append(readLine);
                                stringBuilder.append("\n");
                            }
                        }
                    } catch (IOException ex) {
                    } finally {
                        FileHelper.closeQuietly(reader);
                        try {
                            descriptor.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (stringBuilder != null) {
                        result3 = stringBuilder.toString();
                    }
                }
                result6 = parser.importDatabase(result3, false);
                // Unlike the path import, the parsed data is stored back into importer.extra,
                // replacing the ImportState that was just reset.
                importer.extra = result6.data;
                return result6;
            }
            case 7: {
                Comparator<String> comparator = String.CASE_INSENSITIVE_ORDER;
                File file2 = (File) this.input;
                HashSet formats = (HashSet) this.argument;
                Intrinsics.checkNotNullParameter(file2, "$folder");
                ArrayList arrayList = new ArrayList();
                ArrayList folders = new ArrayList();
                ArrayList files = new ArrayList();
                // listFiles returns null when the path is not a directory or cannot be listed.
                // Both lists then stay empty and the job returns an empty list.
                File[] listFiles = file2.listFiles();
                if (listFiles != null) {
                    // Subdirectories go into the list named files, and everything else goes into
                    // the list named folders.
                    for (File file4 : listFiles) {
                        if (file4.isDirectory()) {
                            files.add(file4);
                        } else {
                            folders.add(file4);
                        }
                    }
                }

                Preconditions.checkValueNotNull(comparator, "CASE_INSENSITIVE_ORDER");
                // Directories are ordered by FileComparator(21). Each becomes a FolderEntry
                // holding its name, its absolute path and null.
                Iterable sortedFiles = (Iterable) CollectionsUtil.sortedWith(files, new FileComparator(21));
                ArrayList arrayList3 = new ArrayList(IterableSizes.sizeOrDefault(sortedFiles));
                Iterator it4 = sortedFiles.iterator();
                while (true) {
                    File file5;
                    if (!it4.hasNext()) {
                        break;
                    }
                    file5 = (File) it4.next();
                    FolderEntry folderEntry = new FolderEntry(file5.getName(), file5.getAbsolutePath(), null);
                    arrayList3.add(folderEntry);
                }
                List s = CollectionsUtil.toList(arrayList3);

                Preconditions.checkValueNotNull(comparator, "CASE_INSENSITIVE_ORDER");
                // Plain files are ordered by FileComparator(22) before filtering, so the files
                // that are kept stay in that order.
                Iterable sortedFolders = (Iterable) CollectionsUtil.sortedWith(folders, new FileComparator(22));
                ArrayList arrayList5b = new ArrayList();
                Iterator it5 = sortedFolders.iterator();
                while (true) {
                    if (!it5.hasNext()) {
                        break;
                    }
                    File file6 = (File) it5.next();
                    String extension = FileDeleter.getExtension(file6);
                    FileTypeInfo result = null;
                    // Takes the first format whose extension equals the file's extension ignoring
                    // case, so a format extension "epub" matches "EPUB". Formats with a null
                    // extension never match. If several formats share an extension, which one wins
                    // depends on HashSet iteration order.
                    Iterator it = formats.iterator();
                    while (it.hasNext()) {
                        FileTypeInfo format = (FileTypeInfo) it.next();
                        String f = format.extension;
                        if (f != null && f.equalsIgnoreCase(extension)) {
                            result = format;
                            break;
                        }
                    }
                    FileListItem result2 = null;
                    // Files with no matching format are dropped from the listing.
                    if (result != null) {
                        String displayName = file6.getName();
                        Preconditions.checkValueNotNull(displayName, "getName(...)");
                        String name = FileBrowser.removeExtension(displayName);
                        String path = file6.getAbsolutePath();
                        Preconditions.checkValueNotNull(path, "getAbsolutePath(...)");
                        // The int cast keeps only the low 32 bits of the length, so a file larger
                        // than 2147483647 bytes gets a wrapped value.
                        int size = (int) file6.length();
                        long lastModified = file6.lastModified();
                        Date date = new Date(lastModified);
                        // The item's index is the path's String hash. It is the same for the same
                        // path on every call, but two different paths may share it.
                        int idx = file6.getAbsolutePath().hashCode();
                        result2 = new FileListItem(name, path, result, size, date, idx, null);
                    }
                    if (result2 != null) {
                        arrayList5b.add(result2);
                    }
                }
                List s2 = CollectionsUtil.toList(arrayList5b);

                // Directories come first, then the matching files, each group in its own sorted
                // order.
                arrayList.addAll(s);
                arrayList.addAll(s2);
                return arrayList;
            }
            case 8: {
                BookDao bookDao = (BookDao) this.input;
                Bookmark bookmark = (Bookmark) this.argument;
                // The update runs only while the DAO is open. An update count other than 1, or any
                // exception, returns null without notifying or releasing.
                if (bookDao.isOpen()) {
                    try {
                        if (((ORMLiteHelper) bookDao.helper).bookmarkDao().update(bookmark) != 1) {
                            return null;
                        }
                    } catch (Exception e4) {
                        return null;
                    }
                }

                // Reached after a one-row update, and also when the DAO was closed and no update
                // was tried. Both paths notify listeners, release the DAO and return the bookmark.
                bookDao.onBookmarksChanged();
                bookDao.release();
                return bookmark;
            }
            case 9: {
                BookDatabaseAccess bookDatabaseAccess = (BookDao) this.input;
                Quote selection = (Quote) this.argument;
                // The update count is ignored and an SQLException is dropped, so the quote is
                // returned whether or not the row changed. release follows either outcome.
                if (bookDatabaseAccess.isOpen()) {
                    try {
                        ((ORMLiteHelper) bookDatabaseAccess.helper).quoteDao().update(selection);
                    } catch (SQLException ignored) {
                    }
                }
                bookDatabaseAccess.release();
                return selection;
            }
            case 10: {
                BookDao bookDao2 = (BookDao) this.input;
                HashSet books = (HashSet) this.argument;
                // Calling getClass() here only forces a NullPointerException when no DAO was
                // supplied.
                bookDao2.getClass();
                try {
                    // Books are removed one id at a time in HashSet order. If a removal throws,
                    // the exception is rethrown and the removals already done stay done. A
                    // successful run yields null.
                    for (Iterator<BookInfo> iterator = books.iterator(); iterator.hasNext(); ) {
                        BookInfo book = iterator.next();
                        bookDao2.removeBook(book.bookId);
                    }
                    return null;
                } catch (Exception e) {
                    e.toString();
                    throw e;
                }
            }
            case 11: {
                BookDatabaseAccess database = (BookDao) this.input;
                ArrayList words = (ArrayList) this.argument;
                database.getClass();
                List books2 = new ArrayList();
                // An empty word list, a closed database or an SQLException all end with an empty
                // list rather than null.
                if (!words.isEmpty()) {
                    if (database.isOpen()) {
                        try {
                            // Matches file rows whose name contains any of the words, so ["war",
                            // "peace"] gives name LIKE '%war%' OR name LIKE '%peace%'. A % or _
                            // inside a word acts as a LIKE wildcard. Files flagged deleted are
                            // then excluded.
                            Where where = ((Dao) ((ORMLiteHelper) database.helper).fileDao().value).queryBuilder().where().like("name", "%" + (String) words.get(0) + "%");
                            if (words.size() > 1) {
                                for (int i2 = 1; i2 < words.size(); i2++) {
                                    where.or().like("name", "%" + (String) words.get(i2) + "%");
                                }
                            }
                            where.and().not().eq("deleted", Boolean.TRUE);
                            books2 = where.query();
                            if (books2 != null) {
                                if (books2.size() > 0) {
                                    // A non-empty file list is turned into the books that point at
                                    // those files and are flagged neither deleted nor
                                    // mark_as_deleted. An empty file list is returned as it is.
                                    books2 = ((Dao) ((ORMLiteHelper) database.helper).bookDao().value).queryBuilder().where().in("file", books2).and().not().eq("deleted", Boolean.TRUE).and().not().eq("mark_as_deleted", Boolean.TRUE).query();
                                }
                            }
                        } catch (SQLException ignored) {
                            books2 = null;
                        }
                    }
                }
                if (books2 == null) {
                    books2 = new ArrayList();
                }
                return books2;
            }
            case 12: {
                UrlLoader loader = (UrlLoader) this.input;
                String url = (String) this.argument;
                CachedLoader result;

                try {
                    // Performs a blocking GET on the loader's OkHttp client. A malformed URL
                    // string makes Request.Builder throw IllegalArgumentException, which is not
                    // among the exceptions caught below.
                    Response response = loader.client.newCall(new Request.Builder().url(url).build()).execute();
                    Preconditions.checkValueNotNull(response, "execute(...)");
                    ResponseBody body = response.body();
                    if (body != null) {
                        byte[] bytes = body.bytes();
                        Preconditions.checkValueNotNull(bytes, "bytes(...)");
                        // The body bytes are parsed together with the request URL, and the parse
                        // result is wrapped by Results.wrap.
                        result = Results.wrap(UrlLoader.parse(bytes, new URL(url)));
                    } else {
                        // A missing body and any IOException, including a MalformedURLException
                        // from new URL, produce the same error shape: an ErrorFactory with code 3
                        // inside a CachedLoader with code 4.
                        Exception error2 = new Exception("Empty body");
                        ErrorFactory result2 = new ErrorFactory(error2, 3);
                        result = new CachedLoader(result2, 4);
                    }
                } catch (IOException error3) {
                    ErrorFactory result3 = new ErrorFactory(error3, 3);
                    result = new CachedLoader(result3, 4);
                }
                return result;
            }
            case 13: {
                ReaderPresenter presenter = (ReaderPresenter) this.input;
                ArrayList arrayList = (ArrayList) this.argument;

                ReaderBookManager unity = presenter.component;
                BookDao bookDatabaseAccess = unity.bookDatabase;
                bookDatabaseAccess.getClass();

                List<BookRecord> records = new ArrayList<>();

                // Nothing is looked up for an empty path list or a closed database, and the result
                // is then an empty list.
                if (!arrayList.isEmpty() && bookDatabaseAccess.isOpen()) {
                    Iterator<String> iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        String str2 = (String) iterator.next();

                        BookRecord record = null;
                        // Each path is resolved to its file record first, and paths without a
                        // record are skipped.
                        FileRecord file = bookDatabaseAccess.findFileRecord(str2, null, -1L, false);
                        if (file != null) {
                            if (bookDatabaseAccess.isOpen()) {
                                try {
                                    AdviceHolder holder = ((ORMLiteHelper) bookDatabaseAccess.helper).bookDao();

                                    Long id = file.getId();
                                    List list = ((Dao) holder.value).queryForEq("file", id);
                                    // A book is taken only when exactly one book row references
                                    // the file. Zero or several matches skip the path, as does an
                                    // SQLException.
                                    if (list != null && list.size() == 1) {
                                        record = (BookRecord) list.get(0);
                                    }
                                } catch (SQLException ignored) {
                                }
                            }
                            // release runs once for each path that had a file record, after its
                            // book lookup.
                            bookDatabaseAccess.release();
                        }
                        if (record != null) {
                            records.add(record);
                        }
                    }
                }

                ArrayList result = new ArrayList();
                Iterator<BookRecord> iterator = records.iterator();
                while (iterator.hasNext()) {
                    BookRecord bookRecord = (BookRecord) iterator.next();
                    // Book records are converted to items in the order their paths appeared.
                    result.add(unity.toBookItem(bookRecord));
                }
                return result;
            }
            default: {
                ReadingStatusChecker checker = (ReadingStatusChecker) this.input;
                ShelfRecord shelf = (ShelfRecord) this.argument;

                ShelfDatabase shelfDatabase = checker.shelfDatabase;
                if (shelfDatabase.isOpen()) {
                    try {
                        // The update is made on a copy marked deleted, so the caller's shelf stays
                        // unmarked if the update fails or changes no row.
                        ShelfRecord shelfRecord = new ShelfRecord(shelf);

                        shelfRecord.markDeleted();
                        int n = ((ORMLiteHelper) shelfDatabase.helper).shelfDao().update(shelfRecord);
                        // Only an update of exactly one row marks the original shelf deleted,
                        // dispatches a ShelfChange for it and notifies listeners.
                        if (n == 1) {
                            shelf.markDeleted();
                            ShelfChange change = new ShelfChange(shelf);

                            shelfDatabase.dispatch(change);
                            shelfDatabase.notifyChanged();
                        }
                    } catch (SQLException ignored) {
                    }
                }
                // release runs whether or not the database was open or the update succeeded, and
                // the original shelf object is returned in every case.
                shelfDatabase.release();
                return shelf;
            }
        }
    }

}
