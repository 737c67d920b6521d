/*
 * Connects the app's screens to the book database and the reading engines, and holds the state of
 * the one book that is open. Library operations (import, lookup, lists, deletion, covers,
 * bookmarks, quotes) read or write LocalStorage. Every BookRecord is turned into a BookInfo
 * through getBookInfo, which marks books the PDF engine can handle. Reading goes through
 * engineManagers: setUpEngineManager must run before the engine calls, bindActivity hands the
 * engines a UI owner, and openBook picks the manager for the book and stores the result in
 * currentBook. When engBookGetMessage receives an open or redraw notification, it updates that
 * same currentBook, and its saved read position is written back by
 * saveCurrentBookReadPositionAsync.
 */
package com.zalratec.books.data.book;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.common.events.bookupdate.AfterDeletedBookUpdateEvent;
import com.zalratec.books.common.events.bookupdate.AfterMarkAsDeletedBookUpdateEvent;
import com.zalratec.books.common.events.bookupdate.BookUpdateEvent;
import com.zalratec.books.common.events.bookupdate.BookUpdateEventType;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent;
import com.zalratec.books.data.ICompletionResultExcListener;
import com.zalratec.books.data.PdfAppParams;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.enginemigration.OldEngineMetadataUpdater;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.BookInfoSqliteStorage;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.ExtendedBookRecord;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.preloadedbooks.PreloadedBooksManager;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.misc.QuoteBackgroundColors;
import com.zalratec.books.gui.misc.QuoteColor;
import com.zalratec.books.mvp.views.state.MainPresenterEvent;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.pdf.engine.IReaderEngineManager;
import com.zalratec.books.pdf.engine.PdfBookEngine;
import com.zalratec.books.pdf.engine.PdfReaderEngineManager;
import com.zalratec.books.utils.Prefs;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.files.FileSearcher;
import com.zalratec.books.utils.files.FileUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.EngineManagers;

/**
 * BookManager is a model for book module. It combines both persistence and business logic layers.
 */
public class BookManager implements EngBookListener {

    /**
     * Subfolder of the app's internal files directory that holds cover images; the constructor
     * builds coverPagesPath from it and creates the folder.
     */
    public static final String COVER_PAGES_SUBFOLDER_NAME = "coverpages";
    public static final String BOOKS_SUBFOLDER_NAME = "books";

    /**
     * Built in the constructor over the same localStorage, cover folder and event manager; used to
     * refresh the open book's details and to save covers taken from engine metadata.
     */
    @NonNull
    public final BookDetailsCollector bookDetailsCollector;
    /**
     * Bookmark and quote storage, wrapping the same LocalStorage instance that the rest of this
     * class uses directly.
     */
    @NonNull
    public final BookInfoSqliteStorage bookInfoStorage;
    public final LocalStorage localStorage;
    @NonNull
    public AsyncEventManager eventManager;
    /**
     * Its canHandleFileType result sets BookInfo.forPdfApp, which in turn decides whether the PDF
     * engine or the regular reader engine serves a book.
     */
    public final PdfAppParams pdfAppParams;
    public ShelvesManager shelvesManager;
    public final PreloadedBooksManager preloadedBooksManager;
    /**
     * Pattern read from resources; addBookmark formats it with Locale.US to build the default
     * bookmark title.
     */
    public final String defaultDateFormat;
    public final String coverPagesPath;
    @NonNull
    public EngineManagers engineManagers = new EngineManagers();
    /**
     * The single open book: openBook sets it, replaces it when a different book is opened and
     * clears it when the engine fails to open it; replaceFile and updateBookInfoAsync keep its
     * BookInfo in step with storage.
     */
    public Book currentBook;
    /**
     * Collects the subscription made by synchronizeBookDetailsAsync.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Hash code of the activity the engines currently report to, or -1 when none is bound;
     * volatile so a read outside the synchronized bind/free methods sees the latest value.
     */
    public volatile int attachedActivityHash = -1;
    /**
     * Set from the UI through setReaderOpened; engBookGetMessage updates the read position on a
     * redraw only while it is true.
     */
    public boolean readerOpened = false;

    public BookManager(@NonNull Context context, @NonNull Prefs prefs,
             @NonNull LocalStorage localStorage,
             @NonNull AsyncEventManager asyncEventManager, @NonNull ShelvesManager shelvesManager) {
        this.localStorage = localStorage;

        // Covers live in the app-private files directory, so they need no storage permission and
        // are removed with the app's data.
        File appRootDirectory = context.getFilesDir();
        File coverPagesDirectory = new File(appRootDirectory, COVER_PAGES_SUBFOLDER_NAME);

        defaultDateFormat= context.getResources().getString(R.string.default_date_format_pattern);

        this.coverPagesPath = coverPagesDirectory.getPath();

        pdfAppParams = new PdfAppParams(context);

        eventManager = asyncEventManager;
        // coverPagesPath must be assigned before this line, because the collector receives it as
        // its cover location.
        bookDetailsCollector = new BookDetailsCollector(localStorage,
                coverPagesPath, asyncEventManager);
        this.shelvesManager = shelvesManager;

        // The folder is created when it is missing or cannot be read; the mkdirs result is not
        // checked, so a failure only shows later when a cover is written.
        if (!(coverPagesDirectory.exists() && coverPagesDirectory.canRead())) {
            coverPagesDirectory.mkdirs();
        }

        // The preloaded-books manager receives this object while the constructor is still running;
        // bookInfoStorage is not yet assigned at that point.
        preloadedBooksManager = new PreloadedBooksManager(this, prefs);

        bookInfoStorage = new BookInfoSqliteStorage(localStorage);
    }

    @WorkerThread
    public BookInfo getBookIfAlreadyImported(@NonNull String filePath) {
        return getBookIfAlreadyImported(filePath, false, null);
    }

    /**
     * Looks the path up in storage and converts any match with getBookInfo, so authors are not
     * loaded; returns null when no record matches.
     */
    @Nullable
    @WorkerThread
    public BookInfo getBookIfAlreadyImported(@NonNull String filePath, boolean isPreview,
                                             @Nullable String fileNamePrefix) {
        BookRecord existingBook = localStorage.getBookIfAlreadyImported(filePath,
                isPreview, fileNamePrefix);
        if (existingBook != null) {
            return getBookInfo(existingBook);
        } else {
            return null;
        }
    }

    /**
     * Converts a page of records; a null input gives an empty list. Authors are filled only from a
     * record that carries its author list, so no extra query is made per book.
     */
    @NonNull
    public final List<BookInfo> toBookInfos(@Nullable List<ExtendedBookRecord> bookRecords) {
        List<BookInfo> books = new ArrayList<>();
        if (bookRecords != null) {
            for (ExtendedBookRecord bookRecord : bookRecords) {
                BookInfo bookInfo = getBookInfo(bookRecord);
                if (bookRecord.getAuthorList() != null) {
                    ArrayList<String> authors = new ArrayList<>();
                    for (Author a : bookRecord.getAuthorList()) {
                        authors.add(a.getName());
                    }
                    bookInfo.setAuthors(authors);
                }
                books.add(bookInfo);
            }
        }
        return books;
    }

