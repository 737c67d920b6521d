/*
 * Feeds asynchronous results and events into a shelf-details presenter, with kind choosing which
 * branch of accept handles each incoming object. Every branch casts the object to the type its
 * kind expects, so a callback made with one kind must only be handed that type; any other type
 * throws ClassCastException. Branches either call the presenter directly, or post a runnable
 * through runOnUiThread or taskQueue. Several branches read or replace the presenter's shared
 * shelf, selection and state fields before publishing. The one-argument apply turns a shelf record
 * into the presenter's loadShelf for its id, and the two-argument apply stores a loaded shelf and
 * its sort order into a new state.
 */
package unnamed;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import moxy.MvpPresenter;

public final class ShelfDetailsCallback2 implements FileListConsumer, ValueMapper, ResultMapper2 {
    /**
     * Picks the branch in accept. Kinds 2 and 15, and any value without its own case, fall to the
     * default branch, which casts the object to ActionState.
     */
    public final int kind;
    /**
     * Every branch acts on this presenter, and some write its shelf, state and selection fields
     * directly.
     */
    public final BaseShelfDetailsPresenter presenter;

    public ShelfDetailsCallback2(BaseShelfDetailsPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object object) {
        switch (this.kind) {
            case 0: {
                presenter.onShelfListChanged((ShelfListChange) object);
                break;
            }
            case 1: {
                BookEvent event = (BookEvent) object;
                MvpPresenter basePresenter = presenter;
                // Only ordinals 4 and 5 are handled; each casts the event to its own subtype and
                // redraws that book with true. Other ordinals do nothing.
                switch (event.getType().ordinal()) {
                    case 4: {
                        ((BookItemView) basePresenter.getViewState()).updateBook(((BookUnreadEvent) event).book, true);
                        break;
                    }
                    case 5: {
                        ((BookItemView) basePresenter.getViewState()).updateBook(((BookReadEvent) event).book, true);
                        break;
                    }
                }
                break;
            }
            case 3: {
                Set s = (Set) object;
                presenter.applySelection(presenter.shelfId, s);
                break;
            }
            case 4: {
                List list = (List) object;
                // Passes false, whereas kinds 12 and 16 pass true for the same kind of list.
                presenter.showBooks(list, false);
                break;
            }
            // Kinds 5, 13 and 19 share this error path: hide progress, then post a
            // PresenterRunnable whose code (13, 12 or 5) picks the follow-up. The throwable is not
            // read.
            case 5: {
                Throwable throwable = (Throwable) object;
                BaseShelfDetailsPresenter presenter2 = this.presenter;
                presenter2.hideProgress();
                presenter2.runOnUiThread(new PresenterRunnable(presenter2, 13));
                break;
            }
            case 6: {
                ShelfRecord record = (ShelfRecord) object;
                // Success here and failure in kind 7 both lead to the same onShelfUpdated call;
                // neither the record nor the throwable is read.
                presenter.onShelfUpdated();
                break;
            }
            case 7: {
                Throwable throwable = (Throwable) object;
                presenter.onShelfUpdated();
                break;
            }
            case 8: {
                ResultFunction param = (ResultFunction) object;
                presenter.selection.setTotalCount(param.count, true);
                break;
            }
            case 9: {
                Throwable throwable = (Throwable) object;
                BaseShelfDetailsPresenter presenter2 = this.presenter;
                // On failure the total is reset to 0, where kind 8 would set the loaded count.
                presenter2.selection.setTotalCount(0, true);
                break;
            }
            case 10: {
                ShelfRecord record = (ShelfRecord) object;
                // A null record leaves the presenter's shelf unchanged and posts nothing.
                if (record != null) {
                    BaseShelfDetailsPresenter presenter2 = this.presenter;
                    presenter2.shelf = record;
                    ShelfRecord record2 = record;
                    if (record2.isDefault()) {
                        // For a default shelf this PresenterRunnable with code 9 is posted before
                        // the RecordRunnable below.
                        presenter2.runOnUiThread(new PresenterRunnable(presenter2, 9));
                    }
                    presenter2.runOnUiThread(new RecordRunnable(presenter2, record2, 0));
                    break;
                }
                break;
            }
            case 11: {
                ResultFunction param = (ResultFunction) object;
                BaseShelfDetailsPresenter presenter2 = this.presenter;
                SelectionState selectionState = presenter2.selection;
                // Selection mode only toggles when the count is positive. With a count of 0
                // nothing changes and nothing is published; with a count of 3 and active false,
                // active becomes true and the existing selection is kept.
                if (param.count > 0) {
                    // Toggle selection mode; leaving it drops the current selection.
                    boolean wasActive = selectionState.active;
                    selectionState.active = !wasActive;
                    if (wasActive) {
                        SelectionState tag = selectionState;
                        tag.selectedIds.clear();
                        tag.selectedCount = 0;
                        tag.allSelected = false;
                    }
                    // Runs after the clear, so the recalculated values reflect an empty selection
                    // whenever the mode was just switched off.
                    selectionState.recalculate();
                    ShelfState m = presenter2.state;
                    boolean active = selectionState.active;
                    SelectionState tag = selectionState;
                    boolean allSelected = tag.allSelected;
                    ShelfState m2 = m;
                    // The new state takes loading false, edit mode false and the fresh selection
                    // flags, and carries shelf, bookCount and selectedIds over from the previous
                    // state.
                    presenter2.state = new ShelfState((ShelfRecord) m2.shelf, false, active, allSelected, (ResultFunction) m2.bookCount, (Set) m2.selectedIds, false);
                    presenter2.publishState();
                    break;
                }
                break;
            }
            case 12: {
                List list = (List) object;
                presenter.showBooks(list, true);
                break;
            }
            case 13: {
                Throwable throwable = (Throwable) object;
                BaseShelfDetailsPresenter presenter2 = this.presenter;
                presenter2.hideProgress();
                presenter2.runOnUiThread(new PresenterRunnable(presenter2, 12));
                break;
            }
            case 14: {
                presenter.onBusyChanged((Boolean) object);
                break;
            }
            case 16: {
                List list = (List) object;
                presenter.showBooks(list, true);
                break;
            }
            case 17: {
                ResultFunction param = (ResultFunction) object;
                BaseShelfDetailsPresenter presenter2 = this.presenter;
                presenter2.runOnUiThread(new TaskRunnable(presenter2, 10, param));
                break;
            }
            case 19: {
                Throwable throwable = (Throwable) object;
                BaseShelfDetailsPresenter presenter2 = this.presenter;
                presenter2.hideProgress();
                presenter2.runOnUiThread(new PresenterRunnable(presenter2, 5));
                break;
            }
            case 18: {
                Set set = (Set) object;
                // Only dereferences the field, which throws NullPointerException if analytics is
                // null; the events themselves go through the static ReaderAnalytics.sendEvent.
                presenter.analytics.getClass();
                Iterator<BookInfo> it = ((Set<BookInfo>) set).iterator();
                while (it.hasNext()) {
                    BookInfo bookInfo = it.next();
                    // Null entries are skipped. Every other book sends one event with fixed
                    // category and action strings and its own title.
                    if (bookInfo != null) {
                        ReaderAnalytics.sendEvent("Книги на полках", "Снятие с полки", bookInfo.getTitle());
                    }
                }
                break;
            }
            case 20: {
                ShelfEvent shelfEvent = (ShelfEvent) object;
                // Ordinal 0 casts to ShelfEventDetails and posts TaskRunnable code 7. Ordinals 1
                // and 2 post an EventRunnable with codes 1 and 0. Any other ordinal is ignored.
                switch (shelfEvent.getEventType().ordinal()) {
                    case 0: {
                        ShelfEventDetails shelfEventDetails = (ShelfEventDetails) shelfEvent;
                        presenter.runOnUiThread(new TaskRunnable(presenter, 7, shelfEventDetails));
                        break;
                    }
                    case 1: {
                        presenter.runOnUiThread(new EventRunnable(presenter, shelfEvent, 1));
                        break;
                    }
                    case 2: {
                        presenter.runOnUiThread(new EventRunnable(presenter, shelfEvent, 0));
                        break;
                    }
                }
                break;
            }
            case 21: {
                SyncResult syncResult = (SyncResult) object;
                // Index 1 shows progress, and 3 or 7 reloads. Indices 8 to 11 go to taskQueue
                // rather than runOnUiThread. Every other index does nothing.
                switch (AdviceUtils.statusIndex(syncResult.status)) {
                    case 1: {
                        presenter.showSyncProgress(syncResult.progress);
                        break;
                    }
                    case 3:
                    case 7: {
                        presenter.reload();
                        break;
                    }
                    case 8:
                    case 9:
                    case 10:
                    case 11: {
                        presenter.taskQueue.post(new TaskRunnable(presenter, 9, syncResult));
                        break;
                    }
                }
                break;
            }
            default: {
                ActionState actionState = (ActionState) object;
                BaseShelfDetailsPresenter presenter2 = this.presenter;
                // A matching shelf id reloads the whole shelf. Any other id only updates that
                // item's checked state in the view.
                boolean sameShelf = presenter2.shelfId == actionState.shelfId;
                ActionState actionState2 = actionState;
                if (sameShelf) {
                    presenter2.reload();
                } else {
                    presenter2.getViewState().updateSelection(actionState2.itemId, actionState2.checked);
                }
                break;
            }
        }
    }

