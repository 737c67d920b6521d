/*
 * Handles the Boolean outcome of assigning records to shelves. It always ends the app-wide
 * selection mode and posts presenter action 4. Only when the outcome is true and the presenter has
 * a current book does it log one analytics event per matching shelf and, if reloadShelves is true,
 * post action 2. Matching shelves are the presenter's shelves whose record id is in
 * recordIdsToAssignToShelves.
 */
package unnamed;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ShelvesForBooksConsumer implements Acceptor {
    public final SelectShelvesForBooksPresenter presenter;
    public final Set recordIdsToAssignToShelves;
    public final Long shelfId;
    public final boolean closeOnFinish;

    public ShelvesForBooksConsumer(SelectShelvesForBooksPresenter presenter, HashSet recordIdsToAssignToShelves, Long shelfId, boolean closeOnFinish) {
        this.presenter = presenter;
        this.recordIdsToAssignToShelves = recordIdsToAssignToShelves;
        this.shelfId = shelfId;
        this.closeOnFinish = closeOnFinish;
    }

    @Override
    public final void accept(Object o) {
        // A null outcome is treated like false by the check further down; a value that is not a
        // Boolean throws ClassCastException.
        Boolean justAdded = (Boolean) o;
        SelectShelvesForBooksPresenter presenter = this.presenter;
        boolean reloadShelves = true;
        // reloadShelves is false only when shelfId is null and closeOnFinish is false.
        if (this.shelfId == null && !this.closeOnFinish) {
            reloadShelves = false;
        }
        // leave the selection mode and reset its state
        SelectionState selectionState = AppComponents.getInstance().selectionState;
        // The state is reset and listeners notified only when selection mode is on, so nothing is
        // notified if it was already off.
        if (selectionState.enabled) {
            selectionState.enabled = false;
            selectionState.selectedIds.clear();
            selectionState.selectionCounter = 0L;
            selectionState.allSelected = false;
            selectionState.notifyListeners();
        }
        presenter.postViewAction(new ShelvesPresenterAction(presenter, 4));
        if (justAdded != null && justAdded) {
            BookInfo book = presenter.currentBook;
            if (book != null) {
                Collection<BookInfo> books = Collections.singleton(book);
                // A HashSet, so shelf items that are equal under equals are logged once.
                HashSet set = new HashSet<>();
                List shelves = presenter.shelves;
                if (shelves != null) {
                    Iterator iterator = shelves.iterator();
                    while (iterator.hasNext()) {
                        ShelfItem item = (ShelfItem) iterator.next();
                        if (item != null) {
                            Long recordId = item.getRecordId();
                            if (this.recordIdsToAssignToShelves.contains(recordId)) {
                                set.add(item);
                            }
                        }
                    }
                }
                Iterator selected = set.iterator();
                while (selected.hasNext()) {
                    ShelfRecord record = (ShelfItem) selected.next();
                    for (BookInfo info : books) {
                        // books holds a single entry, so each matching shelf yields one event
                        // carrying the shelf's name and the book's title.
                        AnalyticsLogger.logEvent("\u041a\u043d\u0438\u0433\u0438 \u043d\u0430 \u043f\u043e\u043b\u043a\u0430\u0445",
                                record.getName(), info.getTitle());
                    }
                }
                if (reloadShelves) {
                    presenter.postViewAction(new ShelvesPresenterAction(presenter, 2));
                }
            }
        }
    }
}