    /**
     * Makes one extra storage query for the book's authors; a null result keeps whatever authors
     * the BookInfo constructor set, while an empty result gives an empty author list.
     */
    @NonNull
    public final BookInfo getBookInfoWithAuthors(@NonNull BookRecord bookRecord) {
        List<Author> authors = localStorage.getAuthorsForBook(bookRecord.getId());
        BookInfo bookInfo = getBookInfo(bookRecord);
        if (authors != null) {
            ArrayList<String> authorsList = new ArrayList<>();
            for (Author a : authors) {
                authorsList.add(a.getName());
            }
            bookInfo.setAuthors(authorsList);
        }
        return bookInfo;
    }

    /**
     * Every record-to-BookInfo conversion in this class passes through here, so forPdfApp and the
     * cloud ids are set in one place. The cover's cloud id is copied only when the record has a
     * cover file.
     */
    @NonNull
    public BookInfo getBookInfo(@NonNull BookRecord bookRecord) {
        BookInfo bookInfo = new BookInfo(bookRecord);
        bookInfo.setUseBookInfoFromFile(bookRecord.isUseBookInfoFromFile());
        if (pdfAppParams.canHandleFileType(bookInfo)) {
            bookInfo.forPdfApp = true;
        }
        bookInfo.setCloudId(bookRecord.getCloudFileId());
        if (bookRecord.getCoverPageFile() != null) {
            bookInfo.setCoverPageCloudId(bookRecord.getCoverPageFile().getCloudFileId());
        }
        return bookInfo;
    }

    @WorkerThread
    public void updateBookDefaultCoverParams(long bookId, @Nullable String defaultCoverParams) {
        localStorage.updateBookDefaultCoverParams(bookId, defaultCoverParams);
    }

    /**
     * Writes the title without its extension, the current authors, the new cover and the max read
     * position through the positional flags of updateBookInfo; returns the storage result.
     */
    public boolean addCoverToBook(@NonNull BookInfo bookInfo, @NonNull File coverPage) {
        return localStorage.updateBookInfo(bookInfo.getId(),
                bookInfo.getBookTitleWithoutFileExtension(), bookInfo.getAuthors(), coverPage,
                bookInfo.getMaxReadPosition(), false, false, false, true,
                false, bookInfo.getCoverPageCloudId());
    }

    /**
     * Synchronized on this manager, so two calls cannot interleave their writes.
     */
    @WorkerThread
    public synchronized void updateServerBookId(Set<Long> oldBookIds, long serverBookId) {
        localStorage.updateServerBookId(oldBookIds, serverBookId);
    }

    /**
     * Returns AlreadyExist, Added or Error. Duplicates are detected differently for cloud imports,
     * which compare shelf links, and for all other imports, which compare file paths.
     * addedBooksUuids must be mutable when importSource is FOLDERSHELF, because new UUIDs are
     * added to it.
     */
    @NonNull
    @WorkerThread
    public AddFileToLibraryResult addFileToLibrary(@NonNull String filePath, boolean skipEvent,
            @NonNull ImportSource importSource, @Nullable String rootFolderPath, @Nullable Long targetShelfId,
            @NonNull Set<String> addedBooksUuids, @Nullable String fileNamePrefix) {
        boolean needAddFile = true;
        BookInfo existingBook = null;

        if (importSource != ImportSource.CLOUD) {
            // A copy whose name differs from the prefix is compared by byte length with a sibling
            // named after the prefix: 1024 and 1024 bytes count as the same book, so the copy is
            // deleted when writable and the sibling's path is used; 1024 and 1025 bytes keep the
            // copy.
            if ((fileNamePrefix != null) && (!FileUtils.getFileNameOnly(filePath).equals(fileNamePrefix))) {
                FileSearcher fileSearcher = new FileSearcher();
                String siblingFilePath = FileUtils.trimFileName(filePath) + "/" + fileNamePrefix;
                if ((fileSearcher.isFileExists(siblingFilePath)) && ((new File(filePath).length() ==
                        (new File(siblingFilePath).length())))){
                    if (new File(filePath).exists() && new File(filePath).canWrite()) {
                        new File(filePath).delete();
                    }
                    filePath = siblingFilePath;
                }
            }

            existingBook = getBookIfAlreadyImported(filePath, false, fileNamePrefix);
            // A match also sets the file-exists flag in storage and in memory, since the file is
            // on disk again.
            if (existingBook != null) {
                needAddFile = false;
                saveBookFileExistsFlag(existingBook, true);
            }
        } else if (targetShelfId != null) {
            existingBook = getBookIfAlreadyImported(filePath);
            if (existingBook != null) {
                try {
                    boolean existsInDb = shelvesManager.checkIfShelfBookLinkExists(targetShelfId,
                            existingBook.getId());
                    if (existsInDb || addedBooksUuids.contains(existingBook.getUuid())) {
                        needAddFile = false;
                    }
                } catch (SQLException ignored) {}
            }
        }

        // existingBook is non-null here, because needAddFile only becomes false after a match.
        if (!needAddFile) {
            // With a root folder given, the file at filePath is deleted when writable, and the
            // root folder is removed recursively once no files remain anywhere under it.
            if (rootFolderPath != null) {
                File bookFile = new File(filePath);
                if (bookFile.exists() && bookFile.canWrite()) {
                    bookFile.delete();
                }

                File rootFolderFile = new File(rootFolderPath);
                if (FileUtils.listFilesRecursively(rootFolderFile).isEmpty()) {
                    if (rootFolderFile.canWrite()) {
                        kotlin.io.FilesKt.deleteRecursively(rootFolderFile);
                    }
                }
            }
            return new AddFileToLibraryResult.AlreadyExist(existingBook);
        }

        // A zero-byte file is rejected before any record is created.
        if (new File(filePath).length() == 0) {
            return AddFileToLibraryResult.Error.INSTANCE;
        }

        BookRecord newBookRecord = importBookRecord(filePath);
        if (newBookRecord == null) {
            return AddFileToLibraryResult.Error.INSTANCE;
        }

        if (newBookRecord.getFile() != null) {
            // Folder-shelf imports record the new UUID so later files in the same import find it
            // through the cloud-branch check.
            if (ImportSource.FOLDERSHELF.equals(importSource)) {
                addedBooksUuids.add(newBookRecord.getUuid());
            }
            // Batch callers can pass skipEvent and announce the additions once at the end.
            if (!skipEvent) {
                eventManager.getBookUpdateEventPublishSubject().onNext(() -> BookUpdateEventType.BOOKS_ADDED);
            }
            return new AddFileToLibraryResult.Added(getBookInfo(newBookRecord));
        }

        return AddFileToLibraryResult.Error.INSTANCE;
    }

    @NonNull
    @WorkerThread
    public AddFileToLibraryResult addSingleFileToLibrary(@NonNull String filePath, @Nullable String fileNamePrefix) {
        return addFileToLibrary(filePath, false, ImportSource.STANDARD, null,
                null, Collections.emptySet(), fileNamePrefix);
    }

    @Nullable
    @WorkerThread
    public BookInfo addPreloadedBookToLibrary(@NonNull String filePath) {
        final BookRecord existingBook = importBookRecord(filePath);

        if (existingBook != null) {
            localStorage.preparePreloadedBook(existingBook);
            return getBookInfo(existingBook);
        } else {
            return null;
        }
    }

    /**
     * Returns null unless the path is an existing, readable, regular file; the record is named
     * after the file name only.
     */
    @Nullable
    public final BookRecord importBookRecord(@NonNull String filePath) {
        File bookFile = new File(filePath);

        if (!(bookFile.exists() && bookFile.canRead() && bookFile.isFile())) {
            return null;
        } else {
            return localStorage.addBook(bookFile.getName(), bookFile);
        }
    }

