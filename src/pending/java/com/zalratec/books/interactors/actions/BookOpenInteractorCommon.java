/*
 * Coordinates opening a book from the library and handing it to a reader. openBook either passes
 * PDF-app books to the callback after checking the file, or shows an opening screen and asks
 * BookManager to open the book in its engine. The engine reports back through
 * processBookEngineEvent. An OK open result leads to onBookOpened, which synchronizes book details
 * asynchronously. On success, onBookOpenedSuccessfully runs an optional old-engine metadata update
 * before finishBookOpening navigates to the reader. Fields carry state across these async steps,
 * and every UI effect goes through IBookOpenInteractorCallback.
 */
package com.zalratec.books.interactors.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.book.enginemigration.MigrationObjectsFactory;
import com.zalratec.books.data.book.enginemigration.OldEngineMetadataUpdater;
import com.zalratec.books.gui.misc.PdfReaderAppController;
import com.zalratec.books.gui.views.ViewLocation;
import com.zalratec.books.mvp.presenters.MainPresenterCommon;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.funnelstatistics.IFunnelStatisticsCollector;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Handles logic when opening books.
 */
public class BookOpenInteractorCommon {
    private static final String logTag = MainPresenterCommon.class.getSimpleName();

    /**
     * Lower bound on how long the splash stays up before the reader opens; finishBookOpening
     * delays navigation by whatever part of this is left.
     */
    long minSplashDurationMillis = 1000;
    /**
     * Set at the start of each openBook call; finishBookOpening measures the elapsed open time
     * from it.
     */
    private long openStartTimeMillis = 0;
    final SystemUtils systemUtils;

    private final Context context;
    private final IBookOpenInteractorCallback callback;
    private final BookManager bookManager;
    private final IFunnelStatisticsCollector funnelStatisticsCollector;
    /**
     * Created lazily on the first successful open and reused for every later open.
     */
    private MigrationObjectsFactory migrationObjectsFactory;
    /**
     * Set by cacheClickedCoverImageParameters together with the cover image below. The next
     * non-forced openBook passes both to showOpeningBookFragment and then clears them, so a later
     * open cannot reuse a stale cover.
     */
    @Nullable
    private ViewLocation clickedCoverLocation;
    @Nullable
    private Drawable clickedCoverImage;
    /**
     * Book waiting for the storage permission result; set only when the permission is requested
     * and cleared once a grant is handled.
     */
    @Nullable
    private BookInfo pendingBookInfo;
    /**
     * Held only while a metadata update is running; finishBookOpening drops it.
     */
    @Nullable
    private OldEngineMetadataUpdater oldEngineMetadataUpdater;
    /**
     * Tag handed to openReaderScreen. finishBookOpening resets it to this default after each open,
     * so a value from setOpenBookFromStatsTag applies to one open only.
     */
    String openBookFromStatsTag = "Книги";

    BookOpenInteractorCommon(@NonNull Context context,
                             @NonNull BookManager bookManager,
                             @NonNull IFunnelStatisticsCollector funnelStatisticsCollector,
                             @NonNull IBookOpenInteractorCallback callback) {
        systemUtils = new SystemUtils();
        this.context = context;
        this.bookManager = bookManager;
        this.funnelStatisticsCollector = funnelStatisticsCollector;
        this.callback = callback;
    }

    /**
     * Start opening the book if the system permissions are provided; otherwise request permission to access external storage.
     */
    public void openBookWithPermissionCheck(@NonNull BookInfo bookInfo,
                                            @NonNull final IBookAccessibilityChecker bookAccessibilityChecker) {
        // Three outcomes: readable data opens at once; unreadable data without permission stores
        // the book and asks for permission; unreadable data despite granted permission shows a
        // failure naming the file path.
        if (bookAccessibilityChecker.isBookDataCanBeRead(bookInfo)) {
            // good path: opening the book without checking for "Read external storage" permission.
            openBook(bookInfo, false);
        } else {

            boolean areStoragePermissionsGranted = bookAccessibilityChecker.areOpenBookPermissionsGranted();
            if (!areStoragePermissionsGranted) {
                // request the permission so user can see a system dialog asking him to grant the permission
                pendingBookInfo = bookInfo;
                // Opening resumes in onRequestPermissionsResult, which picks up pendingBookInfo.
                callback.requestReadExternalStoragePermissionsToOpenBook();
            } else {
                String openBookFailedMessage = context.getString(R.string.err_failed_to_open_book, bookInfo.getFilePath());
                callback.showMessage(openBookFailedMessage, false);
            }
        }
    }

