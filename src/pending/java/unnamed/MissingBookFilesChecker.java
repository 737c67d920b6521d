package unnamed;

import android.content.Context;

import com.zalratec.books.data.db.BookDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks availability of the existent book files.
 */
public final class MissingBookFilesChecker {
    public static final int defaultResult = 0;

    public final Context context;
    public final BookLibrary bookRepository;
    public final ReaderPreferences preferences;
    public final ActionDispatcher appEnvironment;
    public final ShelfHelper bookFileHelper;
    public final ReaderRepository eventBus;
    public final AtomicBoolean checkInProgress = new AtomicBoolean(false);

    public MissingBookFilesChecker(Context context, BookLibrary bookRepository,
                                   ReaderPreferences preferences,
                                   ActionDispatcher appEnvironment,
                                   ShelfHelper bookFileHelper, ReaderRepository eventBus) {
        this.context = context;
        this.bookRepository = bookRepository;
        this.preferences = preferences;
        this.appEnvironment = appEnvironment;
        this.bookFileHelper = bookFileHelper;
        this.eventBus = eventBus;
    }

    /**
     * Checks the book files outside the library folder and updates their missing state.
     *
     * @param forceCheck If {@code true}, the check runs even if it is not due yet
     */
    public synchronized void checkMissingBookFiles(boolean forceCheck) {
        // forceCheck bypasses isCheckDue entirely, including the feature-availability test, not
        // just the one-day interval.
        boolean shouldCheck = isCheckDue() || forceCheck;

        // compareAndSet lets only one check run at a time; a skipped or overlapping call returns
        // here without posting any CheckResultEvent.
        if (!shouldCheck || !checkInProgress.compareAndSet(false, true)) {
            return;
        }

        int result = defaultResult;

        try {
            eventBus.events.post(new CheckProgressEvent(1));

            ArrayList filesToCheck = bookRepository.convertToBookInfos(
                    bookRepository.dataSource.bookDao.queryBooks(0, 0, null, null, true, null, true));
            // Books inside the library folder are skipped, only the others are checked
            Iterator iterator = filesToCheck.iterator();
            while (iterator.hasNext()) {
                BookInfo bookInfo = (BookInfo) iterator.next();
                if (ShelfHelper.isInLibraryFolder(context, bookInfo)) {
                    iterator.remove();
                }
            }
            result = bookFileHelper.updateMissingBooks(filesToCheck, eventBus);

            // The timestamp is stored only after updateMissingBooks returns, so a check that
            // throws is due again on the next call.
            preferences.storage.putLong(System.currentTimeMillis(), "last_check_missing_book_files_time");

            checkInProgress.set(false);
        } finally {
            checkInProgress.set(false);
            // A result event is posted even when the check throws; result is then still
            // defaultResult (0).
            eventBus.events.post(new CheckResultEvent(result, forceCheck));
        }
    }

    /**
     * @return {@code true} if the check is due
     */
    public boolean isCheckDue() {
        boolean fileFeatureIsAvailable =
                CharBuffer.isFeatureAvailable((Context) appEnvironment.context);
        long lastCheckTimeMillis = preferences.storage.getLong(0L, "last_check_missing_book_files_time");
        // A stored time of 0 (never checked) makes diff huge, so the first check is always due
        // when the feature is available. 86400000 ms is 24 hours.
        long diff = System.currentTimeMillis() - lastCheckTimeMillis;

        // At most one check a day
        return fileFeatureIsAvailable && diff > 86400000L;
    }

    /**
     * Refreshes the missing book state, updates the content of the library.
     *
     * @param bookInfo The book info to check
     * @return The found path to the book, or {@code null}
     */
    public String refreshBookFileState(BookInfo bookInfo) {
        // The previous state is kept so the banner reset below happens only on an
        // exists-to-missing transition.
        boolean existedBefore = bookInfo.fileExists;
        BookPathMap foundPaths = ((BookFileLocator) bookFileHelper.locator)
                .findBookFilePaths(Collections.singletonList(bookInfo));
        String fullPath = null;
        // An empty map means nothing was found, and fullPath stays null.
        if (foundPaths.size() != 0) {
            fullPath = (String) foundPaths.get(bookInfo.id, null);
        }
        boolean fileExists = fullPath != null;

        bookInfo.fileExists = fileExists;
        BookDatabase database = (BookDatabase) bookFileHelper.manager;
        // Path and file parameters are written only when found; a missing book keeps its old
        // filePath.
        if (fileExists) {
            bookInfo.filePath = fullPath;
            database.updateBookFileParameters(bookInfo);
        }

        database.updateBookFileExistence(bookInfo.id, fileExists);

        Object fileStateEvent = fileExists
                ? new BookFileFoundEvent(bookInfo.id, bookInfo.filePath)
                : new BookFileMissingEvent(bookInfo.id);
        eventBus.events.post(fileStateEvent);

        // A book that has just gone missing resets the hidden state of the missing books banner
        if (existedBefore && !fileExists) {
            ((ReaderPreferences) bookFileHelper.settings).storage.putInt(0, "hide_banner_for_missing_books");
        }

        // Every refresh also posts a result event with result 0 and forceCheck false.
        eventBus.events.post(new CheckResultEvent(0, false));

        return fullPath;
    }
}
