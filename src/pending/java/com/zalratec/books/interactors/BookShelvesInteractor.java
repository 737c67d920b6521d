/*
 * Runs shelf operations for callers on the main thread. Each asynchronous method builds a callable
 * from the unnamed package, passing this interactor and its arguments. The callable runs on the
 * RxJava io scheduler, and its outcome goes to an ICompletionResultListener on the Android main
 * thread: success through a consumer from ResultConsumerFactory, failure through an ErrorConsumer.
 * A sort mode, read from UserSettings at construction and replaced only by applyNewSortMode,
 * drives every shelf query. The worker-thread methods call ShelvesManager directly and let its
 * exceptions propagate to the caller.
 */
package com.zalratec.books.interactors;

import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.ShelfListSortMode;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.data.shelf.ShelvesManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnegative;

import unnamed.AddBooksToShelfCallable;
import unnamed.CreateShelfCallable;
import unnamed.DeleteShelfCallable;
import unnamed.ErrorConsumer;
import unnamed.LoadShelvesCallable;
import unnamed.RemoveBooksFromShelfCallable;
import unnamed.RenameShelfCallable;
import unnamed.ResultConsumerFactory;

@MainThread
public class BookShelvesInteractor {
    private static final String TAG = BookShelvesInteractor.class.getSimpleName();

    public final ShelvesManager shelvesManager;
    private final UserSettings userSettings;
    /**
     * Current shelf ordering; it is assigned only in the constructor and in applyNewSortMode.
     */
    private ShelfListSortMode sortMode;
    /**
     * Holds the Disposable of the most recent asynchronous call; each new call overwrites it.
     */
    private Disposable subscription;

    public static String getTag() {
        return TAG;
    }

    /**
     * @param shelvesManager App {@link ShelvesManager} instance.
     * @param userSettings   App {@link UserSettings} instance.
     */
    public BookShelvesInteractor(@NonNull final ShelvesManager shelvesManager,
                                 @NonNull final UserSettings userSettings) {
        this.shelvesManager = shelvesManager;
        this.userSettings = userSettings;
        // Read once here; the field then changes only when applyNewSortMode assigns it.
        sortMode = userSettings.loadShelfListSortMode();
    }

    @AnyThread
    public void resetCachedShelves() {
        if (shelvesManager != null) {
            shelvesManager.resetCachedShelves();
        }
    }

    /**
     * Returns list of cached shelves. Keep in mind that the list may be null or outdated.
     *
     * @see #queryAllShelvesWithBooks(ICompletionResultListener)
     */
    @Nullable
    public List<Shelf> getShelves() {
        return shelvesManager.getShelves();
    }

    @MainThread
    public void queryAllShelvesWithBooks(@NonNull final ICompletionResultListener<List<Shelf>> listener) {
        // Uses the stored sortMode, so results follow the last mode applied.
        queryShelves(sortMode, listener);
    }

    /**
     * Blocking variant: queries the manager on the calling thread with the current sort mode, and
     * any exception reaches the caller rather than a listener.
     */
    @WorkerThread
    @Nullable
    public List<Shelf> queryAllShelvesWithBooks() throws Exception {
        return shelvesManager.fetchAllShelves(sortMode);
    }

    @MainThread
    public void createNewShelf(@NonNull final String title, @NonNull final ICompletionResultListener<ShelfRecord> listener) {
        CreateShelfCallable CreateShelfCallable = new CreateShelfCallable(this, title);
        // subscribeOn puts the callable on the io scheduler wherever it appears in the chain,
        // while observeOn delivers both the result and the error to the main thread for the
        // listener.
        subscription = Single.fromCallable(new CallableSubscriber<>(CreateShelfCallable).callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResultConsumerFactory.create(listener), new ErrorConsumer(listener));
    }

    @MainThread
    public void renameShelf(@NonNull final ShelfRecord shelf, @NonNull final String title,
                            @NonNull final ICompletionResultListener<ShelfRecord> listener) {
        RenameShelfCallable RenameShelfCallable = new RenameShelfCallable(this, shelf, title);
        // Same io-to-main pipeline as createNewShelf; on success the listener receives a
        // ShelfRecord.
        subscription = Single.fromCallable(new CallableSubscriber<>(RenameShelfCallable).callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResultConsumerFactory.create(listener), new ErrorConsumer(listener));
    }

