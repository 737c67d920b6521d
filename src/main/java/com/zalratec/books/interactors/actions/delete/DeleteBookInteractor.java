package com.zalratec.books.interactors.actions.delete;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.utils.StatisticsHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * This class deletes the books with a 5 seconds delay, so that the deletion can still be
 * cancelled.
 */
public class DeleteBookInteractor {
    /**
     * Length of the grace period during which a marked deletion can still be cancelled.
     */
    public static final int DELETE_BOOKS_DELAY_SECONDS = 5;
    public final BookManager bookManager;
    public final Context context;
    public final StatisticsHelper statisticsHelper;
    /**
     * Timer built once but cold: each subscription starts its own 5 second wait on the io
     * scheduler.
     */
    public final Single<Long> deleteDelay = Single.timer(DELETE_BOOKS_DELAY_SECONDS, TimeUnit.SECONDS, Schedulers.io());
    /**
     * Holds the one-shot subscriptions; the delayed deletion is kept apart in deleteDisposable so
     * it can be cancelled on its own.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Ids marked as deleted but not yet removed; cancelBookDeletion unmarks them,
     * deleteMarkedBooks removes them.
     */
    @NonNull
    public Set<Long> markedBookIds = Collections.synchronizedSet(new HashSet<>());

    // In this case we need the opportunity to cancel the deletion if another book is marked for
    // deletion before the deletion happens.
    @Nullable
    public Disposable deleteDisposable;
    /**
     * This flag indicates if user marked multiple books for deletion or just one. We tell apart
     * single book deletion from multi deletion case for usage statistics purpose only
     */
    public boolean multiDeleteMode = false;
    /**
     * A non-empty value makes logDeleteStatistics also record an action in search results.
     */
    @Nullable
    public String searchQuery;

    public DeleteBookInteractor(@NonNull Context context,
                                @NonNull BookManager bookManager,
                                @NonNull StatisticsHelper statisticsHelper) {
        this.bookManager = bookManager;
        this.statisticsHelper = statisticsHelper;
        this.context = context;
    }

    /**
     * Removes the currently marked books at once. With nothing marked it emits an empty set and
     * never touches BookManager.
     */
    public final Single<Set<Long>> deleteMarkedBooks() {
        if (!markedBookIds.isEmpty()) {
            // Stops the pending delayed run so its timer cannot later remove the same ids a second
            // time.
            if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
                deleteDisposable.dispose();
            }
            // Copy first, because clear() would otherwise empty the set handed to the removal; new
            // marks then start from an empty set.
            Set<Long> markedIdsCopy;
            synchronized (markedBookIds) {
                markedIdsCopy = new HashSet<>(this.markedBookIds);
                markedBookIds.clear();
            }
            return deleteBooksWithIds(markedIdsCopy).map(deletedIds -> {
                // The statistics state belongs to the marks just removed.
                multiDeleteMode = false;
                this.searchQuery = null;
                return deletedIds;
            });
        }

