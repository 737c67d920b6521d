package com.zalratec.books.mvp.presenters;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.zalratec.books.App;
import com.zalratec.books.data.db.BaseRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.ActionAdapter;
import com.zalratec.books.di.AppComponent;
import unnamed.BackgroundSchedulers;
import com.zalratec.books.data.book.BookInfo;
import unnamed.CollectionShelf;
import unnamed.DeferredAction;
import unnamed.ErrorConsumer;
import unnamed.HandlerHolder;
import unnamed.MappedFlow;
import unnamed.MappedSingle;
import unnamed.PageNavigator;
import unnamed.ReaderAnalytics;
import unnamed.ReaderBookManager;
import unnamed.ReaderFactory;
import unnamed.SelectShelvesForBooksView;
import unnamed.ShelfDao;
import unnamed.ShelfItem;
import unnamed.ShelfRepository;
import unnamed.ShelvesCallback;
import unnamed.ShelvesQuery;
import unnamed.ShelvesSavedCallback;
import unnamed.ShelvesViewAction;
import unnamed.ShelvesVisibilityAction;
import unnamed.SortSettings;
import unnamed.TaskHandle;
import unnamed.TaskHandleBag;
import unnamed.UiScheduler;
import unnamed.WrappedSingle;

/**
 * Chooses the shelves a book belongs to. initialRecordIds are shelves already holding the selected
 * book; selectedRecordIds are the current choice.
 */