    @MainThread
    public void deleteShelf(@NonNull final ShelfRecord shelf, @NonNull final ICompletionResultListener<Boolean> listener) {
        DeleteShelfCallable DeleteShelfCallable = new DeleteShelfCallable(this, shelf);
        // Same pipeline; on success the listener receives a Boolean.
        subscription = Single.fromCallable(new CallableSubscriber<>(DeleteShelfCallable).callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResultConsumerFactory.create(listener), new ErrorConsumer(listener));
    }

    @MainThread
    public void addBooksToShelf(@NonNull final Shelf shelf, @NonNull final List<BookInfo> books,
                                @NonNull final ICompletionResultListener<Shelf> listener) {
        AddBooksToShelfCallable AddBooksToShelfCallable = new AddBooksToShelfCallable(this, shelf, books);
        // Same pipeline; on success the listener receives a Shelf, as it also does in
        // removeBooksFromShelf.
        subscription = Single.fromCallable(new CallableSubscriber<>(AddBooksToShelfCallable).callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResultConsumerFactory.create(listener), new ErrorConsumer(listener));
    }

    @MainThread
    public void removeBooksFromShelf(@NonNull final Shelf shelf, @NonNull final List<BookInfo> books,
                                     @NonNull final ICompletionResultListener<Shelf> listener) {
        RemoveBooksFromShelfCallable RemoveBooksFromShelfCallable = new RemoveBooksFromShelfCallable(this, shelf, books);
        subscription = Single.fromCallable(new CallableSubscriber<>(RemoveBooksFromShelfCallable).callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResultConsumerFactory.create(listener), new ErrorConsumer(listener));
    }

    @MainThread
    public void applyNewSortMode(@Nonnegative final int sortModeIndex, @NonNull final ICompletionResultListener<List<Shelf>> listener) {
        final ShelfListSortMode[] sortModes = ShelfListSortMode.values();
        if (sortModeIndex < sortModes.length) {
            final ShelfListSortMode newSortMode = sortModes[sortModeIndex];
            userSettings.saveBookListSortMode(newSortMode);
            sortMode = newSortMode;
            queryShelves(newSortMode, listener);
        } else {
            // The listener is called synchronously on the caller's thread with the cached list,
            // which may be null.
            listener.onComplete(getShelves());
        }
    }

    /**
     * Blocking: creates the shelf record, then attaches the books to it. Nothing is attached when
     * the record comes back null or books is null, and exceptions from either step propagate.
     */
    @WorkerThread
    public void createShelfWithBooks(@NonNull final String title, @Nullable final List<BookInfo> books) throws Exception {
        final ShelfRecord databaseShelf = shelvesManager.createNewShelf(title);
        if (databaseShelf != null && books != null) {
            // Copying into a HashSet collapses duplicate books by equals and hashCode and drops
            // their order.
            shelvesManager.attachBooksToShelfRecord(databaseShelf, new HashSet<>(books));
        }
    }

    // region Private helpers

    @MainThread
    private void queryShelves(@NonNull final ShelfListSortMode sortMode,
                              @NonNull final ICompletionResultListener<List<Shelf>> listener) {
        LoadShelvesCallable LoadShelvesCallable = new LoadShelvesCallable(this, sortMode);
        // Same pipeline as the other asynchronous methods, but the sort mode is passed in
        // explicitly rather than read from the field.
        subscription = Single.fromCallable(new CallableSubscriber<>(LoadShelvesCallable).callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ResultConsumerFactory.create(listener), new ErrorConsumer(listener));
    }

    // endregion

    static final class CallableSubscriber<T> {

        /**
         * The callable handed to Single.fromCallable; the wrapper only carries it and adds no
         * behaviour.
         */
        private final Callable<T> callable;

        private CallableSubscriber(@NonNull Callable<T> callable) {
            this.callable = callable;
        }
    }
}