        return Single.just(new HashSet<>());
    }

    /**
     * True when there is nothing left to unmark.
     */
    public boolean areNoMoreMarkedBookToRestore() {
        return markedBookIds.size() == 0;
    }

    public final Observable<Set<Long>> createDelayedDeleteObservable(@NonNull Set<Long> bookIds,
                                                                     boolean deleteFromStorage,
                                                                     boolean logDeleteToStatistics,
                                                                     boolean deleteInvisibleBooks,
                                                                     boolean fullRemoveWhenMarkedDeleted,
                                                                     @Nullable Long fromShelfId,
                                                                     @Nullable String searchQuery) {
        // Make a copy of ids Set to not modify the original set from this function.
        Set<Long> bookIdsCopy = new HashSet<>(bookIds);
        // deleteMarkedBooks() runs here, on the calling thread, while the chain is built, so
        // earlier marked books are flushed before the new ids enter the delayed steps.
        // Callers pass the select-all flag as deleteFromStorage (the ids are then the ones kept) and
        // the cloud and page-loaded filters as deleteInvisibleBooks and fullRemoveWhenMarkedDeleted.
        return deleteMarkedBooks().flatMap(flushedIds -> deleteFromStorage
                        ? bookManager.markBooksAsDeletedExceptSelected(true, bookIdsCopy, fromShelfId,
                                deleteInvisibleBooks, fullRemoveWhenMarkedDeleted)
                        : bookManager.markBooksAsDeleted(true, bookIdsCopy, fromShelfId))
                .map(markedIds -> {
                    markedBookIds.addAll(markedIds);
                    multiDeleteMode = logDeleteToStatistics;
                    this.searchQuery = searchQuery;
                    if (logDeleteToStatistics) {
                        logDeleteStatistics();
                    }
                    return markedIds;
                })
                .flatMap(markedIds -> deleteDelay)
                .toObservable()
                .flatMap(tick -> {
                    // The timer has fired, so deleteDisposable is this very chain: cleared first, or
                    // deleteMarkedBooks would dispose it before the removal it returns is subscribed.
                    deleteDisposable = null;
                    return deleteMarkedBooks().toObservable();
                });
    }

    /**
     * The multi-delete count is whatever markedBookIds holds at call time. The search event needs
     * a non-null, non-empty query.
     */
    public final void logDeleteStatistics() {
        if (multiDeleteMode) {
            statisticsHelper.logMultiDeleteEvent(markedBookIds.size());
        }

        if (searchQuery != null && searchQuery.length() > 0) {
            statisticsHelper.logActionInSearchResults("Удаление");
        }
    }

    /**
     * This method cancels the book deletion by unmarking the marked books as deleted.
     */
    public void cancelBookDeletion() {
        // Disposing before unmarking keeps the timer from removing books that are being restored.
        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }

        // false unmarks the books. With nothing marked, no storage call is made.
        Set<Long> restoringIds;
        synchronized (markedBookIds) {
            restoringIds = new HashSet<>(markedBookIds);
            markedBookIds.clear();
        }
        if (!restoringIds.isEmpty()) {
            disposables.add(
                    bookManager.markBooksAsDeleted(false, restoringIds, null)
                            .subscribeOn(Schedulers.io())
                            .subscribe(restoredIds -> {
                            }, error -> {
                            })
            );
        }
    }

    public void deleteBooksWithDelay(@NonNull Set<Long> markedBookIds,
                                     boolean deleteFromStorage,
                                     boolean logDeleteToStatistics,
                                     boolean deleteInvisibleBooks,
                                     boolean fullRemoveWhenMarkedDeleted,
                                     @Nullable Long fromShelfId,
                                     @Nullable String searchQuery) {
        // The previous deleteDisposable needs no disposing here, since
        // createDelayedDeleteObservable already disposed it via deleteMarkedBooks before this
        // assignment.
        deleteDisposable = createDelayedDeleteObservable(markedBookIds, deleteFromStorage,
                logDeleteToStatistics, deleteInvisibleBooks, fullRemoveWhenMarkedDeleted,
                fromShelfId, searchQuery)
                .subscribeOn(Schedulers.io())
                .subscribe(deletedIds -> {
                }, error -> {
                });
    }

    /**
     * Logs a multi-delete event with the set size on every call, even for a single id, then
     * delegates removal to BookManager.
     */
    public Single<Set<Long>> deleteBooksWithIds(@NonNull Set<Long> bookIds) {
        statisticsHelper.logMultiDeleteEvent(bookIds.size());
        return bookManager.removeBooks(context, bookIds, statisticsHelper);
    }

    /**
     * Flushes marked books without waiting for the timer. The result is dropped.
     */
    public void deleteImmediatelyIfNecessary() {
        disposables.add(
                deleteMarkedBooks()
                        .subscribeOn(Schedulers.io())
                        .subscribe(deletedIds -> {
                        }, error -> {
                        })
        );
    }

    /**
     * Works from the deleted flag kept in storage, not from markedBookIds.
     */
    public void deleteMarkedAsDeletedBooksAsync() {
        disposables.add(
                bookManager.removeMarkedAsDeletedBooks()
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> {
                        }, error -> {
                        })
        );
    }

    public void deleteMissingBooksWithDelay() {
        // Earlier marked books are flushed here, on the calling thread, as deleteBooksWithDelay
        // does: inside the chain below, deleteMarkedBooks would dispose this very chain.
        deleteImmediatelyIfNecessary();
        // Stored in deleteDisposable so a later cancel or flush can stop it. If the filter rejects
        // the ids, nothing further is emitted.
        deleteDisposable = bookManager.getMissingBooksIds()
                .filter(missingIds -> !missingIds.isEmpty())
                .flatMapObservable(missingIds -> createDelayedDeleteObservable(missingIds, false, false,
                        true, true, null, null))
                .subscribeOn(Schedulers.io())
                .subscribe(deletedIds -> {
                }, error -> {
                });
    }
}