@InjectViewState
public class SelectShelvesForBooksPresenter extends MvpPresenter<SelectShelvesForBooksView>
        implements TextWatcher {

    public String libraryTitle = "\u0418\u0437 \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0438";
    public final TaskHandleBag disposables = new TaskHandleBag();

    public List shelves = new ArrayList<>();
    public BookInfo selectedShelf;
    public final HashSet initialRecordIds = new HashSet<>();
    public final HashSet selectedRecordIds = new HashSet<>();
    public boolean isSingleSelection;

    public final ReaderBookManager bookManager;
    public final ReaderAnalytics analytics;
    public final ShelfRepository shelfRepository;
    public final ReaderFactory readerFactory;
    public final PageNavigator preferences;

    public final HandlerHolder pendingActions = new HandlerHolder();

    public SelectShelvesForBooksPresenter() {
        AppComponent component = App.component;
        Context context = (Context) component.contextProvider.get();
        bookManager = (ReaderBookManager) component.bookManagerProvider.get();
        analytics = (ReaderAnalytics) component.analyticsProvider.get();
        shelfRepository = (ShelfRepository) component.shelfRepositoryProvider.get();
        readerFactory = (ReaderFactory) component.readerFactoryProvider.get();
        preferences = (PageNavigator) component.preferencesProvider.get();
    }

    /**
     * Returns the id of the first CollectionShelf row whose id is in selectedAssociations, or null
     * when none matches. Later matches are ignored.
     */
    public static Long collectNewRecordIdsHelper(final ArrayList<ShelfItem> bookshelfRows, final HashSet selectedAssociations) {
        Long newCollectionId = null;
        for ( ShelfItem row : bookshelfRows) {
            final BaseRecord shelfRecord = row;
            if(shelfRecord instanceof CollectionShelf){
                boolean isBookAssociatedWithShelf = selectedAssociations.contains(shelfRecord.getRecordId());
                if(isBookAssociatedWithShelf){
                    newCollectionId = shelfRecord.getRecordId();
                    break;
                }
            }
        }
        return newCollectionId;
    }

    /**
     * Returns the ids of all non-null rows that are not in initialRecordIds. A set collapses
     * duplicate ids.
     */
    public final HashSet collectNewRecordIds(ArrayList<ShelfItem> bookshelfRows){
        HashSet selectedNewRecordIdsArray = new HashSet();
        for(ShelfItem row : bookshelfRows){
            final BaseRecord shelfRecord = row;
            if (shelfRecord != null) {
                Long recordId = shelfRecord.getRecordId();
                if(! initialRecordIds.contains((recordId))){
                    selectedNewRecordIdsArray.add(shelfRecord.getRecordId());
                }
            }

        }
        return selectedNewRecordIdsArray;
    }

    @Override
    public final void onTextChanged( final CharSequence s, final int start, final int before, final int count ) {
        int length = s.length();
        // Posts when the total length differs from the number of characters replaced. Replacing
        // all 4 characters of a 4-character text with 4 new ones posts nothing. Typing one
        // character into empty text posts.
        if (length != before) {
            postAction(new DeferredAction(this, 9, s));
        }
    }

    /**
     * Queries only when no shelves are cached; a cached list is shown directly. The query runs on
     * the worker, the result arrives on main, and the handle is tracked.
     */
    public final void loadShelves() {
        if (shelves == null || shelves.isEmpty()) {
            SortSettings sortSettings = preferences.getSortSettings();
            ShelfRepository repository = shelfRepository;
            ShelfDao shelfDao = repository.shelfDao;
            int shelfType = repository.shelfType;
            ShelvesQuery query = new ShelvesQuery(shelfDao, shelfType, sortSettings, null);

            MappedSingle scheduledQuery = new WrappedSingle(query, 5).subscribeOn(BackgroundSchedulers.worker);

            UiScheduler mainScheduler = AndroidSchedulers.mainThread();

            TaskHandle disposable = new MappedSingle(scheduledQuery, 2, mainScheduler).subscribe(
                            new ShelvesCallback(this, 1),
                            new ShelvesCallback(this, 2));

            disposables.add( disposable );

        }
        else {
            showShelves(shelves);
        }
    }

    /**
     * Null input is ignored. Otherwise the rows are cached and the visibility updates are posted.
     * With a selected book, initialRecordIds is rebuilt from the shelves that contain it.
     */
    public final void showShelves( final List shelfRows ) {

        if (shelfRows == null) {
            return;
        }

        shelves = shelfRows;
        // Read before initialRecordIds is rebuilt below, so it reflects the previous set.
        boolean activeShelfInVisibleState = !initialRecordIds.isEmpty();
        postAction(new ShelvesVisibilityAction(this, activeShelfInVisibleState, 0));

        boolean singleShelfHidesMainOptions = isSingleSelection && shelfRows.size() == 1;

        boolean hasAssociatedShelf = selectedRecordIds.size() == 1 || selectedShelf != null;

        // A null selectedShelf always returns here, whatever selectedRecordIds holds.
        if (!hasAssociatedShelf || selectedShelf == null) {
            postAction(new ShelvesVisibilityAction(this, singleShelfHidesMainOptions, 2));
            return;
        }
        initialRecordIds.clear();

        if (shelves != null && selectedShelf != null) {
            List<ShelfItem> allShelves = this.shelves;
            long id = selectedShelf.id;
            for (ShelfItem s : allShelves) {
                if (s != null) {
                    if (s.containsBook(id)) {
                        initialRecordIds.add(s.getRecordId());
                    }
                }
            }
        }

        postAction(new ShelvesVisibilityAction(this, singleShelfHidesMainOptions, 1));
    }

    /**
     * Both arguments must be non-empty and equal in size, or a different view update is posted. A
     * single item becomes selectedShelf. Clearing shelves makes loadShelves query again.
     */
    public final void onShelvesSelected( HashSet<Long> ids, List<BookInfo> shelves ) {
        if (shelves == null || shelves.size() <= 0 || ids.size() != shelves.size()) {
            postAction(new ShelvesViewAction(this, 2));
            return;
        }
        if (shelves.size() == 1) {
            BookInfo selectedShelf = shelves.get(0);
            this.selectedShelf = selectedShelf;
        }
        this.shelves = null;
        this.loadShelves();
    }

    /**
     * Moves the book off and onto the given shelves in one DAO call on the worker. The result goes
     * to ShelvesSavedCallback on main with the new collection id.
     */
    public final void saveShelfSelection(
            final Set<Long> recordIdsToRemoveFrom,
            final HashSet<Long> recordsIdsToAddTo,
            final Long newCollectionId, boolean updateBookAvailability) {

        WrappedSingle single = shelfRepository.shelfDao.updateBookShelves(recordIdsToRemoveFrom, recordsIdsToAddTo);

        MappedFlow mappedSingle = new MappedFlow(single,
                new ActionAdapter(this, newCollectionId, recordIdsToRemoveFrom, 11),
                0);

        final MappedSingle s0 = mappedSingle.subscribeOn(BackgroundSchedulers.worker);

        MappedSingle s4 = new MappedSingle(s0, 2, AndroidSchedulers.mainThread());

        TaskHandle disposable = s4
                .subscribe(
                        new ShelvesSavedCallback(this, recordsIdsToAddTo, newCollectionId, updateBookAvailability),
                        new ErrorConsumer(26));

        disposables.add(disposable);
    }

    @Override
    public final void onDestroy() {
        disposables.disposeAll();
    }

    @Override
    public final void beforeTextChanged( final CharSequence s, final int start, final int count, final int after ) {

    }

    @Override
    public final void afterTextChanged( final Editable s ) {

    }

    public final void postAction( final Runnable action ) {
        pendingActions.post(action);
    }


}