    @NonNull
    @WorkerThread
    public List<BookInfo> excludePreloadedBooks(@NonNull Context context, @NonNull List<BookInfo> books) {
        Iterator<BookInfo> iterator = books.iterator();

        while (iterator.hasNext()) {
            BookInfo bookInfo = iterator.next();

            if (preloadedBooksManager.isBookFromAssets(context, bookInfo)) {
                iterator.remove();
            }
        }

        return books;
    }

    @NonNull
    @WorkerThread
    public List<BookInfo> getPreloadedBooks(@NonNull Context context) {
        List<ExtendedBookRecord> bookRecords = localStorage.getAllBooks();
        List<BookInfo> preloadedBooks = new ArrayList<>();

        if (bookRecords != null) {
            for (BookRecord bookRecord : bookRecords) {
                BookInfo bookInfo = getBookInfo(bookRecord);
                if (preloadedBooksManager.isBookFromAssets(context, bookInfo)) {
                    preloadedBooks.add(bookInfo);
                }
            }
        }

        return preloadedBooks;
    }

    /**
     * Names are cut at the first dot, so "guide.en.epub" becomes "guide"; names without a dot or
     * starting with one are skipped. A negative fromIndex in indexOf searches from the start. An
     * IOException from listing gives an empty list.
     */
    @NonNull
    public List<String> getGuideNames(@NonNull Context context) {
        ArrayList<String> guideNames = new ArrayList<>();
        String[] assetsList;
        try {
            final String preloadedGuidesAssetsSubfolder =
                    context.getString(R.string.preloaded_guide_assets_folder);
            assetsList = context.getAssets().list(preloadedGuidesAssetsSubfolder);
            if (assetsList != null && assetsList.length > 0) {
                for (String s : assetsList) {
                    int dotIndex = s.indexOf(".", -1);
                    if (dotIndex > 0) {
                        s = s.substring(0, dotIndex);
                        guideNames.add(s);
                    }
                }
            }
        } catch (IOException e) {
            return guideNames;
        }

        return guideNames;
    }

    /**
     * The asset listing runs on the calling thread when this method is called; only the storage
     * search and the author loading are deferred to the Single.
     */
    public Single<List<BookInfo>> getGuidesIfExists(@NonNull Context context) {
        List<String> guideNames = getGuideNames(context);
        return  localStorage.findBooksWithFilePathLike(guideNames)
                .map(records -> {
                    final List<BookInfo> bookInfos = new ArrayList<>();
                    for (BookRecord record : records) {
                        bookInfos.add(getBookInfoWithAuthors(record));
                    }
                    return bookInfos;
                });
    }

