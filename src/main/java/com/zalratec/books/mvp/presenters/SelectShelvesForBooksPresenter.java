/*
 * Assigns one or several books to shelves. onShelvesSelected sets the book and forces loadShelves
 * to query all shelves with their books on the io scheduler; showShelves records in
 * initialRecordIds which shelves already hold the selected book and fills the list. On approve,
 * applyShelfSelection keeps only shelves outside initialRecordIds and saveShelfSelection adds the
 * books, removes them from given shelves and marks them finished when a finished-books shelf is
 * among the new ones. Typing a name switches the view to shelf creation and createNewShelf inserts
 * the result; view updates go through postAction, and subscriptions end in onDestroy.
 */
package com.zalratec.books.mvp.presenters;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.zalratec.books.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.FinishedBooksShelf;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.fragments.SelectShelvesForBooksViewState;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.mvp.views.IShelfSelectorView;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import javax.inject.Inject;

@InjectViewState
public class SelectShelvesForBooksPresenter extends MvpPresenter<IShelfSelectorView>
        implements TextWatcher {

    public String libraryTitle = "\u0418\u0437 \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0438";
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The last loaded rows; null or empty makes loadShelves query again.
     */
    public List shelves = new ArrayList<>();
    /**
     * Set only when onShelvesSelected gets exactly one book; its id is then the single book id
     * saveShelfSelection works on.
     */
    public BookInfo selectedBook;
    /**
     * Shelves already holding selectedBook, rebuilt in showShelves; collectNewRecordIds leaves
     * them out.
     */
    public final HashSet initialRecordIds = new HashSet<>();
    /**
     * Used as the book ids in saveShelfSelection when selectedBook is null.
     */
    public final HashSet selectedRecordIds = new HashSet<>();
    public boolean isSingleSelection;

    @Inject
    Context context;
    @Inject
    public BookManager bookManager;
    @Inject
    StatisticsHelper statisticsHelper;
    @Inject
    BookShelvesInteractor bookShelvesInteractor;
    @Inject
    FinishedBooksShelfInteractor finishedBookShelfInteractor;
    @Inject
    UserSettings userSettings;

    public final SystemUtils pendingActions = new SystemUtils();

    public SelectShelvesForBooksPresenter() {
        App.components.inject(this);
    }

    /**
     * Returns the id of the first FinishedBooksShelf row whose id is in selectedAssociations, or null
     * when none matches. Later matches are ignored.
     */
    public static Long collectNewRecordIdsHelper(final ArrayList<Shelf> bookshelfRows, final HashSet selectedAssociations) {
        Long newCollectionId = null;
        // For rows [Shelf 3, FinishedBooksShelf 7, FinishedBooksShelf 9] and {7, 9}, the loop
        // stops at 7 and returns it.
        for ( Shelf row : bookshelfRows) {
            if(row instanceof FinishedBooksShelf){
                boolean isBookAssociatedWithShelf = selectedAssociations.contains(row.getRecordId());
                if(isBookAssociatedWithShelf){
                    newCollectionId = row.getRecordId();
                    break;
                }
            }
        }
        return newCollectionId;
    }

    /**
     * Returns the ids of non-null rows not in initialRecordIds: with initialRecordIds {1, 2} and
     * rows 1, 3, 4 it returns {3, 4}.
     */
    public final HashSet collectNewRecordIds(ArrayList<Shelf> bookshelfRows){
        HashSet selectedNewRecordIdsArray = new HashSet();
        for(Shelf row : bookshelfRows){
            if (row != null) {
                Long recordId = row.getRecordId();
                if(! initialRecordIds.contains((recordId))){
                    selectedNewRecordIdsArray.add(row.getRecordId());
                }
            }

        }
        return selectedNewRecordIdsArray;
    }

    @Override
    public final void onTextChanged( final CharSequence s, final int start, final int before, final int count ) {
        int length = s.length();
        // Compares the whole text length with the replaced count: typing into an empty field (1 vs
        // 0) posts, but deleting one character of "ab" (1 vs 1) posts nothing.
        if (length != before) {
            // Starts shelf creation with a new empty selection.
            postAction(() -> getViewState().updateViewState(new SelectShelvesForBooksViewState(
                    SelectShelvesForBooksViewState.StateType.NEW_SHELF_CREATION, new HashSet<>(), s.toString())));
        }
    }

    public final void loadShelves() {
        // Rows come sorted by the saved book list sort mode; a failed query leaves the view
        // unchanged.
        if (shelves == null || shelves.isEmpty()) {
            Single<List<Shelf>> scheduledQuery = bookShelvesInteractor
                    .queryAllShelvesWithBooks(userSettings.loadBookListSortMode(), null)
                    .subscribeOn(Schedulers.io());

            Disposable disposable = scheduledQuery.observeOn(AndroidSchedulers.mainThread()).subscribe(
                            this::showShelves,
                            error -> { });

            disposables.add( disposable );

        }
        else {
            // Cached rows are shown again without a query.
            showShelves(shelves);
        }
    }

    public final void showShelves( final List shelfRows ) {

        if (shelfRows == null) {
            return;
        }

        shelves = shelfRows;
        // Read before initialRecordIds is rebuilt below, so it reflects what an earlier call left
        // there.
        boolean activeShelfInVisibleState = !initialRecordIds.isEmpty();
        postAction(() -> getViewState().updateApproveActionButtonEnabledState(activeShelfInVisibleState));

        // True only for single selection with exactly one row; the view gets it with the list.
        boolean singleShelfHidesMainOptions = isSingleSelection && shelfRows.size() == 1;

        boolean hasAssociatedShelf = selectedRecordIds.size() == 1 || selectedBook != null;

        // A null selectedBook always returns here, whatever selectedRecordIds holds.
        if (!hasAssociatedShelf || selectedBook == null) {
            postAction(() -> getViewState().populateShelfList(shelfRows, null, singleShelfHidesMainOptions));
            return;
        }
        // Cleared first so shelves found for an earlier book do not remain.
        initialRecordIds.clear();

        if (shelves != null && selectedBook != null) {
            List<Shelf> allShelves = this.shelves;
            long id = selectedBook.id;
            for (Shelf s : allShelves) {
                if (s != null) {
                    if (s.isBookOnShelf(id)) {
                        initialRecordIds.add(s.getRecordId());
                    }
                }
            }
        }

        BookInfo book = selectedBook;
        // The book is copied into a local so the posted lambda uses the value taken now.
        postAction(() -> getViewState().populateShelfList(shelfRows, book, singleShelfHidesMainOptions));
    }

    /**
     * Both arguments must be non-empty and equal in size, or a different view update is posted. A
     * single item becomes selectedBook. Clearing shelves makes loadShelves query again.
     */
    public final void onShelvesSelected( HashSet<Long> ids, List<BookInfo> books ) {
        // For example, two ids with one book close the screen instead of loading.
        if (books == null || books.size() <= 0 || ids.size() != books.size()) {
            postAction(() -> getViewState().closeScreen());
            return;
        }
        if (books.size() == 1) {
            this.selectedBook = books.get(0);
        }
        this.shelves = null;
        this.loadShelves();
    }

    /**
     * Puts the books onto the given shelves and takes them off the others on the worker; with a
     * finished-books shelf among the new ones the books are then marked finished. The result
     * reaches the view on main.
     */
    public final void saveShelfSelection(
            final Set<Long> recordIdsToRemoveFrom,
            final HashSet<Long> recordsIdsToAddTo,
            final Long newCollectionId, boolean updateBookAvailability) {

        // One book id when a book is selected, otherwise selectedRecordIds.
        final Set<Long> bookIds = selectedBook != null ? Collections.singleton(selectedBook.id) : selectedRecordIds;
        // The add runs first, then one removal per shelf; the removal results are dropped and the
        // add's Boolean flows on. An empty removal set still yields an empty list, so the add
        // result passes through.
        Single<Boolean> single = bookShelvesInteractor.addBooksToShelves(bookIds, recordsIdsToAddTo)
                .flatMap(added -> Observable.fromIterable(recordIdsToRemoveFrom)
                        .flatMapSingle(shelfId -> bookShelvesInteractor.removeBooksFromShelf(shelfId, bookIds, false, false))
                        .toList()
                        .map(removed -> added));

        // With no finished-books shelf the result passes through untouched.
        final Single<Boolean> marked = single.flatMap(result -> newCollectionId != null
                        ? finishedBookShelfInteractor.markAsFinishedBooks(newCollectionId, bookIds)
                        : Single.just(result))
                .subscribeOn(Schedulers.io());

        // On success the view hears of the added book and then closes; on failure a short toast
        // shows the error text.
        Disposable disposable = marked.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            getViewState().onSuccessfullyAddedBookOnShelf();
                            getViewState().closeScreen();
                        },
                        error -> Toast.makeText(context, String.valueOf(error), Toast.LENGTH_SHORT).show());

        disposables.add(disposable);
    }

    /**
     * Approve: the chosen shelves not yet holding the book are added to, the book's other shelves
     * are left (the list shows them disabled, so they can't be unchosen); a finished-books shelf
     * among the new ones marks the books finished.
     */
    public final void applyShelfSelection(List<Shelf> selectedShelves) {
        // Copied because both helpers take an ArrayList.
        ArrayList<Shelf> rows = new ArrayList<>(selectedShelves);
        HashSet<Long> recordsIdsToAddTo = collectNewRecordIds(rows);
        // Nothing is removed, and the finished-books shelf is looked for only among the new ids,
        // so one already holding the book marks nothing.
        saveShelfSelection(Collections.emptySet(), recordsIdsToAddTo,
                collectNewRecordIdsHelper(rows, recordsIdsToAddTo), false);
    }

    /**
     * The list's shelf selection changed: the view shows it, and approve is enabled only with a
     * non-empty selection.
     */
    public final void onSelectedShelfListUpdated(Set<Long> selectedShelfIds) {
        // An empty set gives INITIAL and any other SELECT_BOOKS, with no typed text.
        postAction(() -> getViewState().updateViewState(new SelectShelvesForBooksViewState(selectedShelfIds.size() <= 0
                ? SelectShelvesForBooksViewState.StateType.INITIAL
                : SelectShelvesForBooksViewState.StateType.SELECT_BOOKS, selectedShelfIds, null)));
        boolean hasSelection = selectedShelfIds.size() > 0;
        postAction(() -> getViewState().updateApproveActionButtonEnabledState(hasSelection));
    }

    /**
     * Creates a shelf with the typed name and puts it on top of the list.
     */
    public final void createNewShelf(String shelfName) {
        disposables.add(bookShelvesInteractor.createNewShelf(shelfName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(record -> {
                    // An empty result inserts nothing; the new shelf starts with no books.
                    if (!record.isEmpty()) {
                        getViewState().insertNewShelf(new Shelf(record.get(), new ArrayList<>()));
                    }
                }, error -> { }));
    }

    @Override
    public final void onDestroy() {
        disposables.dispose();
    }

    /**
     * Required by TextWatcher; only onTextChanged reacts to the name field.
     */
    @Override
    public final void beforeTextChanged( final CharSequence s, final int start, final int count, final int after ) {

    }

    @Override
    public final void afterTextChanged( final Editable s ) {

    }

    public final void postAction( final Runnable action ) {
        // Every view update in this presenter goes through here.
        pendingActions.executeInMainThread(action);
    }


}