    /**
     * Synchronizes the opened book's details and continues opening when done.
     */
    public void onBookOpened() {
        // Continues in onBookDetailsSynchronized once BookManager finishes the async
        // synchronization.
        bookManager.synchronizeBookDetailsAsync(context, this::onBookDetailsSynchronized);
    }

    private void onBookDetailsSynchronized(Boolean isSuccess, Exception exception) {
        Book currentBook = bookManager.getCurrentBook();
        // isSuccess is a boxed Boolean, so a null result counts as failure, just like a missing
        // current book.
        if (isSuccess != null && isSuccess && currentBook != null) {
            // saved to db
            funnelStatisticsCollector.onBookOpen(currentBook.getBookInfo());
            currentBook.setFunnelStatisticsCollector(funnelStatisticsCollector);
            // Cleared after the details are saved so the library list is rebuilt with the updated
            // data.
            bookManager.clearBookListCache();

            callback.onOpenedBookDataSavedToDB(currentBook);

            // Saving can succeed while the engine reports the book as not opened. In that case the
            // loading screen is hidden and the engine-exception message is shown instead of
            // navigating.
            if (currentBook.isOpened()) {
                onBookOpenedSuccessfully(context, currentBook);
            } else {
                callback.setLoadingScreenVisibility(false, true);
                callback.showMessage(R.string.err_failed_to_open_book_book_engine_exception, false);
            }
        } else {
            boolean realOpened = currentBook != null && currentBook.isOpened();
            String msg = "open FAILED: " + currentBook + "; isOpened? " + realOpened + "; success = " + String.valueOf(isSuccess);

            callback.setLoadingScreenVisibility(false, true);
            callback.showMessage(R.string.err_failed_to_open_book_book_engine_exception, false);
        }

        // Checked separately from the success branches, so an exception is reported even when
        // synchronization also returned success.
        if (exception != null && currentBook != null) {
            callback.onLoadBookPropertiesException(currentBook.getBookInfo(), exception);
        }
    }

    /**
     * Handles the callbacks from requesting the read/write system permissions.
     */
    public void onRequestPermissionsResult(boolean isGranted) {
        if (isGranted) {
            if (pendingBookInfo != null) {
                final BookInfo bookInfo = pendingBookInfo;

                // A Handler created this way is bound to the current thread's looper. Posting
                // defers the open until after the permission callback has returned.
                Handler handler = new Handler();
                handler.post(() -> openBookAfterPermission(bookInfo));

                // Cleared so a repeated grant result cannot reopen the same book.
                pendingBookInfo = null;
            }
        } else {
            callback.showMessage(R.string.msg_request_read_sd_denied_book_open, true);
        }
    }

    private void openBookAfterPermission(final BookInfo bookInfo) {
        openBook(bookInfo, false);
    }

    /**
     * Resets the fields upon returning from the reader.
     */
    @CallSuper
    public void onReturnFromReader(boolean activityResultReturnedError) {
        funnelStatisticsCollector.onReturnToLibrary();
        // The loading screen is hidden only when the reader returned without error, but the
        // opening fragment is hidden in both cases.
        if (!activityResultReturnedError) {
            callback.setLoadingScreenVisibility(false, false);
        }
        callback.hideOpeningBookFragment();
    }

    public void onReturnFromPdfReader(@NonNull Context context, int requestCode, @Nullable Intent data) {
        PdfReaderAppController controller = new PdfReaderAppController(context);
        controller.onActivityResult(context, requestCode, data);
        callback.setLoadingScreenVisibility(false, false);
    }

