/*
 * Manages the book library over local storage and a shared reader engine. It loads BookInfo lists
 * from LocalStorage, optionally filtered and sorted, and keeps them in a list field and an
 * id-keyed cache. It adds, removes and re-paths books, and opens a single current Book on the
 * engine. The list, the cache and currentBook are shared state: clearBookListCache drops the first
 * two, and openBook, addBookFromPath and synchronizeBookDetailsAsync call it so the next load
 * rereads storage. An activity is attached with bindActivity before the engine is used and
 * released with free, while engBookGetMessage finishes opening and restores the saved read
 * position. Subclasses supply getBookInfo to turn a stored record into a BookInfo.
 */
package com.zalratec.books.data.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LongSparseArray;

import com.obrovex.engbook.bookobj.AlBookEng;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.AlFileDecrypt;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.ICompletionResultExcListener;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.PdfAppParams;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.BookInfoSqliteStorage;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.preloadedbooks.PreloadedBooksManager;
import com.zalratec.books.gui.adapters.viewholders.QuoteColor;
import com.zalratec.books.utils.Prefs;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BookDetailsSynchronizer;
import unnamed.BookInfoUpdateTask;

/**
 * As an EngBookListener it takes engine notifications through engBookGetMessage. Subclasses must
 * implement getBookInfo, and may override setupEngineForBook and getFileDecryptForBook.
 */
public abstract class BookManagerCommon implements EngBookListener {
    private static final String TAG = "BookManagerCommon";
    /**
     * Name of the folder under the app's files directory that holds cover images; the constructor
     * creates it when it is missing.
     */
    public static final String COVER_PAGES_SUBFOLDER_NAME = "coverpages";
    public static final String BOOKS_SUBFOLDER_NAME = "books";

    /**
     * Absolute path of the cover folder, handed to PreloadedBooksManager and to each
     * BookDetailsCollector.
     */
    protected final String coverPagesLocationPath;
    protected final LocalStorage localStorage;
    /**
     * Holds quotes and bookmarks: every quote and bookmark method passes it to Book, and
     * loadUserDataForBook reads from it directly.
     */
    @NonNull
    private final BookInfoSqliteStorage bookInfoStorage;
    /**
     * Used only in onBookListLoaded, to post the listener call onto the handler's thread.
     */
    private final Handler handler;
    /**
     * One engine, profile and set of open options, shared by every book this manager opens.
     */
    protected final ReaderEngineManager readerEngineManager = new ReaderEngineManager();
    final PreloadedBooksManager preloadedBooksManager;
    final PdfAppParams pdfAppParams;
    /**
     * Collects the subscriptions started by removeBooksAsync and synchronizeBookDetailsAsync.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Maps book id to BookInfo. It is filled by loadBookList and onBookListLoaded, loses single
     * entries in removeBooksAsync, and is emptied by clearBookListCache or a failed load. Loads
     * add entries without clearing it first.
     */
    @NonNull
    private final LongSparseArray<BookInfo> bookCache = new LongSparseArray<>();
    /**
     * Hash of the attached activity, with -1 meaning none. It is volatile so reads outside the
     * synchronized bindActivity and free see the latest value.
     */
    private volatile int boundActivityHash = -1;
    /**
     * Caller's deploy callback. It is set by deployPreloadedBooksAsync, fired and cleared by
     * notifyDeployFinished, and dropped by free so a released activity is not called back.
     */
    private ICompletionEventListener deployListener;
    /**
     * The one open book. openBook replaces it when the content differs and sets it to null when
     * opening fails; closeBook leaves it set.
     */
    private Book currentBook;
    /**
     * Last loaded list; null means not loaded yet, cleared, or the last load failed.
     */
    @Nullable
    private List<BookInfo> books;

    /**
     * The cover folder path is derived from the files directory before any helper is built,
     * because PreloadedBooksManager needs it.
     */
    BookManagerCommon(@NonNull Context context, @NonNull Prefs prefs,
                      @NonNull final LocalStorage localStorage, @NonNull Handler handler) {
        this.localStorage = localStorage;
        this.handler = handler;
        final File coverPagesLocation = new File(context.getFilesDir(), BookManagerCommon.COVER_PAGES_SUBFOLDER_NAME);
        coverPagesLocationPath = coverPagesLocation.getPath();
        pdfAppParams = new PdfAppParams(context);

        // Creates the folder when it is absent or unreadable. A failed mkdirs does not stop
        // construction, so later cover writes may fail instead.
        if (!coverPagesLocation.exists() || !coverPagesLocation.canRead()) {
            if (!coverPagesLocation.mkdirs()) {
                new StringBuilder("Failed to create directories: ").append(coverPagesLocation.getPath());
            }
        }

        // PreloadedBooksManager receives this before bookInfoStorage is assigned, so anything it
        // calls back on this during construction still sees that field unset.
        preloadedBooksManager = new PreloadedBooksManager(this, prefs, coverPagesLocationPath);
        bookInfoStorage = new BookInfoSqliteStorage(context, localStorage);
        // Each construction gives localStorage a fresh subject for sync trigger events.
        localStorage.setSyncTriggerEventPublishSubject(PublishSubject.create());
    }

