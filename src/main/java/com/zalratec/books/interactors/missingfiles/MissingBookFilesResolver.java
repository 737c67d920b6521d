/*
 * Decides which book records still have their files and repairs the ones that don't, in two
 * passes. First, each book not held in the cloud is checked at its stored path. Books still absent
 * are then handed together to BookFilesSearcher to look for a relocated copy by name and size.
 * Flag changes are collected in a list and written to LocalStorage only after both passes, while
 * progress, start and per-book existence events are pushed to the AsyncEventManager subject as
 * they happen. UserSettings records whether the missing-books banner should stay hidden.
 */
package com.zalratec.books.interactors.missingfiles;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.zalratec.books.common.AsyncEventManager;
import com.zalratec.books.common.events.missingbooks.BookBecomesExistingEvent;
import com.zalratec.books.common.events.missingbooks.BookBecomesMissedEvent;
import com.zalratec.books.common.events.missingbooks.MissingBooksExistenceCheckEvent;
import com.zalratec.books.common.events.missingbooks.MissingFilesSearchEvent;
import com.zalratec.books.common.events.missingbooks.MissingFilesSearchEventType;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.utils.TextUtils;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Isolated component responsible for finding and resolving missing books.
 */
public class MissingBookFilesResolver {

    public final BookFilesSearcher bookFilesSearcher;
    public final LocalStorage localStorage;
    public final UserSettings userSettings;

    public MissingBookFilesResolver(@NonNull LocalStorage localStorage,
                                    @NonNull UserSettings userSettings,
                                    @NonNull BookFilesSearcher bookFilesSearcher) {
        this.localStorage = localStorage;
        this.userSettings = userSettings;
        this.bookFilesSearcher = bookFilesSearcher;
    }

    /**
     * Publishes a per-book event. An existing event carries the current file path, so callers must
     * set the new path before calling. The subject is cast to a raw PublishSubject so an Object
     * event can be pushed.
     */
    public final void notifyBookExistenceChanged(@NonNull BookInfo bookInfo,
                                                 boolean isExists,
                                                 @NonNull AsyncEventManager asyncEventManager) {
        Object event = isExists ?
                new BookBecomesExistingEvent(bookInfo.getId(), bookInfo.getFilePath())
                :
                new BookBecomesMissedEvent(bookInfo.getId());

        ((PublishSubject) asyncEventManager.getMissingBooksEventSubject()).onNext(event);
    }

    public final void updateBookExistence(@NonNull BookInfo bookInfo,
                                          boolean isExistence,
                                          @NonNull List<BookInfo> updatedBooks,
                                          @NonNull AsyncEventManager asyncEventManager) {
        // The flag is always written to the book, but the book is only queued for saving and
        // announced when the value actually changed. Repeated calls with the same value therefore
        // add no duplicates.
        boolean isExistenceChanged = bookInfo.isBookFileExists() != isExistence;
        bookInfo.setBookFileExists(isExistence);

        if (isExistenceChanged) {
            updatedBooks.add(bookInfo);
            notifyBookExistenceChanged(bookInfo, isExistence, asyncEventManager);
        }
    }