    public void openPdfReader(@NonNull FragmentActivity activity, int requestCode, BookInfo bookInfo) {
        boolean isStartedForResult = false;
        // The external reader is launched only for a non-null book and an activity that is not
        // finishing. On API 17 and later, where isDestroyed exists, the activity must also not be
        // destroyed; below 17 only the finishing check applies.
        if (bookInfo != null &&
                (!activity.isFinishing())
                && ((Build.VERSION.SDK_INT >= 17 && !activity.isDestroyed()) || Build.VERSION.SDK_INT < 17)
                ) {
            PdfReaderAppController controller = new PdfReaderAppController(activity);
            final String password = null;
            final long bookId = bookInfo.getId();
            isStartedForResult = controller.openInPdfApp(activity, requestCode, bookInfo.getFilePath(), bookInfo.getFileExtension(), password, bookId);
            // The last-action date is saved only when the external app actually started.
            if (isStartedForResult) {
                bookManager.saveLastActionDateTimeAsync(context, bookId, System.currentTimeMillis(), null);
            }
        }
        // The loading screen stays visible only while an external reader was started; otherwise it
        // is hidden without delay.
        callback.setLoadingScreenVisibility(isStartedForResult, true);
    }

    public void cacheClickedCoverImageParameters(@Nullable Drawable clickedCoverImage, @Nullable ViewLocation clickedCoverLocation) {
        this.clickedCoverImage = clickedCoverImage;
        this.clickedCoverLocation = clickedCoverLocation;
    }

    public void setOpenBookFromStatsTag(@NonNull String openBookFromStatsTag) {
        this.openBookFromStatsTag = openBookFromStatsTag;
    }

    public void processBookEngineEvent(EngBookMyType.TAL_NOTIFY_ID notifyId, EngBookMyType.TAL_NOTIFY_RESULT result) {
        // Every engine notification is forwarded to BookManager first; only OPENBOOK drives this
        // flow. Any OPENBOOK result other than OK, ERROR or EXCEPT does nothing more here.
        bookManager.engBookGetMessage(notifyId, result);

        boolean bookOpenEvent = notifyId == EngBookMyType.TAL_NOTIFY_ID.OPENBOOK;
        if (bookOpenEvent) {
            if (result == EngBookMyType.TAL_NOTIFY_RESULT.OK) {
                onBookOpened();
            } else if (result == EngBookMyType.TAL_NOTIFY_RESULT.ERROR) {
                callback.hideOpeningBookFragment();
                callback.setLoadingScreenVisibility(false, true);

                callback.showMessage(R.string.err_failed_to_open_book_engine_error, false);
            } else if (result == EngBookMyType.TAL_NOTIFY_RESULT.EXCEPT) {
                callback.hideOpeningBookFragment();
                callback.setLoadingScreenVisibility(false, true);

                callback.showMessage(R.string.err_failed_to_open_book_book_engine_exception, false);

                // Only on EXCEPT is the engine's book also closed; the ERROR branch leaves it as
                // it is.
                bookManager.getBookEngine().closeBook();
            }
        }
    }