    /**
     * Subclasses map a stored record to a BookInfo. Callers pass null when a lookup or insert
     * found nothing, so implementations must accept null and may return null.
     */
    @Nullable
    protected abstract BookInfo getBookInfo(@Nullable BookRecord bookRecord);

    /**
     * The Observable is cold: the load runs on each subscription, on whatever scheduler the
     * subscriber picks. A failed load returns null, which RxJava 2's fromCallable reports as an
     * error rather than an emission.
     */
    @MainThread
    public Observable<List<BookInfo>> getBookListAsync(final Context context, @Nullable final BookListSortMode sortMode,
                                                       @Nullable final String filterQuery, final boolean ignoreArchived) {
        return Observable.fromCallable(() -> fetchBookList(context, sortMode, filterQuery, ignoreArchived));
    }

    private List fetchBookList(Context context, BookListSortMode sortMode, String filterQuery, boolean ignoreArchived) throws Exception {
        return loadBookList(context, sortMode, filterQuery, ignoreArchived);
    }

    /**
     * Stores the loaded list of books and caches it
     * @param books  the list of books. Can be <b>null</b> in case of an error
     * @param listener event listener
     */
    @WorkerThread
    protected void onBookListLoaded(@Nullable List<BookInfo> books,
                                    @Nullable ICompletionResultListener<List<BookInfo>> listener) {
        // The field is replaced even by null, but the cache is not cleared first, so ids missing
        // from the new list stay cached.
        this.books = books;

        if (this.books != null) {
            for (BookInfo info : this.books) {
                bookCache.put(info.getId(), info);
            }
        }

        // The listener runs later on the handler's thread, after this method returns, and receives
        // the same list, which may be null.
        if (listener != null) {
            handler.post(() -> notifyListener(listener, books));
        }
    }

    private static void notifyListener(ICompletionResultListener<List<BookInfo>> listener, List<BookInfo> result) {
        listener.onComplete(result);
    }

    /**
     * Loads the list of books and caches it. Works in a worker thread
     * @param context      Context object
     * @param sortMode     book list sort mode
     * @param filterQuery  book title or author filter for search purposes
     * @param ignoreArchived  don't include archived books in the list
     */
    @Nullable
    @WorkerThread
    final List<BookInfo> loadBookList(@NonNull Context context, @Nullable BookListSortMode sortMode,
                                        @Nullable String filterQuery, boolean ignoreArchived) {
        // Stays null only if queryBookList itself throws. If a later step throws, this list is
        // still returned even though the fields were reset.
        List<BookInfo> bookList = null;

        try {
            bookList = queryBookList(context, sortMode, filterQuery, ignoreArchived);

            // The field is set before the loop, so the list is shared with other readers while the
            // per-book flags are still being written.
            books = bookList;

            for (BookInfo b : books) {
                // The flag is only ever set to true here, never reset, so a book keeps it for as
                // long as this BookInfo object lives.
                if (pdfAppParams.canHandleFileType(b.getFileExtension())) {
                    b.openableByPdfApp = true;
                }

                bookCache.put(b.getId(), b);
            }

            // The open book's BookInfo can hold a newer read position than the stored row. For
            // example, if storage says 120 and the reader is at 450, the cached entry is set to
            // 450 so the list shows current progress.
            Book currentBook = getCurrentBook();

            if (currentBook != null && currentBook.isOpened()) {
                BookInfo fromDb = currentBook.getBookInfo();
                BookInfo fromCache = bookCache.get(fromDb.getId());

                if (fromCache != null) {
                    fromCache.setReadPosition(fromDb.getReadPosition());
                }
            }
        } catch (Exception x) {
            // Any failure leaves both the list and the cache empty, so nothing stale is served
            // after a partial load.
            books = null;
            bookCache.clear();
        }

        return bookList;
    }

    /**
     * Always reads storage and ignores the cache. No authors or history are attached, and a
     * missing record reaches getBookInfo as null.
     */
    @Nullable
    public BookInfo getBookById(Context context, long bookId) {
        return getBookInfo(localStorage.getBookById(context, bookId));
    }

    /**
     * Builds a full entry with author names and the limited search history; it returns null when
     * no record exists.
     */
    @Nullable
    public BookInfo getBookWithAuthorsById(Context context, long bookId) {
        BookRecord bookRecord = localStorage.getBookById(context, bookId);

        return bookRecord != null
                ? createBookInfoWithHistory(
                        bookRecord,
                        localStorage.getAuthorsForBook(context, bookRecord.getId()),
                        toSearchHistoryElements(localStorage.getLimitedSearchHistoryForBook(context, bookRecord.getId())))
                : null;
    }