    /**
     * Compares full asset names, extension included, as substrings of the book's path; an
     * unreadable asset folder counts as not a guide.
     */
    public boolean isGuide(@NonNull Context context, @NonNull BookInfo bookInfo) {
        try {
            final String preloadedGuidesAssetsSubfolder =
                    context.getString(R.string.preloaded_guide_assets_folder);
            String[] assetsList = context.getAssets().list(preloadedGuidesAssetsSubfolder);
            if (assetsList == null) {
                return false;
            }
            for (String assetName : assetsList) {
                if (bookInfo.getFilePath().contains(assetName)) {
                    return true;
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    public Single<Boolean> deployPreloadedBooks(@NonNull Context context) {
        return preloadedBooksManager.deployPreloadedBooks(context, false);
    }

    public boolean arePreloadedBooksDeployed() {
        return preloadedBooksManager.arePreloadedBooksDeployed();
    }

    /**
     * Engine of the currently selected manager; getReaderEngineManager falls back to the reader
     * manager when none is selected.
     */
    public IBookEngine getBookEngine() {
        return getReaderEngineManager().getBookEngine();
    }

    /**
     * Chooses the engine without changing the selected manager, unlike selectManagerForBook;
     * before Lollipop the reader engine is chosen for every book.
     */
    public IBookEngine getBookEngineForBook(@NonNull BookInfo bookInfo) {
        return (bookInfo.isForPdfApp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? engineManagers.pdfManager : engineManagers.readerManager).getBookEngine();
    }

    /**
     * The query runs only when the Single is subscribed; a null result from storage gives an empty
     * list.
     */
    public Single<List<BookInfo>> getServerBookCopies() {
        return Single.fromCallable(() -> {
            final List<BookInfo> bookInfos = new ArrayList<>();
            final List<BookRecord> copies = localStorage.getServerBookCopies(null);
            if (copies != null) {
                for (BookRecord record : copies) {
                    bookInfos.add(getBookInfo(record));
                }
            }
            return bookInfos;
        });
    }

    /**
     * An empty result returns an immutable list, so callers must not add to it.
     */
    @NonNull
    public List<BookInfoWithCoverInfo> findBooksWithoutCovers() {
        List<BookRecord> booksWithoutCovers = localStorage.findBooksWithoutCovers();

        if (booksWithoutCovers.isEmpty()) {
            return Collections.emptyList();
        }
        else {
            ArrayList<BookInfoWithCoverInfo> books = new ArrayList<>();
            for (BookRecord bookRecord : booksWithoutCovers) {
                books.add(new BookInfoWithCoverInfo(bookRecord));
            }

            return books;
        }
    }

    /**
     * The in-memory flag changes only after storage confirms the update.
     */
    @WorkerThread
    public boolean onBookFileDownloadSuccess(@NonNull BookInfo bookInfo) {
        final boolean isSuccess = localStorage.updateBookFileExistsFlag(bookInfo.getId(),
                true);
        if (isSuccess) {
            bookInfo.setBookFileExists(true);
        }
        return isSuccess;
    }

    /**
     * The book with the latest last-action date counts as the last opened one; authors are loaded.
     */
    @Nullable
    public BookInfo getLastOpenedBook() {
        BookRecord bookRecord = localStorage.getBookWithMaxLastActionDate();
        return bookRecord == null ? null : getBookInfoWithAuthors(bookRecord);
    }

    /**
     * Only moves the stored flag from true to false; a file that reappears is not marked as
     * existing here.
     */
    public boolean checkBookFileExists(@NonNull BookInfo bookInfo) {
        File bookFile = new File(bookInfo.getFilePath());
        boolean isBookFileExists = bookFile.exists() || bookFile.canRead();

        if (!isBookFileExists) {
            if (bookInfo.isBookFileExists()) {
                localStorage.updateBookFileExistsFlag(bookInfo.getId(), false);
                bookInfo.setBookFileExists(false);
            }
        }

        return isBookFileExists;
    }

    @NonNull
    public BookDetailsCollector getBookDetailsCollector() {
        return bookDetailsCollector;
    }

    @NonNull
    public LocalStorage getLocalStorage() {
        return localStorage;
    }

    /**
     * No-op without a cover. The storage record is cleared even if deleting the file fails, and
     * the in-memory cover is set to null.
     */
    @WorkerThread
    public void removeCoverPage(@NonNull BookInfo bookInfo, boolean isPreview) {
        if (bookInfo.getCoverPage() != null) {
            deleteCoverPageFile(bookInfo);
            localStorage.clearBookCover(bookInfo.getId(), isPreview);
            bookInfo.setCoverPage(null);
        }
    }

    /**
     * hasFullSizedCover is cleared only when the file is actually deleted.
     */
    @WorkerThread
    public void deleteCoverPageFile(@NonNull BookInfo bookInfo) {
        File bookCoverFile = bookInfo.getCoverPage();
        if (bookCoverFile != null) {
            if (bookCoverFile.delete()) {
                bookInfo.setHasFullSizedCover(false);
            }
        }
    }

    /**
     * Cover files are deleted for every book, but book files only for books deployed from assets;
     * the user's own files stay on disk. Any exception ends the whole call and is rethrown, and
     * localStorage.removeBooks is then skipped.
     */
    @WorkerThread
    public void removeBooksInternal(@NonNull Context context, @NonNull Set<BookInfo> bookInfos) {
        try {
            for (BookInfo bookInfo : bookInfos) {
                if (bookInfo != null) {
                    deleteCoverPageFile(bookInfo);
                    // With a null context the assets check is skipped, so only the covers and the
                    // records are removed.
                    if (context!= null) {
                        if (preloadedBooksManager.isBookFromAssets(context, bookInfo)) {
                            File bookFile = new File(bookInfo.getFilePath());
                            bookFile.delete();
                        }
                    }
                }
            }
            localStorage.removeBooks(bookInfos);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps removeBooksSync; the work runs on whatever scheduler the subscriber chooses.
     */
    public Single<Set<Long>> removeBooks(@NonNull Context context, @NonNull Set<Long> bookIds,
                                         @NonNull StatisticsHelper statisticsHelper) {
        return Single.fromCallable(() -> removeBooksSync(context, bookIds, statisticsHelper));
    }

    /**
     * Only ids returned by getNotDeletedBooksByIds are processed and reported. No match returns an
     * empty set with no statistics, no removal and no event.
     */
    public Set<Long> removeBooksSync(@NonNull Context context, @NonNull Set<Long> bookIds,
                                      @NonNull StatisticsHelper statisticsHelper) {
        List<BookRecord> bookRecords = localStorage.getNotDeletedBooksByIds(bookIds);
        if (bookRecords.isEmpty()) {
            return new HashSet<>();
        }

        HashSet<BookInfo> bookInfos = new HashSet<>();
        HashSet<Long> deletedBookIds = new HashSet<>();

        for (BookRecord record : bookRecords) {
            BookInfo bookInfo = getBookInfo(record);
            bookInfos.add(bookInfo);
            deletedBookIds.add(bookInfo.getId());
            // Statistics are logged before removal, so they are written even if the removal then
            // fails.
            statisticsHelper.logRemoveBookEvent(bookInfo);
        }

        removeBooksInternal(context, bookInfos);

        AfterDeletedBookUpdateEvent bookUpdateEvent =
                new AfterDeletedBookUpdateEvent(deletedBookIds);

        // The event carries every requested id found in storage. A failure inside
        // removeBooksInternal ends the call before it is sent.
        eventManager.getBookUpdateEventPublishSubject().onNext(bookUpdateEvent);

        return deletedBookIds;
    }

    /**
     * Matches the book by file name, not by id.
     */
    public void updateTitleForPreloadedBook(@NonNull String fileName, @NonNull String title) {
        localStorage.updateBookTitleByFileName(fileName, title);
    }

    /**
     * Removes a single book through the same path as a batch; the returned id set is discarded.
     */
    public Completable deleteBook(@NonNull Context context, long bookId,
                                  @NonNull StatisticsHelper statisticsHelper) {
        return Completable.fromAction(() -> removeBooksSync(context, Collections.singleton(bookId), statisticsHelper));
    }

    /**
     * Saves cloud id received from server for a given file.
     *
     * @param fileId       file id
     * @param cloudFileId cloud id received from server
     */
    public boolean saveCloudFileUploaded(@NonNull Long fileId, @NonNull String cloudFileId) {
        return localStorage.saveCloudFileInfo(fileId, cloudFileId);
    }

    public void saveBookFileCloudStatus(@NonNull BookInfo bookInfo,
                                        @NonNull BookCloudFileStatus status) {
        localStorage.saveBookFileCloudStatus(bookInfo.getId(), status);
    }

    /**
     * The in-memory flag changes whatever the storage update returns.
     */
    public void saveBookFileExistsFlag(@NonNull BookInfo bookInfo, boolean flagValue) {
        localStorage.updateBookFileExistsFlag(bookInfo.getId(), flagValue);
        bookInfo.setBookFileExists(flagValue);
    }

    @NonNull
    public Single<List<BookRecord>> getBooksNotExistingInCloud() {
        return localStorage.getBooksNotExistingInCloud();
    }

    @NonNull
    public Single<List<BookRecord>> getBooksWaitingForUpload() {
        return localStorage.getBooksWaitingForUpload();
    }

    public IReaderEngineManager getReaderEngineManager() {
        // Falls back to the regular reader engine when no manager has been selected yet
        if (engineManagers.currentManager == null) {
            engineManagers.currentManager = engineManagers.readerManager;
        }
        return engineManagers.currentManager;
    }

    /**
     * Can be called again: the managers are created only once, but the reader engine is
     * initialised and the reading profiles applied on every call. bindActivity,
     * setColorsForAllEngines and onNewFontAdded use readerManager directly and need this to have
     * run first.
     */
    public void setUpEngineManager(@NonNull Context context, @NonNull UserSettings userSettings) {
        if (engineManagers.readerManager == null) {
            engineManagers.readerManager = new ReaderEngineManager();
        }
        if (engineManagers.pdfManager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            engineManagers.pdfManager = new PdfReaderEngineManager();
        }
        engineManagers.readerManager.initEngine(context, userSettings);
        userSettings.initReadingProfile(context, engineManagers.readerManager);
        if (engineManagers.pdfManager != null) {
            userSettings.initReadingProfile(context, engineManagers.pdfManager);
        }
    }

    /**
     * Only the reader engine reloads fonts; the PDF engine is not notified.
     */
    public void onNewFontAdded() {
        engineManagers.readerManager.reloadFontsList();
    }

    /**
     * Saves the title, authors and the use-info-from-file flag with no cover file and a zero
     * position through the positional flags of updateBookInfo; runs when subscribed.
     */
    public Single<Boolean> updateBookInfoAsync(@NonNull BookInfo bookInfo) {
        return Single.fromCallable(() -> localStorage.updateBookInfo(bookInfo.getId(),
                        bookInfo.getTitle(), bookInfo.getAuthors(), null, 0, true,
                        bookInfo.useBookInfoFromFile(), false, false, false,
                        bookInfo.getCoverPageCloudId()))
                .map(result -> {
                    // The open book holds its own BookInfo, so a successful update to the same id
                    // is copied onto it.
                    if (result && currentBook != null
                            && currentBook.getBookInfo().getId() == bookInfo.getId()) {
                        BookInfo cache = currentBook.getBookInfo();
                        cache.setUseBookInfoFromFile(bookInfo.useBookInfoFromFile());
                        cache.setTitle(bookInfo.getTitle());
                        cache.setAuthors(bookInfo.getAuthors());
                    }
                    return result;
                });
    }

    /**
     * With no colour theme chosen, the engines take the colours of the theme that follows the day
     * or night mode (as the reader does when the night mode changes).
     */
    public void resetColorThemesToDefault(@NonNull Context context, @NonNull UserSettings userSettings) {
        android.content.res.Resources res = context.getResources();
        // The stored index is used unchecked in all four colour arrays, so it must be within each
        // array's bounds.
        int themeIndex = userSettings.loadColorThemeIndex(res);
        setColorsForAllEngines(res.getIntArray(R.array.colors_theme_text)[themeIndex],
                res.getIntArray(R.array.colors_theme_background)[themeIndex],
                res.getIntArray(R.array.colors_theme_selection_color)[themeIndex],
                res.getIntArray(R.array.colors_theme_search_result_color)[themeIndex],
                userSettings.getQuoteColorsByThemeIndex(res, themeIndex));
    }

    /**
     * Sets colors for all underlying engines.
     * @param paperColor color for paper
     * @param textColor color for text
     * @param flyLeavesColor color for margins
     * @param bookStatusBarColor color for status bar during reading
     * @param quoteBackgroundColors available colors for quote backgrounds
     */
    public void setColorsForAllEngines(@ColorInt int paperColor, @ColorInt int textColor,
                                       @ColorInt int flyLeavesColor,
                                       @ColorInt int bookStatusBarColor,
                                       QuoteBackgroundColors quoteBackgroundColors) {
        // The reader manager is used without a null check; the PDF manager gets the same colours
        // only when it exists.
        engineManagers.readerManager.setColors(paperColor, textColor, flyLeavesColor,
                bookStatusBarColor, quoteBackgroundColors);
        if (engineManagers.pdfManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            engineManagers.pdfManager.setColors(paperColor, textColor, flyLeavesColor,
                    bookStatusBarColor, quoteBackgroundColors);
        }
    }

    /**
     * Initialize UI for currently attached activity. Should be called only by hosting activity that
     * this object gets attached.
     *
     * @param activity activity to be attached
     */
    public synchronized void bindActivity(@NonNull Activity activity) {
        // Binding the same activity again does nothing. A different activity makes both engines
        // report to it through a notifier that holds the application context and the activity as
        // listener.
        if (activity.hashCode() != attachedActivityHash) {
            attachedActivityHash = activity.hashCode();
            if (activity instanceof EngBookListener) {
                AlEngineNotifyForUI notifyForUI = new AlEngineNotifyForUI();
                notifyForUI.appInstance = activity.getApplicationContext();
                notifyForUI.hWND = (EngBookListener) activity;
                engineManagers.readerManager.getBookEngine().initializeOwner(notifyForUI);
                if (engineManagers.pdfManager != null
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    engineManagers.pdfManager.getBookEngine().initializeOwner(notifyForUI);
                }
            } else {
                throw new RuntimeException("Activity MUST implement EngBookListener!");
            }
        }
    }

    /**
     * Attempts to free UI resources tied with given activity instance. May do nothing if this
     * activity is no longer attached to this book manager.
     *
     * @param activity activity to be freed
     */
    public synchronized void free(@NonNull Activity activity) {
        // Only the bound activity can release the engines; resetting to -1 makes the next
        // bindActivity initialise them again.
        if (activity.hashCode() == attachedActivityHash) {
            engineManagers.readerManager.getBookEngine().freeOwner();
            if (engineManagers.pdfManager != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                engineManagers.pdfManager.getBookEngine().freeOwner();
            }
            attachedActivityHash = -1;
        }
    }

    public Single<Boolean> removeDefaultCoverIfExists(long bookId, boolean isPreview) {
        return Single.fromCallable(() -> {
            // Only a generated (default) cover is removed, together with its parameters.
            BookInfo bookInfo = getBookById(bookId, false);
            // Returns false when the book is missing or has no default-cover parameters, so a
            // cover supplied by the user is kept.
            if (bookInfo == null || bookInfo.getDefaultCoverParameters() == null) {
                return false;
            }
            removeCoverPage(bookInfo, isPreview);
            updateBookDefaultCoverParams(bookId, null);
            return true;
        });
    }

    /**
     * Get book on given ID from the storage.
     *
     * @param bookId          book local ID
     * @param needLoadAuthors if true authors must be loaded from repository
     * @return book info object or null if the book is not found
     */
    @Nullable
    public BookInfo getBookById(long bookId, boolean needLoadAuthors) {
        BookRecord bookRecord = localStorage.getBookById(bookId);
        if (bookRecord != null) {
            return needLoadAuthors ? getBookInfoWithAuthors(bookRecord) :
                    getBookInfo(bookRecord);
        } else {
            return null;
        }
    }

    /**
     * Raw record without the BookInfo conversion, so forPdfApp and the cloud ids are not set.
     */
    @Nullable
    public BookRecord getBookRecordById(long bookId) {
        return localStorage.getBookById(bookId);
    }

    @NonNull
    @WorkerThread
    public List<BookInfo> getBooksByNameSync(@NonNull List<String> bookNames) {
        final List<BookRecord> bookRecords = localStorage.getBooksByName(bookNames);
        List<BookInfo> bookInfos = new ArrayList<>();
        for (BookRecord bookRecord : bookRecords) {
            bookInfos.add(getBookInfo(bookRecord));
        }

        return bookInfos;
    }

    /**
     * Stamps the book with the current wall-clock time.
     */
    public Observable<Boolean> updateLastActionDate(long bookId) {
        return localStorage.updateLastActionDate(bookId, System.currentTimeMillis());
    }

    @MainThread
    public Completable saveLastActionDateTimeAsync(long bookId, long timeMsec) {
        return localStorage.updateBookReadState(bookId, null, null,
                timeMsec);
    }

    @MainThread
    public Completable saveCurrentBookReadPositionAsync() {
        // Saves only when a book is open and its position is not negative; otherwise a completed
        // Completable is returned and nothing is written.
        if (currentBook != null && currentBook.isOpened() && currentBook.getReadPosition() >= 0) {
            BookInfo bookInfo = currentBook.getBookInfo();
            int readPosition = currentBook.getReadPosition();
            int pageEndPosition = currentBook.getPageEndPosition();
            long currentTimeMillis = System.currentTimeMillis();
            // The in-memory position changes before the write, so it holds the new value even if
            // the write fails.
            bookInfo.setReadPosition(readPosition);
            return localStorage.updateBookReadState(bookInfo.getId(), readPosition, pageEndPosition,
                    currentTimeMillis);
        }
        return Completable.complete();
    }

    /**
     * Authors are loaded with a separate query for each record.
     */
    public Single<List<BookInfo>> getBookInfosByIds(@NonNull Set<Long> ids) {
        return Single.fromCallable(() -> localStorage.getBooksByIds(ids)).map(records -> {
                    final List<BookInfo> bookInfos = new ArrayList<>();
                    for (BookRecord record : records) {
                        bookInfos.add(getBookInfoWithAuthors(record));
                    }
                    return bookInfos;
                });
    }

    public Single<List<BookSearchHistory>> getLimitedSearchHistoryForBook(long bookId) {
        return localStorage.getLimitedSearchHistoryForBook(bookId);
    }

    public Single<List<BookSearchHistory>> updateOrCreateBookSearchHistoryObject(long bookId,
                                                                                 @NonNull String searchString) {
        return localStorage.updateOrCreateBookSearchHistoryObject(bookId, searchString);
    }

    @NonNull
    @WorkerThread
    public List<BookInfo> getBookList() {
        // Default list: no sort mode, no filter, counts of zero, authors loaded and selected books
        // on top.
        return queryBookInfos(0, 0, null, null, false,
                true, true);
    }

    public Single<List<BookInfo>> getBookListForTargetShelf(@Nullable BookListSortMode listSortModeFilter,
                                                            @Nullable String bookFilterPattern,
                                                            boolean selectedOnTop,
                                                            boolean sortAsc,
                                                            long shelfId, int selectedBookCount,
                                                            int totalBookCount) {
        // Storage receives totalBookCount before selectedBookCount, the same order queryBookInfos
        // uses.
        return Single.fromCallable(() -> toBookInfos(localStorage.getBooksForTargetShelf(listSortModeFilter,
                bookFilterPattern, selectedOnTop, sortAsc, shelfId,
                totalBookCount, selectedBookCount)));
    }

    public Single<List<BookInfo>> getBookListAsync(@Nullable BookListSortMode listSortModeFilter,
                                                   @Nullable String bookFilterPattern,
                                                   boolean selectedOnTop,
                                                   boolean sortAsc,
                                                   boolean includeBooksWithNoFile,
                                                   int bookCount) {
        // fromCallable rejects a null result, so if getBookListSync returns null after an
        // exception the Single fails with a NullPointerException.
        return Single.fromCallable(() -> getBookListSync(listSortModeFilter, bookFilterPattern,
                selectedOnTop, sortAsc, includeBooksWithNoFile, bookCount));
    }

    @NonNull
    public Set<Long> getBooksIdsExceptSelected(@NonNull Set<Long> selectedBookIds,
                                               boolean bookCloudFilterFlag,
                                               boolean isPageLoaded) {
        // No shelf filter is passed, so the result spans the whole library.
        final List<BookRecord> records =
                localStorage.getExistingBooksByIdsExceptSelected(selectedBookIds,
                        null, bookCloudFilterFlag, isPageLoaded);
        Set<Long> result = new HashSet<>();
        for (BookRecord record : records) {
            result.add(record.getId());
        }
        return result;
    }

    public Single<Boolean> synchronizeBookDetails() {
        // True when no book is current, as refreshBookDetails answers for a book not opened.
        return Single.fromCallable(() -> currentBook == null
                || bookDetailsCollector.refreshBookDetails(currentBook));
    }

    /**
     * Does nothing and never calls the listener when no book is open. The book is captured first
     * so a later change of currentBook does not affect the running refresh. Work runs on io and
     * the result on the main thread; a non-Exception Throwable is wrapped in an Exception.
     */
    @MainThread
    public void synchronizeBookDetailsAsync(
            @NonNull ICompletionResultExcListener<Boolean> completionResultListener) {
        if (currentBook != null) {
            final Book book = currentBook;
            disposables.add(Single.fromCallable(() -> bookDetailsCollector.refreshBookDetails(book))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> completionResultListener.onComplete(result, null),
                            error -> completionResultListener.onComplete(null,
                                    error instanceof Exception ? (Exception) error : new Exception(error))));
        }
    }

    /**
     * Returns how many books received a cover and new metadata. Each book selects its engine
     * manager, which leaves the selected manager changed when the method returns.
     */
    public int updateBooksWithPreviewCoversToFullSizedCovers() {
        List<BookRecord> bookRecords = localStorage.findDownloadedBooksWithPreviewCovers();
        if (bookRecords == null || bookRecords.isEmpty()) {
            return 0;
        }
        List<BookInfo> bookInfos = new ArrayList<>();
        for (BookRecord bookRecord : bookRecords) {
            bookInfos.add(getBookInfo(bookRecord));
        }

        if (bookInfos.isEmpty()) {
            return 0;
        }

        int updatedCount = 0;
        for (BookInfo bookInfo : bookInfos) {
            engineManagers.selectManagerForBook(bookInfo);
            IBookEngine bookEngine = getBookEngine();
            boolean isBookUpdated = false;
            // Only books missing authors or a cover are scanned; the others are counted as not
            // updated.
            if (bookInfo.getAuthors() == null || bookInfo.getAuthors().size() == 0
                    || bookInfo.getCoverPage() == null) {
                AlBookOptions options = new AlBookOptions();
                options.needCoverData = true;
                AlBookProperties properties;
                try {
                    properties = bookEngine.scanMetaData(bookInfo.getFilePath(), options, null);
                } catch (Exception e) {
                    new StatisticsHelper()
                            .logError("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0441\u043a\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0438 \u0434\u043e\u0431\u0430\u0432\u043b\u044f\u0435\u043c\u043e\u0439 \u043a\u043d\u0438\u0433\u0438",
                                    bookInfo, e);
                    // A failed scan is logged and the book is skipped.
                    properties = null;
                }
                if (properties != null) {
                    File coverPage = bookDetailsCollector.saveCoverFromProperties(bookInfo, properties);
                    if (coverPage != null) {
                        bookInfo.setCoverPage(coverPage.getPath());
                        // The scanned size becomes the max read position stored with the new
                        // cover.
                        int size = properties.size;
                        bookInfo.setMaxReadPosition(size);
                        List<String> authors = null;
                        // Authors go to storage only when the book uses the info from its file;
                        // otherwise null is passed.
                        if (bookInfo.useBookInfoFromFile()) {
                            authors = bookInfo.getAuthors();
                        }
                        bookDetailsCollector.localStorage.updateBookInfo(bookInfo.getId(),
                                bookInfo.getTitle(), authors, coverPage, size, false, false, true, true,
                                OldEngineMetadataUpdater.shouldUpdateMetadata(bookInfo),
                                bookInfo.getCoverPageCloudId());
                        bookDetailsCollector.localStorage.updateHasFullSizedCoverFlag(bookInfo);
                        isBookUpdated = true;
                    }
                }
            }
            if (isBookUpdated) {
                updatedCount++;
            }
        }

        return updatedCount;
    }

    /**
     * Deferred; runs on the subscriber's scheduler.
     */
    public Single<List<BookInfo>> requestBookList(int selectedBookCount, int totalBookCount,
                                                  @Nullable BookListSortMode sortModeFilter,
                                                  @Nullable String bookFilterPattern,
                                                  boolean onlyDownloadedFiles,
                                                  boolean needLoadAuthors,
                                                  boolean selectedOnTop) {
        return Single.fromCallable(() -> queryBookInfos(selectedBookCount, totalBookCount,
                sortModeFilter, bookFilterPattern, onlyDownloadedFiles,
                needLoadAuthors, selectedOnTop));
    }

    /**
     * Returns null if queryBookInfos throws, so callers must check for null. maxCount is passed as
     * the total count with zero selected books.
     */
    @Nullable
    @WorkerThread
    public List<BookInfo> getBookListSync(@Nullable BookListSortMode sortModeFilter,
                                          @Nullable String bookFilterPattern,
                                          boolean onlyDownloadedFiles,
                                          boolean needLoadAuthors,
                                          boolean selectedOnTop, int maxCount) {
        List<BookInfo> books = null;

        try {
            books = queryBookInfos(0, maxCount, sortModeFilter,
                    bookFilterPattern, onlyDownloadedFiles, needLoadAuthors,
                    selectedOnTop);

            // Mark books that can be handled by the PDF engine.
            for (BookInfo book : books) {
                if (pdfAppParams.canHandleFileType(book)) {
                    book.forPdfApp = true;
                }
            }
        } catch (Exception ignored) {
        }

        return books;
    }

    public Single<Long> getMissingBooksCount() {
        return localStorage.getMissingBooksCount();
    }

    public Single<Set<Long>> getMissingBooksIds() {
        return localStorage.getMissingBooksIds();
    }

    public Observable<Bookmark> addBookmark(@NonNull Context context, @NonNull Book book) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(defaultDateFormat, Locale.US);
        String date = simpleDateFormat.format(System.currentTimeMillis());

        // Default title is the resource string filled with the formatted current date.
        String bookmarkTitle = context.getResources().getString(R.string.bookmark_defult_title,
                date);

        int currentChapterIndex;
        String chapterName = "";

        // The chapter name stays empty when the book has no chapters or the current index is out
        // of range.
        if (book.chapters.size() > 0) {
            currentChapterIndex = book.getCurrentChapterIndex();
            if (currentChapterIndex >= 0 && currentChapterIndex < book.chapters.size()) {
                chapterName = book.chapters.get(currentChapterIndex).name;
            }
        }

        return bookInfoStorage.addBookmark(book.getBookInfo().getId(),
                book.getReadPosition(), chapterName,
                bookmarkTitle)
                .map(bookmark -> {
                    // Runs after storage emits the saved bookmark, so the in-memory list only
                    // gains bookmarks that were stored.
                    book.bookmarks.add(bookmark);
                    // Kept in position order, as Book.addQuote keeps quotes: the page's bookmark
                    // lookups stop at the first one past the page.
                    Collections.sort(book.bookmarks, (first, second) -> Integer.compare(first.getPosition(), second.getPosition()));
                    return bookmark;
                });
    }

    public Single<QuoteColor> getLastUsedQuoteColor() {
        return localStorage.getLastUsedQuoteColor();
    }

    public Single<Quote> addQuote(@NonNull Book book, @NonNull QuoteColor quoteColor,
                                  int startPositionIncludingLastPageLine,
                                  int endPositionIncludingLastPageLine, @NonNull String quoteText,
                                  @Nullable String comment) {
        // A null comment is stored as an empty string; the quote joins the book's list only after
        // it is saved.
        return bookInfoStorage.addQuote(book.getBookInfo().getId(), quoteColor,
                startPositionIncludingLastPageLine, endPositionIncludingLastPageLine,
                quoteText, comment == null ? "" : comment)
                .map(quote -> {
                    book.addQuote(quote);
                    return quote;
                });
    }

    public Observable<Long> removeQuote(@NonNull Book book, long quoteIdToRemove) {
        return bookInfoStorage.removeQuote(quoteIdToRemove)
                .map(removed -> {
                    // The in-memory quote is removed only after storage emits.
                    book.removeQuoteById(quoteIdToRemove);
                    return removed;
                });
    }

    public Observable<Quote> updateQuote(@NonNull Book book, long quoteIdToUpdate,
                                         int startPositionIncludingLastPageLine,
                                         int endPositionIncludingLastPageLine,
                                         @NonNull String quoteText, @Nullable String comment) {
        return bookInfoStorage.updateQuote(quoteIdToUpdate,
                startPositionIncludingLastPageLine, endPositionIncludingLastPageLine,
                quoteText, comment == null ? "" : comment)
                .map(quote -> {
                    // Removed and added again, so Book.addQuote places the updated quote by its
                    // new positions.
                    book.removeQuoteById(quoteIdToUpdate);
                    book.addQuote(quote);
                    return quote;
                });
    }

    public Observable<Quote> updateQuote(@NonNull Quote quote, @NonNull Book book) {
        return bookInfoStorage.updateQuote(quote)
                .map(savedQuote -> {
                    // Same remove-then-add as the other updateQuote, keyed by the id of the saved
                    // quote.
                    book.removeQuoteById(savedQuote.getId());
                    book.addQuote(savedQuote);
                    return savedQuote;
                });
    }

    public Observable<Long> removeBookmark(@NonNull Book book, long bookmarkIdToRemove) {
        return bookInfoStorage.removeBookmark(bookmarkIdToRemove)
                .map(removed -> {
                    // Removes every bookmark with the id and keeps the order of the rest.
                    for (Iterator<Bookmark> iterator = book.bookmarks.iterator(); iterator.hasNext(); ) {
                        if (iterator.next().getId() == bookmarkIdToRemove) {
                            iterator.remove();
                        }
                    }
                    return removed;
                });
    }

    public Observable<Bookmark> saveBookmark(@NonNull Book book, @NonNull Bookmark bookmark) {
        return bookInfoStorage.updateBookmark(bookmark)
                .map(savedBookmark -> {
                    // Replaces the bookmark in place without sorting again, so a changed position
                    // keeps the old place in the list.
                    for (int i = 0; i < book.bookmarks.size(); i++) {
                        if (book.bookmarks.get(i).getId().equals(savedBookmark.getId())) {
                            book.bookmarks.set(i, savedBookmark);
                        }
                    }
                    return savedBookmark;
                });
    }

    @WorkerThread
    public void loadUserDataForBook(@NonNull BookInfoWithUserData bookInfo) {
        List<Quote> quotes = bookInfoStorage.loadQuotes(bookInfo.getId());
        List<Bookmark> bookmarks = bookInfoStorage.loadBookmarks(bookInfo.getId());

        bookInfo.setBookmarks(bookmarks);
        bookInfo.setQuotes(quotes);
    }

    public Single<Long> getBooksCountForShelf(boolean bookCloudFilterFlag, boolean isPageLoaded, long shelfId) {
        return localStorage.getBooksCountForShelf(bookCloudFilterFlag,
                isPageLoaded, shelfId);
    }

    public Single<Boolean> updateFinishedBooksFlag(Set<Long> bookIds, @Nullable Long shelfId) {
        return localStorage.updateFinishedBookFlag(bookIds, shelfId);
    }

    /**
     * Plain field, not volatile; written by the UI and read in engBookGetMessage.
     */
    public void setReaderOpened(boolean readerOpened) {
        this.readerOpened = readerOpened;
    }

    public boolean isReaderOpened() {
        return readerOpened;
    }


    public Single<Long> getOverallBooksCount(boolean markedAsDeleted,
                                             boolean onlyDownloadedFiles,
                                             boolean countExcluded) {
        return localStorage.getOverallBooksCount(markedAsDeleted, onlyDownloadedFiles,
                countExcluded);
    }

    @NonNull
    @WorkerThread
    public final List<BookInfo> queryBookInfos(int selectedBookCount, int totalBookCount,
                                          @Nullable BookListSortMode sortModeFilter,
                                          @Nullable String bookFilterPattern,
                                          boolean onlyDownloadedFiles, boolean needLoadAuthors,
                                          boolean selectedOnTop) {
                // Storage takes totalBookCount before selectedBookCount, the reverse of this
                // method's parameter order.
                return toBookInfos(localStorage.getBooks(sortModeFilter,
                        bookFilterPattern, onlyDownloadedFiles,
                        needLoadAuthors, selectedOnTop, totalBookCount, selectedBookCount));
    }

    public Single<Set<Long>> markBooksAsDeletedExceptSelected(boolean onlyParentFolder,
                                                              @NonNull Set<Long> selectedBookIds,
                                                              @Nullable Long shelfId,
                                                              boolean bookCloudFilterFlag,
                                                              boolean isPageLoaded) {
        // onlyParentFolder is passed on as the deleted flag to write; the chosen books are every
        // matching book except the selected ones.
        return markBooksDeletedInternal(onlyParentFolder, selectedBookIds, shelfId, true,
                bookCloudFilterFlag, isPageLoaded);
    }

    public Single<Set<Long>> markBooksAsDeleted(boolean onSelectedBooks,
                                                @NonNull Set<Long> booksIds,
                                                @Nullable Long shelfIdFilter) {
        // With allExceptSelected false, the cloud filter and page-loaded flags passed here are not
        // used.
        return markBooksDeletedInternal(onSelectedBooks, booksIds,
                shelfIdFilter, false, true, true);
    }

    public final Single<Set<Long>> markBooksDeletedInternal(boolean onSelectedBooks,
                                                       @NonNull Set<Long> selectedBookIds,
                                                       @Nullable Long shelfIdFilter,
                                                       @Nullable Boolean allExceptSelected,
                                                       boolean bookCloudFilterFlag,
                                                       boolean isPageLoaded) {
        // onSelectedBooks is the flag written: true marks the books as deleted, false restores them.
        return Single.fromCallable(() -> {
            Set<Long> bookIds = selectedBookIds;
            // A null Boolean counts as false. Example: selected {3} with storage returning books
            // 1, 2 and 4 gives {1, 2, 4} as the ids written and returned.
            if (Boolean.TRUE.equals(allExceptSelected)) {
                bookIds = new HashSet<>();
                for (BookRecord record : localStorage.getExistingBooksByIdsExceptSelected(
                        selectedBookIds, shelfIdFilter, bookCloudFilterFlag, isPageLoaded)) {
                    bookIds.add(record.getId());
                }
            }
            localStorage.markBooksAsDeleted(bookIds, onSelectedBooks);
            // Marking sends an event that carries the ids; restoring sends a plain restored event
            // without them.
            eventManager.getBookUpdateEventPublishSubject().onNext(onSelectedBooks
                    ? new AfterMarkAsDeletedBookUpdateEvent(bookIds)
                    : (BookUpdateEvent) () -> BookUpdateEventType.BOOKS_RESTORED_FROM_DELETED);
            return bookIds;
        });
    }

    @MainThread
    public Completable removeMarkedAsDeletedBooks() {
        // Deferred; the deletion runs only when the Completable is subscribed.
        return Completable.fromAction(localStorage::deleteMarkedAsDeletedBooks);
    }

    public PublishSubject<ShelfUpdateEvent> getShelfEventPublisher() {
        return eventManager.getShelfEventSubject();
    }

    public PublishSubject<UiChangeInfo> getUiChangeInfoSubject() {
        return eventManager.getUiChangeInfoSubject();
    }

    public PublishSubject<Boolean> getRedrawnPublisher() {
        return eventManager.getBookViewerRedrawnSubject();
    }

    public String getCoverPagesLocationPath() {
        return coverPagesPath;
    }

    public void onBookListPageSuccessfullyLoaded() {
        // Asks the main presenter to show the new sync dialog if it needs to.
        eventManager.getMainPresenterEventSubject()
                .onNext(MainPresenterEvent.ShowNewSyncDialogIfNecessary.INSTANCE);
    }

    @NonNull
    @WorkerThread
    public BookInfo replaceFile(@NonNull BookInfo bookInfo, @NonNull File file) {
        // Storage is updated first; the open book's BookInfo and the given BookInfo get the new
        // path only on success. The same object is returned even when storage fails.
        String filePath = file.getPath();
        boolean isUpdateSuccessful = localStorage.replaceFile(bookInfo.getId(),
                filePath);

        if (isUpdateSuccessful) {
            //We need to set new file path for currently opened book
            if (currentBook != null) {
                if (currentBook.getBookInfo().getId() == bookInfo.getId()) {
                    currentBook.getBookInfo().setFilePath(filePath);
                }
            }

            bookInfo.setFilePath(filePath);
        }

        return bookInfo;
    }

    /**
     * Open book for reading. The engine reports the result of opening through
     * {@link #engBookGetMessage}.
     *
     * @param bookInfo information on book to be opened
     * @return {@link Book} instance that can be used for querying and navigation within the book,
     * or null if the engine failed to open it.
     * @throws FileNotFoundException if this book not exists in file system
     */
    public Book openBook(@NonNull BookInfo bookInfo) throws FileNotFoundException {
        // The manager is chosen before the file check, so a missing file still leaves it switched
        // to this book's manager.
        engineManagers.selectManagerForBook(bookInfo);

        File bookFile = new File(bookInfo.getFilePath());

        if (!(bookFile.exists() || bookFile.canRead())) {
            throw new FileNotFoundException();
        }

        // An open book is reused only when its info content and file path both match; its loaded
        // bookmarks and quotes are then kept.
        if (currentBook != null) {
            if (!currentBook.getBookInfo().isTheSameInfoContent(bookInfo) ||
                !currentBook.getBookInfo().getFilePath().equals(bookInfo.getFilePath())) {
                currentBook = null;
            }
        }

        if (currentBook == null) {
            engineManagers.selectManagerForBook(bookInfo);
            currentBook = new Book(bookInfo, getReaderEngineManager().getBookEngine());
            // The book's stored bookmarks and quotes come with it (migration and the lists read them).
            currentBook.loadBookmarks(bookInfoStorage);
            currentBook.loadQuotes(bookInfoStorage);
        }

        // Uses the manager selected above for this book; a false result drops the book and the
        // method returns null.
        if (!getReaderEngineManager().openBook(currentBook)) {
            currentBook = null;
        }

        if (currentBook != null) {
            // Set only after a successful open.
            currentBook.filterContent = true;
        }

        return currentBook;
    }

    @Nullable
    public Book getCurrentBook() {
        return currentBook;
    }

    public boolean shouldRestartAppOnOpenBookError() {
        // True only on API 21 to 27 when a PDF manager exists and its engine has recorded a first
        // file error. The cast requires that engine to be a PdfBookEngine, or a ClassCastException
        // is thrown.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                && engineManagers.pdfManager != null
                && !((PdfBookEngine) engineManagers.pdfManager.getBookEngine()).
                getFirstSeenFileError().isEmpty();
    }

    @Override
    public synchronized void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result) {
        // Notifications arriving while no book is open are ignored, and so are ids other than
        // OPENBOOK and NEEDREDRAW.
        if (currentBook != null) {
            boolean checkResult = (result == EngBookMyType.TAL_NOTIFY_RESULT.OK);
            if (id == EngBookMyType.TAL_NOTIFY_ID.OPENBOOK) {
                // The opened flag is written under the book's own lock as well as this manager's.
                synchronized (currentBook) {
                    currentBook.opened = checkResult;
                }
                if (checkResult) {
                    final BookInfo bookInfo = currentBook.getBookInfo();
                    // A saved position of 0 means the start of the book, so no navigation is
                    // needed.
                    if (bookInfo.getReadPosition() > 0) {
                        currentBook.navigateToPosition(
                                new ReadProgressInfo(bookInfo.getReadPosition(),
                                        TypeInteraction.BY_OTHER_REASON), false, false);
                    }
                }
            } else if (id == EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW) {
                // A successful redraw updates the read position only when the book is open and the
                // reader screen is showing.
                if (checkResult) {
                    if (currentBook.isOpened()) {
                        if (isReaderOpened()) {
                            currentBook.updateReadPosition();
                        }
                    }
                }
            }
        }
    }

}