    public int findAndResolveMissingFilesForBooks(@NonNull List<BookInfo> missingBooks,
                                                  @NonNull AsyncEventManager asyncEventManager) {
        int resolvedBooksCount = 0;

        // With nothing to check, no book can be missing, so the banner is hidden and 0 is
        // returned.
        if (missingBooks.size() == 0) {
            userSettings.saveBannerForMissingBooksHidden(true);
            return resolvedBooksCount;
        }

        List<BookInfo> redundantBooksToCheck = new ArrayList<>();
        List<BookInfo> updatedBooks = new ArrayList<>();

        int processedBooksCount = 0;
        // Progress starts at zero and one event follows each book, so for 3 books subscribers see
        // 3/0, 3/1, 3/2 and 3/3.
        MissingBooksExistenceCheckEvent progressEvent = new MissingBooksExistenceCheckEvent(
                missingBooks.size(), processedBooksCount);
        asyncEventManager.getMissingBooksEventSubject().onNext(progressEvent);

        for (BookInfo bookInfo : missingBooks) {
            // Books whose file is present in the cloud are skipped
            if (bookInfo.getCloudId() == null
                    || bookInfo.getLastFileSyncStatus() == BookCloudFileStatus.NOT_EXIST) {
                // If the file is found at the stored path, only books flagged missing before count
                // as resolved. If it is not found, the book is queued for the name and size search
                // below.
                if (bookFilesSearcher.fileSearcher.isFileExists(bookInfo.getFilePath())) {
                    // The file wasn't marked as existing before - increase the count
                    if (!bookInfo.isBookFileExists()) {
                        resolvedBooksCount++;
                    }
                    updateBookExistence(bookInfo, true, updatedBooks, asyncEventManager);
                } else {
                    redundantBooksToCheck.add(bookInfo);
                }
            }

            processedBooksCount++;
            progressEvent = new MissingBooksExistenceCheckEvent(missingBooks.size(), processedBooksCount);
            asyncEventManager.getMissingBooksEventSubject().onNext(progressEvent);
        }

        // Signals subscribers that the existence pass is over and the file search is starting.
        MissingFilesSearchEvent completedEvent = () -> MissingFilesSearchEventType.MISSING_BOOKS_SEARCH_STARTED;
        asyncEventManager.getMissingBooksEventSubject().onNext(completedEvent);

        LongSparseArray<String> foundFilesPathsByBookIds = bookFilesSearcher.findBookFiles(redundantBooksToCheck);

        Iterator<BookInfo> it = redundantBooksToCheck.iterator();
        while (it.hasNext()) {
            BookInfo redundantCheckedBookInfo = it.next();

            String pathOfFoundFile = foundFilesPathsByBookIds.get(redundantCheckedBookInfo.getId());
            boolean isBookFileExists = !TextUtils.isEmpty(pathOfFoundFile);
            if (isBookFileExists) {
                redundantCheckedBookInfo.getDescription();
                redundantCheckedBookInfo.setFilePath(pathOfFoundFile);
                // A book still flagged existing keeps its flag below, but its new path is saved too.
                if (redundantCheckedBookInfo.isBookFileExists()) {
                    updatedBooks.add(redundantCheckedBookInfo);
                } else {
                    // A book flagged missing that is found elsewhere is counted here.
                    // updateBookExistence below queues it because its flag changes.
                    resolvedBooksCount++;
                }

                // Now this book is definitely not missing
                it.remove();
            } else {
                redundantCheckedBookInfo.getDescription();
                // A book that was flagged existing but could not be found anywhere brings the
                // banner back.
                if (redundantCheckedBookInfo.isBookFileExists()) {
                    userSettings.saveBannerForMissingBooksHidden(false);
                }
            }

            // Saving updates in BookRecord just after all books are processed
            updateBookExistence(redundantCheckedBookInfo, isBookFileExists, updatedBooks,
                    asyncEventManager);
        }

        // No books remain missing - hide the banner
        if (redundantBooksToCheck.size() == 0) {
            userSettings.saveBannerForMissingBooksHidden(true);
        }

        // Persists only books whose flag or path changed. Books added to the cloud get their max
        // read position reset instead of a path update. Every queued book then has its exists flag
        // written.
        for (BookInfo updatedBookInfo : updatedBooks) {
            if (updatedBookInfo != null) {
                if (updatedBookInfo.isAddedToCloud()) {
                    updatedBookInfo.setMaxReadPosition(0);
                    localStorage.resetBookMaxReadPosition(updatedBookInfo.getId());
                } else {
                    localStorage.updateFilePathForBook(updatedBookInfo);
                }
                localStorage.updateBookFileExistsFlag(updatedBookInfo.getId(),
                        updatedBookInfo.isBookFileExists());
            }
        }

        // Counts books that moved from flagged missing to found, either at the stored path or by
        // search.
        return resolvedBooksCount;
    }
}