    /**
     * Reads the cache only. It returns null before any load, after clearBookListCache, or once
     * removeBooksAsync has dropped the id.
     */
    @Nullable
    public BookInfo getCachedBookById(long bookId) {
        return bookCache.get(bookId);
    }

    @SuppressLint("CheckResult")
    @MainThread
    public void removeBooksAsync(Context context, @NonNull final Set<BookInfo> bookRecords,
                                @Nullable final ICompletionEventListener listener) {
        // The list and cache are updated on the calling thread before the storage work starts, so
        // the UI loses the books at once. List removal depends on BookInfo equality, while cache
        // removal uses the id.
        for (BookInfo info : bookRecords) {
            if (books != null) {
                books.remove(info);
            }

            bookCache.remove(info.getId());
        }

        // The work runs on the io scheduler and the result arrives on the main thread. On error
        // the listener is never called and the list cache is cleared so the next load rereads
        // storage. removeBooks rethrows its exceptions, so a failure reaches the error handler.
        disposables.add(Single.fromCallable(()->removeBooksForResult(context, bookRecords))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyBooksRemoved(listener, result), throwable -> {
                    clearBookListCache();
                    logRemoveError(throwable);
                }));
    }

    /**
     * Returns a non-null Boolean because RxJava 2 forbids null values in a Single; the value
     * itself carries no information.
     */
    private Boolean removeBooksForResult(Context context, Set bookRecords) throws Exception {
        removeBooks(context, bookRecords);

        return Boolean.TRUE;
    }

    /**
     * The Boolean is ignored and the listener is optional.
     */
    private static void notifyBooksRemoved(ICompletionEventListener listener, Boolean result) throws Exception {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private static void logRemoveError(Throwable throwable) throws Exception {
        new StringBuilder().append("Error happened while removing books: ").append(throwable.getMessage());
    }

    /**
     * Wraps the single book in a mutable set so both paths share one removal routine.
     */
    @MainThread
    public void removeBookAsync(Context context, @NonNull final BookInfo bookRecord,
                                @Nullable final ICompletionEventListener listener) {
        removeBooksAsync(context, new HashSet<>(Collections.singleton(bookRecord)), listener);
    }


    /**
     * Runs in the worker thread
     * @param bookRecords books to delete
     */
    @WorkerThread
    void removeBooks(Context context, @NonNull Set<BookInfo> bookRecords) {
        // Exceptions are rethrown to the caller. If deleting a file throws, localStorage.removeBooks
        // is never reached for any book in the set.
        try {

            // Null entries skip file deletion but are still passed to storage. The cover image is
            // deleted for every book; the book file itself is deleted only when isBookFromAssets
            // reports it.
            for (BookInfo item : bookRecords) {
                if (item != null) {
                    deleteCoverPageFile(item);

                    // With a null context the asset check is skipped and no book file is deleted;
                    // only covers and storage rows are handled.
                    if (context != null && isBookFromAssets(context, item)) {
                        File f = new File(item.getFilePath());

                        if (!f.delete()) {
                            new StringBuilder().append("removeBook: failed to delete file: '").append(f.getPath()).append("'");
                        }
                    }
                }
            }

            // Storage is called once for the whole set, after every file has been handled.
            localStorage.removeBooks(context, bookRecords);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public ReaderEngineManager getReaderEngineManager() {
        return readerEngineManager;
    }

    /**
     * Returns the engine shared by every book; there is no per-book engine.
     */
    public AlBookEng getBookEngine() {
        return getReaderEngineManager().bookEngine;
    }

    @NonNull
    public LocalStorage getLocalStorage() {
        return localStorage;
    }

    /**
     * Returns null by default, which means no decryption; subclasses may return a decryptor for
     * protected books.
     */
    @Nullable
    public AlFileDecrypt getFileDecryptForBook(@NonNull BookInfo info) {
        return null;
    }

    @Nullable
    public Book getCurrentBook() {
        return currentBook;
    }

    @Nullable
    public List<BookInfo> getBooks() {
        return books;
    }

    public String getCoverPagesLocationPath() {
        return coverPagesLocationPath;
    }
    
    /**
     * Clears the list cache first, so the next list load rereads storage, including positions
     * saved while reading.
     */
    public Book openBook(@NonNull BookInfo info) throws FileNotFoundException {
        clearBookListCache();

        int boundActivityHashCache = boundActivityHash;

        File f = new File(info.getFilePath());

        // When the file check fails, FileNotFoundException is thrown before anything changes on
        // the engine or in currentBook.
        if (f.exists() || f.canRead()) {
            // Prepares openOptions before the Book is created and opened, because open reads them.
            setupEngineForBook(info);

            // Keeps the existing Book when isTheSameInfoContent matches, which keeps its state
            // across reopening; otherwise a new Book is bound to the shared engine.
            if (currentBook == null ||
                    !currentBook.getBookInfo().isTheSameInfoContent(info)) {
                currentBook = new Book(info, readerEngineManager.bookEngine);
            }

            // The profile is applied to the engine on every open, so profile changes made between
            // opens take effect.
            readerEngineManager.bookEngine.setNewProfileParameters(readerEngineManager.profile);

            // A false result clears currentBook, and the method returns null. The outcome of an
            // asynchronous open arrives later in engBookGetMessage.
            if (!currentBook.open(readerEngineManager.openOptions)) {
                new StringBuilder().append("Failed to reopen book: ").append(currentBook.getBookInfo().getDescription());

                currentBook = null;
            }
        } else {
            throw new FileNotFoundException();
        }

        if (currentBook != null) {
            currentBook.openRequested = true;
        }

        return currentBook;
    }


    /**
     * When the file has gone, the stored flag and the in-memory flag are set to false. This
     * happens only while the flag is still true, so repeated calls do not write storage again.
     */
    public boolean isBookFileExists(@NonNull Context context, @NonNull BookInfo info) {
        File f = new File(info.getFilePath());
        boolean exists = f.exists() || f.canRead();

        if (!exists && info.isBookFileExists()) {
            localStorage.updateBookFileExistsFlag(context, info.getId(), false);

            info.setBookFileExists(false); // also, update cache info
        }

        return exists;
    }

    /**
     * Clears decryptObj so a decryptor from an earlier book does not carry over, then lets
     * ReaderEngineManager prepare the options.
     */
    protected void setupEngineForBook(@NonNull BookInfo info) {
        // no decryption by default
        readerEngineManager.openOptions.decryptObj = null;
        ReaderEngineManager.prepareOpenOptions(readerEngineManager.openOptions);
    }

    public boolean closeBook(Context context) {
        // The position is saved before closing, while the book still counts as opened, because the
        // save is skipped otherwise.
        saveCurrentBookReadPositionAsync(context);

        if (currentBook == null) {
            return true;
        }

        // currentBook stays set after closing, so a later openBook of the same content can reuse
        // it.
        return currentBook.close();
    }

    /**
     * Only the attached activity can release. If A was attached and then B, A's free does nothing
     * and B stays attached.
     */
    public synchronized void free(@NonNull Activity activity) {
        if (activity.hashCode() == boundActivityHash) {
            deployListener = null;
            readerEngineManager.bookEngine.freeOwner();
            localStorage.releaseActivity();

            boundActivityHash = -1;
        }
    }
    
    public void clearBookListCache() {
        books = null;
        bookCache.clear();
    }
    
    /**
     * Attaching the same activity again does nothing. A new activity becomes the engine's
     * notification target and is handed to localStorage, and it must implement EngBookListener or
     * this throws.
     */
    public synchronized void bindActivity(@NonNull Activity activity) {
        int newHashCode = activity.hashCode();

        if (newHashCode != boundActivityHash) {
            new StringBuilder().append("Attaching activity: ").append(activity);

            boundActivityHash = newHashCode;

            if (!(activity instanceof EngBookListener)) {
                throw new RuntimeException("Activity MUST implement EngBookListener!");
            }

            localStorage.setActivity(activity);

            AlEngineNotifyForUI notify = new AlEngineNotifyForUI();
            notify.appInstance = activity.getApplicationContext();
            notify.hWND = (EngBookListener) activity;

            getReaderEngineManager().bookEngine.initializeOwner(notify);
        }
    }

    public boolean arePreloadedBooksDeployed() {
        return preloadedBooksManager.arePreloadedBooksDeployed();
    }

    /**
     * The caller's listener is kept in a field and the manager passes its own wrapper, so free can
     * drop the callback. A second call before completion replaces the field, so only the latest
     * listener is called.
     */
    public void deployPreloadedBooksAsync(@NonNull Context context,
                                          @NonNull ICompletionEventListener deployListener,
                                          boolean forceDeploy) {
        this.deployListener = deployListener;

        ICompletionEventListener listener = () -> notifyDeployFinished();

        preloadedBooksManager.deployPreloadedBooksAsync(context, listener, forceDeploy);
    }

    /**
     * Clearing after the call makes sure each stored listener fires at most once.
     */
    private void notifyDeployFinished() {
        if (deployListener != null) {
            deployListener.onComplete();
            deployListener = null;
        }
    }

    public void deployPreloadedBooksAsync(@NonNull Context context, @NonNull ICompletionEventListener deployListener) {
        deployPreloadedBooksAsync(context, deployListener, false);
    }

    /**
     * Cold Observable: storage is read on each subscription, on the subscriber's scheduler.
     */
    public Observable<List<BookInfo>> getServerBookCopies(@NonNull final Context context, final boolean fillAuthors) {
        return Observable.fromCallable(() -> getServerBooks(context, fillAuthors));
    }

    /**
     * With fillAuthors the author names are attached but no search history. Records that
     * getBookInfo rejects are dropped, and a null storage result gives an empty list.
     */
    private List getServerBooks(Context context, boolean fillAuthors) throws Exception {
        List<BookInfo> result = new ArrayList<>();
        List<BookRecord> serverBookRecords = localStorage.getServerBookCopies(context, null);

        if (serverBookRecords != null) {
            for (BookRecord record : serverBookRecords) {
                BookInfo info;

                if (fillAuthors) {
                    List<Author> sourceAuthors = localStorage.getAuthorsForBook(context, record.getId());
                    info = createBookInfo(record, sourceAuthors);
                } else {
                    info = getBookInfo(record);
                }

                if (info != null) {
                    result.add(info);
                }
            }
        }

        return result;
    }

    /**
     * Synchronize book details between ones found in cache and in the file of the currently opened book
     */
    @MainThread
    public void synchronizeBookDetailsAsync(Context context, @NonNull ICompletionResultExcListener<Boolean> listener) {
        // Without an open book nothing happens and the listener is never called.
        if (currentBook != null) {
            clearBookListCache();

            BookDetailsCollector collector = new BookDetailsCollector(localStorage, coverPagesLocationPath);
            BookDetailsSynchronizer synchronizer = new BookDetailsSynchronizer();

            Disposable d = synchronizer.synchronize(context, currentBook, bookInfoStorage, collector, listener);

            disposables.add(d);
        }
    }

    @WorkerThread
    public void loadUserDataForBook(@NonNull BookInfoWithUserData bookInfo) {
        List<Quote> quotes = bookInfoStorage.loadQuotes(bookInfo.getId());
        List<Bookmark> bookmarks = bookInfoStorage.loadBookmarks(bookInfo.getId());

        bookInfo.setBookmarks(bookmarks);
        bookInfo.setQuotes(quotes);
    }

    @MainThread
    public void updateBookInfoAsync(Context context, @NonNull BookInfo bookInfo,
                                    @NonNull ICompletionResultListener<Boolean> listener) {
        // The task reports back through onBookInfoUpdated, which also refreshes the open book.
        BookInfoUpdateTask task = new BookInfoUpdateTask(context, localStorage, bookInfo,
                (result)->onBookInfoUpdated(bookInfo, listener, result));

        task.execute();
    }

    private void onBookInfoUpdated(BookInfo bookInfo, ICompletionResultListener listener, Boolean result) {
        // On success the open book's BookInfo, a separate object when ids match, receives the new
        // title, authors and source flag, so the reader shows them without a reload. The listener
        // gets the raw result in every case, including null or false.
        if (result != null && result && currentBook != null) {
            BookInfo cache = currentBook.getBookInfo();

            if (cache.getId() == bookInfo.getId()) {
                cache.setUseBookInfoFromFile(bookInfo.useBookInfoFromFile);
                cache.setTitle(bookInfo.getTitle());
                cache.setAuthors(bookInfo.getAuthors());
            }
        }

        listener.onComplete(result);
    }

    @MainThread
    public void saveCurrentBookReadPositionAsync(Context context) {
        if (currentBook != null && currentBook.isOpened()) {
            // A negative position is treated as unknown and nothing is saved. Otherwise the
            // in-memory position is updated, then storage receives the position, the page end and
            // the current time, with no callback.
            if (currentBook.getReadPosition() >= 0) {
                BookInfo bookInfo = currentBook.getBookInfo();
                int readPosition = currentBook.getReadPosition();
                int pageReadEndPosition = currentBook.getPageEndPosition();
                long lastActionDate = System.currentTimeMillis();

                bookInfo.setReadPosition(readPosition);

                localStorage.updateBookReadStateAsync(context, bookInfo.getId(), readPosition, pageReadEndPosition, lastActionDate, null);
            }
        }
    }

    /**
     * Called from worker thread
     */
    @WorkerThread
    public BookInfo addPreloadedBookToLibrary(Context context, @NonNull String sourcePath) {
        // preparePreloadedBook runs only when a record was created; otherwise getBookInfo receives
        // null.
        BookRecord bookRecord = addBookFromPath(context, sourcePath);

        if (bookRecord != null) {
            localStorage.preparePreloadedBook(context, bookRecord);
        }

        return getBookInfo(bookRecord);
    }

    /**
     * Called from worker thread
     */
    @WorkerThread
    public BookInfo addFileToLibrary(Context context, @NonNull String filePath) {
        return getBookInfo(addBookFromPath(context, filePath));
    }

    /**
     * Each quote and bookmark operation is delegated to the Book together with bookInfoStorage, so
     * the Book decides how it is persisted.
     */
    public Observable<Quote> addQuote(
            @NonNull Book book,
            @NonNull QuoteColor color,
            int startPosition,
            int endPosition,
            @NonNull String quoteText,
            @Nullable String note) {
        return book.addQuote(bookInfoStorage, color, startPosition, endPosition, quoteText, note);
    }

    public Observable<Long> removeQuote(@NonNull Book book, long quoteId) {
        return book.removeQuote(bookInfoStorage, quoteId);
    }

    public Observable<Quote> updateQuote(
            @NonNull Book book,
            long quoteId,
            int startPosition,
            int endPosition,
            @NonNull String quoteText,
            @Nullable String note) {
        return book.updateQuote(bookInfoStorage, quoteId, startPosition, endPosition, quoteText, note);
    }

    public Observable<Quote> updateQuote(@NonNull Quote quote, @NonNull Book book) {
        return book.saveQuote(bookInfoStorage, quote);
    }

    public Observable<Bookmark> addBookmark(@NonNull Context context, @NonNull Book book) {
        // The default name embeds the current day, month and four-digit year separated by dots,
        // formatted in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        String dateString = dateFormat.format(System.currentTimeMillis());
        String bookmarkName = context.getResources().getString(R.string.bookmark_defult_title, dateString);
        return book.addBookmark(bookInfoStorage, bookmarkName);
    }

    public Observable<Bookmark> saveBookmark(@NonNull Book book, @NonNull Bookmark bookmark) {
        return book.saveBookmark(bookInfoStorage, bookmark);
    }

    public Observable<Long> removeBookmark(@NonNull Book book, long bookmarkId) {
        return book.removeBookmark(bookInfoStorage, bookmarkId);
    }

    @MainThread
    public void replaceFile(@NonNull Context context, @NonNull BookInfo bookInfo, @NonNull File newFile, @NonNull ICompletionResultListener<BookInfo> listener) {
        String newPath = newFile.getPath();

        // The storage callback goes to onFilePathReplaced, which updates the in-memory paths.
        localStorage.replaceFile(context, bookInfo.getId(), newPath, (result)->onFilePathReplaced(bookInfo, newPath, listener, result));
    }

    private void onFilePathReplaced(BookInfo bookInfo, String newPath, ICompletionResultListener<BookInfo> listener, Boolean result) {
        // Paths change only on success. The listener receives the same bookInfo either way, so on
        // failure it still carries the old path.
        if (result != null && result) {
            if (currentBook != null && currentBook.getBookInfo().getId() == bookInfo.getId()) {
                currentBook.getBookInfo().setFilePath(newPath);
            }

            bookInfo.setFilePath(newPath);
        }

        listener.onComplete(bookInfo);
    }

    @WorkerThread
    public BookInfo replaceFile(@NonNull Context context, @NonNull BookInfo bookInfo, @NonNull File newFile) {
        String newPath = newFile.getPath();

        if (localStorage.replaceFile(context, bookInfo.getId(), newPath)) {
            if (currentBook != null && currentBook.getBookInfo().getId() == bookInfo.getId()) {
                currentBook.getBookInfo().setFilePath(newPath);
            }

            bookInfo.setFilePath(newPath);
        }

        return bookInfo;
    }

    @WorkerThread
    public boolean isFileAlreadyImported(Context context, @NonNull String filePath) {
        return isFileAlreadyImported(context, filePath, false);
    }

    @WorkerThread
    public boolean isFileAlreadyImported(Context context, @NonNull String filePath, boolean shouldBeModifiedLater) {
        // The shouldBeModifiedLater flag is passed through to storage unchanged.
        return localStorage.isFileAlreadyImported(context, filePath, shouldBeModifiedLater);
    }

    public void updateTitleForPreloadedBook(@NonNull Context context, @NonNull String fileName,
                                            @NonNull final String title) {
        localStorage.updateBookTitleByFileName(context, fileName, title);
    }

    @MainThread
    public void saveLastActionDateTimeAsync(Context context, long bookId, long actionDateTime,
                                            @Nullable ICompletionEventListener listener) {
        // Passes null for both positions, so only the action date is sent to storage.
        localStorage.updateBookReadStateAsync(context, bookId, null, null, actionDateTime, listener);
    }

    @NonNull
    @WorkerThread
    public List<BookInfo> getBookList(@NonNull final Context context) {
         // Returns an unfiltered list in storage order and, unlike loadBookList, leaves the list
         // field and the cache untouched.
         return queryBookList(context, null, null, false);
    }

    @WorkerThread
    public void deleteCoverPageFile(@NonNull BookInfo bookRecord) {
        // A book without a cover is skipped, and a failed delete does not stop the caller.
        File coverPageFile = bookRecord.getCoverPage();

        if (coverPageFile != null) {
            if (!coverPageFile.delete()) {
                new StringBuilder().append("Failed to delete cover page file: ").append(coverPageFile.getPath());
            }
        }
    }

    public Observable<List<BookSearchHistoryElement>> updateSearchedTextDate(@NonNull Context context, @NonNull Book book,
                                                                             @NonNull Long id) {
        // Each emission also overwrites the open book's search history. The conversion runs twice,
        // so the stored list and the emitted list are separate objects.
        return localStorage.updateBookSearchHistoryObject(context, book.getBookInfo().getId(), id)
                .map(historyObjects -> {
                    book.getBookInfo().searchHistory = toSearchHistoryElements(historyObjects);

                    return toSearchHistoryElements(historyObjects);
                });
    }

    public Observable<List<BookSearchHistoryElement>> addNewSearchedTextToHistory(@NonNull Context context,
                                                                                  @NonNull Book book,
                                                                                  @NonNull String searchedText) {
        return localStorage.addNewSearchedTextToHistory(context, book.getBookInfo().getId(), searchedText)
                .map(historyObjects -> {
                    book.getBookInfo().searchHistory = toSearchHistoryElements(historyObjects);
                    return toSearchHistoryElements(historyObjects);
                });
    }

    @NonNull
    private static List<BookSearchHistoryElement> toSearchHistoryElements(@Nullable List<BookSearchHistory> historyObjects) {
        if (historyObjects == null || historyObjects.size() == 0) {
            return new ArrayList<>();
        }

        List<BookSearchHistoryElement> result = new ArrayList<>();

        for (BookSearchHistory element : historyObjects) {
            result.add(new BookSearchHistoryElement(element.getSearchedText(), element.getRecordId()));
        }

        return result;
    }

    /**
     * Queries the database and obtains the book list
     *
     * @param context     context
     * @param sortMode    parameter that determines sort mode
     * @param filterQuery optional parameter that applies query to book title or author's name
     * @param ignoreArchived don't include archived books in the list
     * @return list of books (might be empty)
     */
    @NonNull
    @WorkerThread
    private List<BookInfo> queryBookList(Context context, @Nullable BookListSortMode sortMode,
                                         @Nullable String filterQuery, boolean ignoreArchived) {
        // Each record costs two more storage queries, for authors and history, so N books take 1 +
        // 2N queries.
        List<BookRecord> bookRecords = localStorage.getBooks(context, sortMode, ignoreArchived);
        ArrayList<BookInfo> result = new ArrayList<>();

        if (bookRecords != null) {
            // Matching is case-insensitive by upper-casing both sides in the default locale. A
            // filter of "tol" becomes "TOL", which misses the title "War and Peace" but matches
            // the author "LEO TOLSTOY", so that book is kept.
            filterQuery = filterQuery != null ? filterQuery.toUpperCase() : null;

            for (BookRecord record : bookRecords) {
                List<Author> authors = localStorage.getAuthorsForBook(context, record.getId());
                BookInfo bookInfo = createBookInfoWithHistory(
                        record,
                        authors,
                        toSearchHistoryElements(localStorage.getLimitedSearchHistoryForBook(context, record.getId())));

                if (bookInfo != null) {
                    boolean shouldAddBook = true;

                    // Authors are checked only when the title does not match, and the first
                    // matching author ends the loop.
                    if (filterQuery != null &&
                            !bookInfo.getTitle().toUpperCase().contains(filterQuery)) {
                        shouldAddBook = false;

                        for (Author author : authors) {
                            if (author.getName().toUpperCase().contains(filterQuery)) {
                                shouldAddBook = true;
                                break;
                            }
                        }
                    }

                    if (shouldAddBook) {
                        result.add(bookInfo);
                    }
                }
            }

        }

        // Author sorting is done here in memory; every other mode relies on the order storage
        // returns.
        if (sortMode == BookListSortMode.BY_AUTHOR_ASC || sortMode == BookListSortMode.BY_AUTHOR_DESC) {
            sortByAuthor(result, sortMode);
        }

        return result;
    }

    /**
     * Add book to the library from path
     * @param context Context object
     * @param sourcePath Path to source file
     */
    @Nullable
    private BookRecord addBookFromPath(Context context, @NonNull String sourcePath) {
        // The cache is cleared even if the add then fails.
        clearBookListCache();

        BookRecord resultBook = null;
        File source = new File(sourcePath);

        // The source must exist, be readable and be a regular file; otherwise null is returned and
        // nothing is written.
        if (source.exists() && source.canRead() && source.isFile()) {

            resultBook = localStorage.addBook(context, source.getName(), source);

            if (resultBook == null) {
                new StringBuilder().append("Failed to save book record for ").append(source.getPath());
            }
        }

        return resultBook;
    }

    /**
     * Sorts book list by author.
     * Ordering also depends on book title, although the latter factor is '2nd order'
     * @param bookList list of books to sort
     * @param sortMode sort mode: ascending or descending
     */
    private static void sortByAuthor(@NonNull ArrayList<BookInfo> bookList, BookListSortMode sortMode) {
        // Only the first author is compared. Books without an author always sort last, in both
        // directions, because of the fixed 1 and -1. In descending mode, two books by the same
        // author order by title reversed, so "Persuasion" comes before "Emma".
        Collections.sort(bookList, (b1, b2) -> {

            String author1 = b1.getAuthors().size() > 0 ? b1.getAuthors().get(0) : null;
            String author2 = b2.getAuthors().size() > 0 ? b2.getAuthors().get(0) : null;

            //if each book has no author or these authors are equal - compare by book title

            if ((author1 == null && author2 == null) ||
                    (author1 != null && author1.equals(author2))) {
                return sortMode == BookListSortMode.BY_AUTHOR_ASC ?
                        b1.getTitle().compareTo(b2.getTitle()) :
                        b2.getTitle().compareTo(b1.getTitle());
            } else
            if (author1 == null) {
                return 1;
            } else
            if (author2 == null){
                return -1;
            }

            if (sortMode == BookListSortMode.BY_AUTHOR_ASC) {
                // String.compareTo is case-sensitive, so in ascending mode "austen" sorts after
                // "Zola".
                return author1.compareTo(author2);
            } else {
                return author2.compareTo(author1);
            }
        });
    }

    @Nullable
    private BookInfo createBookInfo(@Nullable BookRecord bookRecord, @Nullable List<Author> authors) {
        // Builds an entry with authors but without search history.
        return createBookInfoWithHistory(bookRecord, authors,null);
    }

    @Nullable
    private BookInfo createBookInfoWithHistory(@Nullable BookRecord bookRecord, @Nullable List<Author> authors, @Nullable List<BookSearchHistoryElement> historyObjects) {
        // A null record goes to getBookInfo, which decides the result. Authors and history are
        // replaced only when non-null, so a null argument keeps whatever getBookInfo set.
        BookInfo bookInfo = getBookInfo(bookRecord);

        if (bookInfo != null) {
            if (authors != null) {
                ArrayList<String> authorsList = new ArrayList<>();

                for (Author author : authors) {
                    authorsList.add(author.getName());
                }

                bookInfo.setAuthors(authorsList);
            }

            if (historyObjects != null) {
                bookInfo.searchHistory = historyObjects;
            }
        }

        return bookInfo;
    }

    @Override
    public synchronized void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result) {
        new StringBuilder().append("msg: ").append(id).append(" -> ").append(result);

        if (this.currentBook != null) {
            boolean isOk = result == EngBookMyType.TAL_NOTIFY_RESULT.OK;

            if (id == EngBookMyType.TAL_NOTIFY_ID.OPENBOOK) {
                this.currentBook.onOpenCompleted(isOk);

                // If succeeded with opening of the book and read position to restore is available
                // engine should navigate to this position

                if (isOk) {
                    BookInfo bookInfo = this.currentBook.getBookInfo();
                    // A position of 0 is the start of the book, so the engine navigates only for
                    // positive values. A failed navigation leaves the book open at its default
                    // place.
                    boolean restorePosition = bookInfo.getReadPosition() > 0;

                    if (restorePosition){
                        new StringBuilder().append("open: ").append(bookInfo.getReadPosition());
                        if (!this.currentBook.navigateToPosition(bookInfo.getReadPosition(), false, false)) {
                            new StringBuilder().append("Open: failed to restore position ").append(bookInfo.getReadPosition());
                        }
                    }
                }
            } else
            if (id == EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW) {

                // Redraw book if book is opened only

                if (isOk && this.currentBook.isOpened()) {
                    this.currentBook.redraw();
                }
            }
        }
    }

    /**
     * Check whether book is a guide
     * @param context       Context object
     * @param bookInfo      book information object
     * @return              true when book in assets and looks like a guide
     */
    public boolean isGuide(@NonNull Context context, @NonNull BookInfo bookInfo) {
        // Lists the asset folder named by a resource and reports a guide when any asset name is a
        // substring of the book's path. A listing error counts as not a guide.
        try {
            String[] files = context.getAssets().list(context.getString(R.string.preloaded_guide_assets_folder));

            if (files == null) {
                return false;
            }

            for (String assetFileName : files) {
                if (bookInfo.getFilePath().contains(assetFileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
        }

        return false;
    }

    /**
     * Works only on the loaded list and returns -1 when it is null. Among books whose file exists,
     * it picks the largest positive last action date. For dates 100 (file missing), 80 and 0, it
     * picks the book with 80. On a tie the earlier book wins because the comparison is strict.
     */
    public long getLastOpenedBookId() {
        long lastActionDate = -1;
        long lastOpenedBookId = -1;

        if (books != null) {
            for (BookInfo bookInfo : books) {
                if (bookInfo.getLastActionDate() > 0 &&
                        bookInfo.getLastActionDate() > lastActionDate &&
                        bookInfo.isBookFileExists()) {
                    lastActionDate = bookInfo.getLastActionDate();
                    lastOpenedBookId = bookInfo.getId();
                }
            }
        }

        return lastOpenedBookId;
    }

    public long getLastOpenedBookIdWithReload(@NonNull Context context) {
        // Reloads first, which also rebuilds the cache; if the load fails the list is null and the
        // result is -1.
        loadBookList(context, null, null, false);

        return getLastOpenedBookId();
    }

    final boolean isBookFromAssets(@NonNull Context context, @NonNull BookInfo info) {
        // The manager for preloaded books decides, so removeBooks deletes a book file only when it
        // reports the book as coming from assets.
        return preloadedBooksManager.isBookFromAssets(context, info);
    }
}
