package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.content.res.Resources;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.BaseRecord;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.ShelfDetailsBookListInteractor;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;

import unnamed.ShelfState;
import com.zalratec.books.utils.AdviceUtils;
import unnamed.EngineHolder;
import unnamed.ReaderCallback;
import unnamed.ShelfDetailsListener;
import unnamed.BooksMapper;
import unnamed.e73;
import com.zalratec.books.data.book.BookInfo;
import unnamed.HandlerHolder;
import unnamed.BackgroundTask;
import unnamed.ShelfUiRunnable;
import unnamed.ShelfDetailsCallback2;
import unnamed.BookSelectedRunnable;
import unnamed.MappingFunction;
import unnamed.BookEvent;
import unnamed.PresenterRunnable;
import unnamed.MessageEvent;
import unnamed.ProgressEvent;
import unnamed.BookIdEvent;
import unnamed.SelectionCallback;
import unnamed.p22;
import unnamed.SelectionTracker;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import unnamed.PageRange;
import unnamed.CellStack;
import unnamed.MoveBooksQuery;
import unnamed.CharSink;
import unnamed.ActionConsumer;
import unnamed.t22;
import unnamed.ShelfChange;
import com.zalratec.books.data.book.BookListSortMode;
import unnamed.PaginationListener;
import unnamed.ShelvesChangedEvent;
import unnamed.ErrorEvent;
import unnamed.ul0;
import unnamed.TaskRunnable;
import unnamed.ShelfRecordQuery;
import unnamed.ShelfRepository;
import unnamed.ReadingStatusChecker;
import unnamed.NoOpConsumer;
import unnamed.ShelfListView;

/**
 * Abstract presenter for one shelf's book list. It pages books through cellStack, tracks selection
 * in state and tracker, and reloads on bus events. Subclasses decide how a book is opened.
 */