    @CallSuper
    public void openBook(@NonNull BookInfo bookInfo, boolean forcePdfOpen) {
        this.openStartTimeMillis = System.currentTimeMillis();

        // Captured before the read position is saved; it is used below to detect a reopen of the
        // book that is already open.
        Book currentBook = bookManager.getCurrentBook();
        bookManager.saveCurrentBookReadPositionAsync(context);
        bookManager.clearBookListCache();

        // PDF-app books bypass the splash and the engine entirely. The path must be an existing,
        // readable regular file, otherwise a failure message with the path is shown.
        if (bookInfo.isForPdfApp()) {
            File file = new File(bookInfo.getFilePath());
            if (!file.isFile() || !file.exists() || !file.canRead()) {
                String failedToOpenFile = context.getString(R.string.err_failed_to_open_book, bookInfo.getFilePath());
                callback.showMessage(failedToOpenFile, false);
                return;
            }

            callback.openBookInPdfApp(bookInfo);
            return;
        }

        // A forced open shows the reader splash. Otherwise the opening fragment is shown with the
        // cached cover, which is consumed here.
        if (forcePdfOpen) {
            callback.showReaderSplashScreen();
        } else {
            callback.setLoadingScreenVisibility(false, false);
            callback.showOpeningBookFragment(bookInfo, clickedCoverLocation, clickedCoverImage);
            clickedCoverLocation = null;
            clickedCoverImage = null;
        }

        // Reopening the same content while it is still open skips the engine and reports success
        // straight to the callback, without the detail synchronization in onBookOpened.
        if (currentBook != null && currentBook.getBookInfo().isTheSameInfoContent(bookInfo) && currentBook.isOpened()) {
            callback.onBookOpened();
        } else {
            String failedToOpenFile = bookInfo.getFilePath();
            try {
                // A null return means the open failed with an unknown error. A non-null return
                // means the engine will report later through processBookEngineEvent.
                if (bookManager.openBook(bookInfo) == null) {
                    callback.showMessage(R.string.err_failed_to_open_book_unknown_error, false);
                    callback.setLoadingScreenVisibility(false, true);
                }
            } catch (FileNotFoundException fe) {
                callback.setLoadingScreenVisibility(false, true);
                callback.showMessage(context.getString(R.string.err_failed_to_open_book, failedToOpenFile), false);
            }
        }
    }

    private void finishBookOpening() {
        oldEngineMetadataUpdater = null;
        // Example with the default 1000 ms: if 300 ms have passed since openBook, navigation is
        // delayed by 700 ms; if 1200 ms have passed, the reader opens at once. Exactly 1000 ms
        // takes the delayed branch with a zero delay.
        final long actualTimeElapsedMillis = System.currentTimeMillis() - openStartTimeMillis;

        // keep the splash screen visible for at least minSplashDurationMillis
        if (actualTimeElapsedMillis > minSplashDurationMillis) {
            callback.openReaderScreen(openBookFromStatsTag);
        } else {
            // A local copy is captured for the delayed call because the field is reset to the
            // default below, before the delay fires.
            String openBookFromStatsTag = this.openBookFromStatsTag;
            systemUtils.executeInMainThreadDelayed(() -> navigateToReaderScreen(openBookFromStatsTag),
                    minSplashDurationMillis - actualTimeElapsedMillis);
        }
        openBookFromStatsTag = "Книги";
    }

    private void navigateToReaderScreen(String openBookFromStatsTag) {
        callback.openReaderScreen(openBookFromStatsTag);
    }

    @CallSuper
    public void onBookOpenedSuccessfully(@NonNull Context context, @NonNull Book book) {
        if (migrationObjectsFactory == null) {
            migrationObjectsFactory = new MigrationObjectsFactory(context, bookManager);
        }
        // A new updater is created for each successful open. When an update is needed,
        // finishBookOpening runs as its completion callback; otherwise it runs immediately.
        oldEngineMetadataUpdater = migrationObjectsFactory.createOldEngineMetadataUpdater(book);

        if (oldEngineMetadataUpdater.shouldUpdateMetadata()) {
            oldEngineMetadataUpdater.update(this::finishBookOpening);
        } else {
            finishBookOpening();
        }
    }

    /**
     * Implemented by the UI layer; the interactor produces UI effects only through these methods.
     */
    public interface IBookOpenInteractorCallback {
        void showMessage(@StringRes int message, boolean showOk);

        void showMessage(@NonNull String message, boolean showOk);

        void openReaderScreen(String openBookFromStatsTag);

        void hideOpeningBookFragment();

        void setLoadingScreenVisibility(boolean isVisible, boolean doWithoutDelay);

        void onOpenedBookDataSavedToDB(@NonNull Book book);

        void onLoadBookPropertiesException(@NonNull BookInfo bookInfo, @NonNull Throwable throwable);

        void requestReadExternalStoragePermissionsToOpenBook();

        void showOpeningBookFragment(@NonNull BookInfo bookInfo, @Nullable ViewLocation clickedCoverViewLocation, @Nullable Drawable clickedCoverImage);

        void onBookOpened();

        void showReaderSplashScreen();

        void openBookInPdfApp(@NonNull BookInfo bookInfo);
    }

}