    @Override
    public Object apply(Object object) {
        ShelfRecord record = (ShelfRecord) object;
        long shelfId = record.getRecordId();
        BaseShelfDetailsPresenter presenter2 = this.presenter;
        // Maps a shelf record to whatever loadShelf returns for the record's id.
        return presenter2.loadShelf(shelfId);
    }

    @Override
    public Object apply(Object object, Object object2) {
        ResultFunction param = (ResultFunction) object;
        OptionalResult param2 = (OptionalResult) object2;
        // An empty optional touches no presenter field. The same optional is returned either way.
        if (!param2.isEmpty()) {
            int index;
            SortOrder[] sortOrders;
            ShelfRecord record = (ShelfRecord) param2.get();
            BaseShelfDetailsPresenter presenter2 = this.presenter;
            presenter2.shelf = record;
            // An out-of-range stored index falls back to the first sort order.
            if (record.getSortIndex() < SortOrder.values().length) {
                sortOrders = SortOrder.values();
                index = record.getSortIndex();
            } else {
                sortOrders = SortOrder.values();
                index = 0;
            }
            // For example, a stored index of 9 when fewer than ten sort orders exist selects
            // SortOrder.values()[0].
            presenter2.sortOrder = sortOrders[index];
            // The state below is rebuilt on the calling thread right after this runnable is
            // posted.
            presenter2.runOnUiThread(new RecordRunnable(presenter2, record, 1));
            ShelfState m = presenter2.state;
            // Keeps loading, selection flags and selected ids from the previous state. It takes
            // the new record, the count passed in as param, and the presenter's current editMode.
            presenter2.state = new ShelfState(record, m.loading, m.selectionMode, m.allSelected, param, (Set) m.selectedIds, presenter2.editMode);
            presenter2.publishState();
        }
        return param2;
    }
}