@InjectViewState
public abstract class BaseShelfDetailsPresenter extends PaginatorPresenter<ShelfListView>
        implements SelectionCallback, PaginationListener, ReaderCallback, SearchPanelController.ISearchPanelDelegate, ShelfDetailsListener {
    /**
     * Every view update is posted here through runOnUiThread, so it runs after the calling method
     * returns, even on the main thread.
     */
    public final HandlerHolder uiHandler = new HandlerHolder();
    public ShelfState state = new ShelfState(null, false, false, false,
            new ShelfStatistic(), new HashSet(), false);
    public final CompositeDisposable disposables = new CompositeDisposable();
    public BookListSortMode sortMode;
    /**
     * Used as the shelf id in loadShelf, in the shelf record query, in moveBooks and in the
     * ShelvesChangedEvent filter. It stays -1 until set, and moveBooks ignores values of 0 or
     * below.
     */
    public long bookId = -1L;
    public long selectedBookId = -1L;

    public Context appContext;
    public BookManager bookManager;
    public UserSettings userSettings;
    public StatisticsHelper statisticsHelper;
    public BookShelvesInteractor bookShelvesInteractor;
    public BookDownloadInteractor bookDownloadInteractor;
    public FinishedBooksShelfInteractor finishedBooksShelfInteractor;
    public IAsyncEventPublisher asyncEventPublisher;
    public DeleteBookInteractor deleteBookInteractor;
    public ShelfDetailsBookListInteractor shelfDetailsBookListInteractor;
    public ShelfRecord shelfRecord;
    public final SelectionTracker tracker = new SelectionTracker(this);
    public final CharSink charSink = new CharSink(tracker, this);
    /**
     * Non-null while a page load is running; loadNextPage starts nothing until cancelLoad clears
     * it.
     */
    public Disposable loadSubscription;
    public Disposable countSubscription;
    /**
     * Starts empty, so the first non-empty onTextSearched query triggers a reload.
     */
    public String searchQuery = "";
    public boolean searchActive = false;
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final CellStack cellStack;

    /**
     * Reads every dependency from App.components, so that must be built before any presenter is
     * created. The event subscriptions made here live until onDestroy disposes them.
     */
    public BaseShelfDetailsPresenter() {
        App.components.inject(this);
        // Initial sort order; onSortModeSelected skips any selection equal to it.
        sortMode = userSettings.loadBookListSortMode();
        cellStack = new CellStack(appContext);

        // The int tag picks which handler the shared callback class runs for each stream.
        subscribe(bookDownloadInteractor.getDownloadEventPublisher(), new ShelfDetailsCallback2(this, 20));
        subscribe(asyncEventPublisher.getShelfEventPublisher(), new ShelfDetailsCallback2(this, 21));
        subscribe(asyncEventPublisher.getBooksEventPublisher(), new ShelfDetailsCallback2(this, 22));
        subscribe(asyncEventPublisher.libraryEvents, new ShelfDetailsCallback2(this, 0));
        subscribe(asyncEventPublisher.readingEvents, new ShelfDetailsCallback2(this, 1));
    }

    /**
     * The caller must replace state before calling, because the posted runnable reads it later.
     */
    public final void updateState() {
        runOnUiThread(new ShelfUiRunnable(this, 3));
    }

    // Listens on the IO scheduler and delivers events on the main thread.
    public final void subscribe(Observable source, Consumer consumer) {
        Observable scheduled = source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // An error subscribes the same source and consumer again.
        Disposable subscription = scheduled.subscribe(consumer, error -> subscribe(source, consumer));
        // Registered so onDestroy disposes it.
        disposables.add(subscription);
    }

    /**
     * Always refreshes the shelf counts in the background. A null or empty map skips the per-book
     * progress update.
     */
    public final void loadCounts(final Map progressById) {
        Single countQuery = this.shelfDetailsBookListInteractor.loadShelfStatistic(this.bookId)
                .subscribeOn(Schedulers.io());
        Disposable subscription = countQuery.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShelfDetailsCallback2(this, 17), new NoOpConsumer(26));
        disposables.add(subscription);

        if (progressById != null && progressById.size() != 0) {
            runOnUiThread(new TaskRunnable(this, 8, progressById));
        }
    }

    @Override
    public final void onSelect(BookInfo book) {
        statisticsHelper.logBookOpenReadEvent("Полка");
        runOnUiThread(new BookSelectedRunnable(this, book, 0));
    }

    public abstract void openBook(BookInfo book);

    // Requests the next page unless a page is already loading or the last one was reached.
    @Override
    public final void loadNextPage() {
        BaseRecord shelf = this.shelfRecord;
        if (shelf == null) {
            return;
        }
        long shelfId = shelf.getRecordId();
        boolean isBookAutomaticDownloadDisabled = !this.userSettings.loadIsBookAutoDownloadEnabled();
        // Only one page may load at a time.
        if (this.loadSubscription != null) {
            return;
        }

        // Set by cellStack once a page comes back short, so scrolling past the end sends no more
        // queries.
        if (this.cellStack.endReached) {
            return;
        }

        runOnUiThread(new ShelfUiRunnable(this, 2));

        // Continues from the count already loaded rather than restarting at the first page.
        PageRange range = this.cellStack.nextRange(false, true);
        Single pageQuery = this.shelfDetailsBookListInteractor.loadBooksForTargetShelf(range.offset, range.limit,
                this.sortMode, null, isBookAutomaticDownloadDisabled, shelfId)
                .subscribeOn(Schedulers.io());
        // Kept only in loadSubscription, not in disposables. cancelLoad disposes it and clears the
        // field.
        this.loadSubscription = pageQuery.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShelfDetailsCallback2(this, 4), new ShelfDetailsCallback2(this, 5));
    }

    @Override
    public final void onSortModeSelected(int position) {
        if (this.shelfRecord == null) {
            return;
        }

        BookListSortMode[] values = BookListSortMode.values();
        BookListSortMode newSortMode;
        // A position past the end falls back to the first sort order. A negative position is not
        // checked and must not be passed.
        if (position < values.length) {
            newSortMode = values[position];
        } else {
            newSortMode = values[0];
        }

        // Re-selecting the current order neither saves nor reloads.
        if (newSortMode == this.sortMode) {
            return;
        }

        // Must be set before recreatePageQuery, which reads sortMode.
        this.sortMode = newSortMode;

        Completable saveSortOrder = this.bookShelvesInteractor.updateBookSort(this.shelfRecord, position);
        Single pageQuery = recreatePageQuery(this.shelfRecord.getRecordId());
        Single filtered = new t22(pageQuery, 1, saveSortOrder)
                .subscribeOn(Schedulers.io());

        Disposable subscription = filtered.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShelfDetailsCallback2(this, 12), new ShelfDetailsCallback2(this, 13));
        disposables.add(subscription);
    }

    @Override
    public final void onVisibleRange(int firstVisible, int lastVisible) {
        this.cellStack.visibleItemCount = firstVisible + lastVisible;
    }

    @Override
    public void onSelectionChanged(boolean active, HashSet selection, boolean isSelectAll) {
        ShelfState currentState = this.state;
        HashSet selectedBooks = null;
        if (active) {
            selectedBooks = selection;
        }

        boolean inSelection = selectedBooks != null;
        boolean isRenameMode = !inSelection && currentState.isRenameMode;
        this.state = new ShelfState(currentState.shelf, isRenameMode, inSelection, isSelectAll, currentState.bookCount, selectedBooks, false);
        updateState();
    }

    @Override
    public final void onClose() {
        runOnUiThread(new ShelfUiRunnable(this, 8));
    }

    /**
     * Loads the given books in the background and maps them for deleteSelected.
     */
    public final e73 buildBookQuery(Set<Long> bookIds) {
        BookManager manager = this.bookManager;
        Single booksQuery = Single.fromCallable(new BackgroundTask(manager, 1, bookIds));
        e73 mapped = new e73(booksQuery, new BooksMapper(manager, 1), 1);
        return new e73(mapped, new ActionConsumer(8), 1);
    }

    /**
     * Resets the paging counters and cancels any running page before asking for the first range,
     * so a late page from the old query is disposed rather than delivered. The current search text
     * is included.
     */
    public final Single recreatePageQuery(long shelfId) {
        boolean isBookAutomaticDownloadDisabled = !this.userSettings.loadIsBookAutoDownloadEnabled();
        this.cellStack.loadedCount = 0;
        this.cellStack.endReached = false;
        cancelLoad();
        PageRange range = this.cellStack.nextRange(true, true);
        ShelfDetailsBookListInteractor loader = this.shelfDetailsBookListInteractor;
        BookListSortMode order = this.sortMode;
        String query = this.searchQuery;

        return loader.loadBooksForTargetShelf(range.offset, range.limit, order, query, isBookAutomaticDownloadDisabled, shelfId);
    }

    /**
     * Loads the shelf's books together with its record and combines both through callback tag 2. A
     * missing shelfRecord is filled in through this path.
     */
    public final void loadShelfBooks() {
        runOnUiThread(new ShelfUiRunnable(this, 6));

        Single booksQuery = this.shelfDetailsBookListInteractor.loadShelfStatistic(this.bookId);
        long shelfId = this.bookId;
        ShelfRecordQuery shelfQuery = new ShelfRecordQuery(this.bookShelvesInteractor.store, shelfId, 1);

        Single zipped = Single.zip(booksQuery, Single.fromCallable(shelfQuery), new ShelfDetailsCallback2(this, 2));
        p22 filtered = new p22(zipped, 0, new ActionConsumer(6));
        p22 mapped = new p22(filtered, 1, new ActionConsumer(7));
        ShelfDetailsCallback2 filterCallback = new ShelfDetailsCallback2(this, 15);
        Single result = new t22(mapped, 0, filterCallback)
                .subscribeOn(Schedulers.io());
        Disposable subscription = result.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShelfDetailsCallback2(this, 16), new ShelfDetailsCallback2(this, 19));
        disposables.add(subscription);
    }

    public final void renameShelf(String name, Resources resources) {
        if (this.shelfRecord == null) {
            return;
        }

        String newName = name;
        // An empty name falls back to the default shelf name; name must not be null.
        if (newName.isEmpty()) {
            newName = resources.getString(R.string.default_shelf_name);
        }

        Single single = this.bookShelvesInteractor.renameShelf(this.shelfRecord, newName)
                .subscribeOn(Schedulers.io());

        Disposable subscription = single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShelfDetailsCallback2(this, 6), new ShelfDetailsCallback2(this, 7));
        disposables.add(subscription);
    }

    public void refreshList() {
        runOnUiThread(new ShelfUiRunnable(this, 0));
    }

    @Override
    public final void onCancelSearchTextInputModeClicked() {
        runOnUiThread(new ShelfUiRunnable(this, 4));
        // Both runnables run after this returns, so both see searchActive already false.
        this.searchActive = false;
        runOnUiThread(new ShelfUiRunnable(this, 11));
    }

    @Override
    public final void onClearSearchQueryClicked(String query) {
    }

    /**
     * Disposes every registered subscription before the superclass tears down.
     */
    @Override
    public void onDestroy() {
        this.disposables.e();
        super.onDestroy();
    }

    @Override
    public final void onFirstViewAttach() {
        runOnUiThread(new ShelfUiRunnable(this, 14));
        loadShelfBooks();
    }

    @Override
    public final void onSearchTextInputModeCancelled(String query) {
    }

    @Override
    public final void onTextSearched(String query) {
        // Reloads only when the text differs; query must not be null.
        if (!query.equals(this.searchQuery)) {
            this.searchQuery = query;
            loadShelfBooks();
        }
    }

    public void refreshShelf(boolean force) {
        ShelfRecord record = this.shelfRecord;
        if (record == null)
            return;

        Single reloadQuery = this.bookShelvesInteractor.store
                .reload(record)
                .subscribeOn(Schedulers.io());
        Disposable disposable = reloadQuery.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShelfDetailsCallback2(this, 14), new NoOpConsumer(26));
        this.disposables.add(disposable);
    }

    public void clearBuffer() {
        CharSink sink = this.charSink;
        sink.getClass();
    }

    /**
     * Reports the page size to cellStack, which uses it to decide whether the end was reached. It
     * then clears loadSubscription so the next page can be requested.
     */
    public final void showBooks(List<BookInfo> books, boolean highlightRecentlyExported) {
        runOnUiThread(new ShelfUiRunnable(this, 7));
        this.cellStack.onItemsLoaded(books.size());

        getViewState().setBooks(books, this.sortMode, highlightRecentlyExported);
        // The refresh indicator stays on only for an empty result while a search is active.
        getViewState().setRefreshing(books.isEmpty() && this.searchActive);
        cancelLoad();
    }

    public void deleteSelected(long shelfId, Set<Long> books) {
        clearSelection();

        boolean autoSelectOnSwipe = this.tracker.active;
        e73 bookQuery = buildBookQuery(books);
        Disposable disposable = bookQuery
                .subscribeOn(Schedulers.io())
                .c(new ShelfDetailsCallback2(this, 18), new NoOpConsumer(26));
        disposables.add(disposable);

        updateState();
        int deletedCount = books.size();
        // The count message is posted only when at least one book was passed.
        if (deletedCount > 0) {
            runOnUiThread(new PresenterRunnable(deletedCount, this, 0));
        }
    }

    public final void runOnUiThread(Runnable action) {
        this.uiHandler.post(action);
    }

    public final void clearSelection() {
        // The tracker is reset only when both the view state and the tracker are in selection
        // mode. The view state is reset in every case.
        if (this.state.isSelectionMode && this.tracker.active) {
            this.tracker.active = false;
            this.tracker.selectedIds.clear();
            this.tracker.lastSelectedId = 0L;
            this.tracker.allSelected = false;
            this.tracker.notifyChanged();
        }

        ShelfState oldState = this.state;
        this.state = new ShelfState(oldState.shelf, false, false, oldState.isSelectAll, oldState.bookCount, null, false);
        updateState();
    }

    public final void onShelfDeleted(Boolean success) {
        // Null and false both mean nothing was deleted.
        if (success == null || !success.booleanValue()) {
            return;
        }

        runOnUiThread(new ShelfUiRunnable(this, 10));

        ShelfRecord record = this.shelfRecord;
        // Analytics is sent only while the record is still known. The book count comes from the
        // last loaded counts.
        if (record == null) {
            return;
        }

        String shelfName = record.getName();
        long bookCount = this.state.bookCount.getBookCount();

        this.statisticsHelper.logShelfDeleteEvent(shelfName, bookCount);
    }

    public final void cancelLoad() {
        // The flag is cleared even when no load is running.
        this.loading.set(false);
        Disposable subscription = this.loadSubscription;
        if (subscription == null) {
            return;
        }

        if (!subscription.d()) {
            Disposable subscription2 = this.loadSubscription;
            subscription2.getClass();
            ul0.a(subscription2);
        }

        // Clearing the field is what lets loadNextPage start again.
        this.loadSubscription = null;
    }

    public final void reloadIfNeeded() {
        // No-op until loadShelfBooks has produced the shelf record.
        if (this.shelfRecord == null) {
            return;
        }

        loadShelfBooks();
        if (this.tracker.active) {
            this.tracker.notifyChanged();
        }
    }

    public final void moveBooks(Set<Long> bookIds, boolean moveToFront) {
        long shelfId = this.bookId;
        ShelfRecord record = this.shelfRecord;
        // Needs a positive shelf id and a loaded record; otherwise nothing moves.
        if (shelfId <= 0 || record == null) {
            return;
        }

        ShelfRepository repository = this.bookShelvesInteractor;
        boolean defaultShelf = record.isDefault();
        ReadingStatusChecker store = repository.store;
        EngineHolder engineHolder = store.engineHolder;
        MoveBooksQuery moveQuery = new MoveBooksQuery(engineHolder, bookIds, moveToFront, shelfId, defaultShelf);
        Single books = new e73(Single.fromCallable(moveQuery), new MappingFunction(3, shelfId, store), 1)
                .subscribeOn(Schedulers.io());

        Disposable subscription = books.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShelfDetailsCallback2(this, 3), new NoOpConsumer(26));
        disposables.add(subscription);
    }

    // Dispatches library events by their type.
    public void onEvent(BookEvent event) {
        // Case labels are ordinals of the event type.
        switch (AdviceUtils.ordinalOf(event.getType())) {
            case 0:
                BookIdEvent pageEvent = (BookIdEvent) event;
                BookListSortMode sortMode = this.sortMode;
                // selectedBookId follows the event only in these two sort orders.
                if ((sortMode == BookListSortMode.BY_DATE_ASC || sortMode == BookListSortMode.BY_AUTHOR_DESC) && this.selectedBookId != pageEvent.bookId) {
                    this.selectedBookId = pageEvent.bookId;
                }

                return;
            case 1:
                ProgressEvent progressEvent = (ProgressEvent) event;
                this.loadCounts(Collections.singletonMap(progressEvent.bookId, progressEvent.progress));
                return;
            case 2:
                MessageEvent messageEvent = (MessageEvent) event;
                this.runOnUiThread(new TaskRunnable(this, 6, messageEvent));
                break;
            case 3:
                ErrorEvent errorEvent = (ErrorEvent) event;
                this.runOnUiThread(new TaskRunnable(this, 5, errorEvent));
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // Falls through to the shared break; all four types only reload.
                this.reloadIfNeeded();
            // Types 4 and 5 and unknown ordinals are ignored.
            case 4:
            case 5:
            default:
                break;
            // Reloads at most once, and only if some change targets this shelf and adds or removes
            // at least one book.
            case 10:
                Iterator statesIterator = ((ShelvesChangedEvent) event).changes.iterator();

                ShelfChange bookState;
                do {
                    if (!statesIterator.hasNext()) {
                        return;
                    }

                    bookState = (ShelfChange) statesIterator.next();
                } while (bookState.shelfId != this.bookId || (bookState.addedBooks.size() <= 0 && bookState.removedBooks.size() <= 0));

                this.reloadIfNeeded();
        }
    }
}
