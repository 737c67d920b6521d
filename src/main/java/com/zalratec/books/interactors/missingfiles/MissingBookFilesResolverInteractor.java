/*
 * Runs the missing-file check off the main thread and guards it against repeats. A check runs when
 * forced, or when read permission is granted and more than a day has passed since the last one. It
 * loads all books, drops preloaded ones, hands them to MissingBookFilesResolver and then stores
 * the time. A finished event follows every run that starts, carrying the resolved count and
 * whether the run was forced. tryFindMissingFile searches for one book's file on demand and saves
 * the outcome directly.
 */
package com.zalratec.books.interactors.missingfiles;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.common.events.missingbooks.MissingBooksSearchFinishedEvent;
import com.zalratec.books.common.events.missingbooks.MissingFilesSearchEventType;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides asynchronous API to check and resolve missing book files.
 */
public class MissingBookFilesResolverInteractor {

    /**
     * Lets the caller supply the read permission check used by shouldCheckMissingBookFiles.
     */
    public interface ISystemPermissionCheckDelegate {
        boolean hasReadExternalFilesPermission();
    }

    public final UserSettings userSettings;
    public final BookManager bookManager;
    public final ISystemPermissionCheckDelegate permissionCheckDelegate;
    public final MissingBookFilesResolver missingBookFilesResolver;
    public final AsyncEventManager asyncEventManager;
    public final Context context;

    /**
     * True while a check is running. It is cleared in the finally block so a failed run does not
     * block later ones.
     */
    public AtomicBoolean checkInProgress =
            new AtomicBoolean(false);
    public Disposable missingFilesCheckSubscription;

    public MissingBookFilesResolverInteractor(@NonNull Context context,
                                              @NonNull BookManager bookManager,
                                              @NonNull BookShelvesInteractor bookShelvesInteractor,
                                              @NonNull UserSettings userSettings,
                                              @NonNull ISystemPermissionCheckDelegate permissionCheckDelegate,
                                              @NonNull MissingBookFilesResolver missingBookFilesResolver,
                                              @NonNull AsyncEventManager asyncEventManager) {
        this.context = context;
        this.bookManager = bookManager;
        this.userSettings = userSettings;
        this.permissionCheckDelegate = permissionCheckDelegate;
        this.missingBookFilesResolver = missingBookFilesResolver;
        this.asyncEventManager = asyncEventManager;
    }

    @WorkerThread
    public synchronized void findAndResolveMissingBookFiles(boolean forceCheck) {
        if (shouldCheckMissingBookFiles() || forceCheck) {
            // compareAndSet lets only one run start; a call made while the flag is set returns
            // without emitting any event.
            if (checkInProgress.compareAndSet(false, true)) {
                int resolvedBooksCount = 0;
                try {
                    asyncEventManager.getMissingBooksEventSubject().onNext(() -> MissingFilesSearchEventType.STARTED);

                    List<BookInfo> bookInfoList = bookManager.getBookList();

                    List<BookInfo> missingBooks = bookManager
                            .excludePreloadedBooks(context, bookInfoList);

                    resolvedBooksCount = missingBookFilesResolver
                            .findAndResolveMissingFilesForBooks(missingBooks, asyncEventManager);

                    // Saved only after the resolver returns normally. A failed run leaves the old
                    // time, so the next due check runs again.
                    userSettings.saveLastCheckMissingBookFilesTime(System.currentTimeMillis());
                } finally {
                    // The finished event is sent even on failure, with a count of 0 in that case
                    // because the assignment was never reached.
                    checkInProgress.set(false);
                    MissingBooksSearchFinishedEvent event = new MissingBooksSearchFinishedEvent(
                            resolvedBooksCount, forceCheck);
                    asyncEventManager.getMissingBooksEventSubject().onNext(event);
                }
            }
        }
    }

    public void findAndResolveMissingBookFilesAsync() {
        // Runs a non-forced check on the IO scheduler. Both handlers are empty, so errors end the
        // run without being reported.
        missingFilesCheckSubscription = Completable.fromAction(() -> findAndResolveMissingBookFiles(false))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, error -> {
                });
    }

    @NonNull
    public AsyncEventManager getAsyncEventManager() {
        return asyncEventManager;
    }

    public boolean shouldCheckMissingBookFiles() {
        boolean hasReadExternalFilesPermission = permissionCheckDelegate.hasReadExternalFilesPermission();
        long lastCheckTime = userSettings.loadLastCheckMissingBookFilesTime();
        // Example: a last check 90,000,000 ms ago exceeds 86,400,000 ms (24 hours), so the check
        // is due if permission is granted.
        long difference = System.currentTimeMillis() - lastCheckTime;

        // Check at most once a day
        return hasReadExternalFilesPermission && (difference > 86400000L);
    }

    @Nullable
    @WorkerThread
    public String tryFindMissingFile(@NonNull BookRecord bookRecord) {
        BookInfo bookInfo = bookManager.getBookInfo(bookRecord);
        return tryFindMissingFile(bookInfo);
    }

    @Nullable
    @WorkerThread
    public String tryFindMissingFile(@NonNull BookInfo bookInfo) {
        boolean isPathExistsBefore = bookInfo.isBookFileExists();

        // Searches by name and size even when the book is flagged existing; the stored path is not
        // tested first.
        LongSparseArray<String> foundFilesPathsByBookIds = missingBookFilesResolver.bookFilesSearcher
                .findBookFiles(Collections.singletonList(bookInfo));
        String newPath;
        if (foundFilesPathsByBookIds.isEmpty()) {
            newPath = null;
        } else {
            newPath = foundFilesPathsByBookIds.get(bookInfo.getId());
        }

        // Unlike updateBookExistence, the flag is saved and the existence event is sent whether or
        // not it changed.
        boolean isBookFileExists = newPath != null;
        bookInfo.setBookFileExists(isBookFileExists);
        if (isBookFileExists) {
            bookInfo.setFilePath(newPath);
            missingBookFilesResolver.localStorage.updateFilePathForBook(bookInfo);
        }
        missingBookFilesResolver.localStorage.updateBookFileExistsFlag(bookInfo.getId(), isBookFileExists);
        missingBookFilesResolver.notifyBookExistenceChanged(bookInfo, isBookFileExists, asyncEventManager);

        // Only a change from existing to missing reopens the banner. A book that was already
        // missing leaves the setting as it is.
        if (isPathExistsBefore && !isBookFileExists) {
            // The file existed before but is missing now - show the banner again
            missingBookFilesResolver.userSettings.saveBannerForMissingBooksHidden(false);
        }

        // Reports the single-book search as finished, with a resolved count of 0 and not forced.
        MissingBooksSearchFinishedEvent event = new MissingBooksSearchFinishedEvent(
                0, false);
        asyncEventManager.getMissingBooksEventSubject().onNext(event);

        return newPath;
    }
}
