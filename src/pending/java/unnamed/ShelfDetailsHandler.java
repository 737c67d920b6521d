/*
 * Adapts a BaseShelfDetailsPresenter to three callback shapes. loadRecord turns a ShelfRecord into
 * the presenter's loadShelf result, combine merges a ShelfStatistic with a shelf lookup result,
 * and accept dispatches one incoming value by the kind fixed at construction. Each instance
 * therefore serves one subscription, and kind decides how the value is cast and which presenter
 * method runs. The branches share the presenter's fields shelf, sortOrder, state and selection,
 * and many pass follow-up work to the UI thread through runOnUiThread with small task objects.
 */
package unnamed;

import com.zalratec.books.data.db.BaseRecord;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import moxy.MvpPresenter;

public final class ShelfDetailsHandler implements Acceptor, ValueConsumer, Consumer {
    /**
     * Fixed at construction, so one instance always handles the same kind of value.
     */
    public final int kind;
    public final BaseShelfDetailsPresenter presenter;

    public ShelfDetailsHandler(BaseShelfDetailsPresenter baseShelfDetailsPresenter, int i) {
        this.kind = i;
        this.presenter = baseShelfDetailsPresenter;
    }

    @Override // unnamed.Acceptor
    public final Object loadRecord(Object obj) {
        // Any value other than a ShelfRecord fails the cast; only the record id is passed to
        // loadShelf.
        BaseRecord shelfRecord = (ShelfRecord) obj;
        BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
        baseShelfDetailsPresenter.getClass();
        return baseShelfDetailsPresenter.loadShelf(shelfRecord.getRecordId());
    }

    // Passes the value on to the presenter; kind selects which subscription it came from
    @Override // unnamed.Consumer
    public final void accept(Object obj) {
        // Kinds with no case of their own, such as 2 and 14, fall to the default branch and are
        // cast to ShelfChange.
        switch (this.kind) {
            case 0:
                this.presenter.onShelfUpdate((ShelfUpdate) obj);
                return;
            case 1: {
                TypedEvent event = (TypedEvent) obj;
                MvpPresenter mvpPresenter = this.presenter;
                // Only event types with ordinal 4 or 5 refresh a row. Each is cast to its own
                // event class, but both refresh the item the same way, and other types are
                // ignored.
                int ordinal = event.getType().ordinal();
                if (ordinal == 4) {
                    ItemEvent itemEvent = (ItemEvent) event;
                    ((ShelfDetailsView) mvpPresenter.getViewState()).refreshItem(itemEvent.item, true);
                } else if (ordinal == 5) {
                    ItemUpdateEvent itemUpdateEvent = (ItemUpdateEvent) event;
                    ((ShelfDetailsView) mvpPresenter.getViewState()).refreshItem(itemUpdateEvent.item, true);
                }
                return;
            }
            case 3: {
                Set set = (Set) obj;
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                // The presenter's own shelfId is paired with the changed set; no ID is read from
                // the value.
                baseShelfDetailsPresenter.onBooksChanged(baseShelfDetailsPresenter.shelfId, set);
                return;
            }
            case 4:
                // Kind 4 passes false, while kinds 12 and 16 pass true for the same kind of list.
                this.presenter.onBooksLoaded((List) obj, false);
                return;
            case 5: {
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                // Loading is stopped before the follow-up task is queued; kinds 13 and 19 do the
                // same with other tasks.
                baseShelfDetailsPresenter.stopLoading();
                baseShelfDetailsPresenter.runOnUiThread(new PresenterTask(baseShelfDetailsPresenter, 12));
                return;
            }
            case 6:
            case 7:
                this.presenter.refreshShelf();
                return;
            case 8: {
                ShelfStatistic statistic = (ShelfStatistic) obj;
                // The selection position is set to the shelf's book count; kind 9 resets it to 0.
                this.presenter.selection.setPosition(statistic.bookCount, true);
                return;
            }
            case 9:
                this.presenter.selection.setPosition(0L, true);
                return;
            case 10: {
                ShelfRecord shelfRecord = (ShelfRecord) obj;
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                // A null record is ignored. The shelf is stored before any task is queued, and for
                // a default shelf the extra task is queued ahead of the record task.
                if (shelfRecord != null) {
                    baseShelfDetailsPresenter.shelf = shelfRecord;
                    if (shelfRecord.isDefault()) {
                        baseShelfDetailsPresenter.runOnUiThread(new PresenterTask(baseShelfDetailsPresenter, 9));
                    }
                    baseShelfDetailsPresenter.runOnUiThread(new ShelfRecordTask(baseShelfDetailsPresenter, shelfRecord, 0));
                }
                return;
            }
            case 11: {
                ShelfStatistic statistic = (ShelfStatistic) obj;
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                // A shelf with no books leaves selection mode as it is. Example: active true
                // becomes false and clears ids, count and allSelected; active false becomes true
                // and keeps them.
                if (statistic.bookCount > 0L) {
                    SelectionState selection = baseShelfDetailsPresenter.selection;
                    // Toggles selection mode; leaving it drops the current selection
                    if (!(selection.active ^= true)) {
                        selection.selectedIds.clear();
                        selection.count = 0L;
                        selection.allSelected = false;
                    }
                    selection.notifyChanged();
                    ShelfState shelfState = baseShelfDetailsPresenter.state;
                    // The new state copies shelf, statistic and layout from the old one, takes
                    // both selection flags from selection, and sets refreshing and the last flag
                    // to false.
                    baseShelfDetailsPresenter.state = new ShelfState(shelfState.shelf, false, selection.active, selection.allSelected, shelfState.statistic, shelfState.layout, false);
                    baseShelfDetailsPresenter.updateState();
                }
                return;
            }
            case 12:
                this.presenter.onBooksLoaded((List) obj, true);
                return;
            case 13: {
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                baseShelfDetailsPresenter.stopLoading();
                baseShelfDetailsPresenter.runOnUiThread(new PresenterTask(baseShelfDetailsPresenter, 11));
                return;
            }
            case 15: {
                ShelfStatistic statistic = (ShelfStatistic) obj;
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                // The statistic is carried in the task for use on the UI thread.
                baseShelfDetailsPresenter.runOnUiThread(new ArgumentTask(baseShelfDetailsPresenter, 10, statistic));
                return;
            }
            case 16:
                this.presenter.onBooksLoaded((List) obj, true);
                return;
            case 17:
                this.presenter.onToggle((Boolean) obj);
                return;
            case 18: {
                Collection collection = (Set) obj;
                // Null entries are skipped; each remaining item logs one analytics event that
                // carries its name.
                for (BookItem bookItem : (Collection<BookItem>) collection) {
                    if (bookItem != null) {
                        Analytics.logEvent("\u041a\u043d\u0438\u0433\u0438 \u043d\u0430 \u043f\u043e\u043b\u043a\u0430\u0445",
                                "\u0421\u043d\u044f\u0442\u0438\u0435 \u0441 \u043f\u043e\u043b\u043a\u0438",
                                bookItem.getName());
                    }
                }
                return;
            }
            case 19: {
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                baseShelfDetailsPresenter.stopLoading();
                baseShelfDetailsPresenter.runOnUiThread(new PresenterTask(baseShelfDetailsPresenter, 5));
                return;
            }
            case 20: {
                ShelfAction action = (ShelfAction) obj;
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                // Ordinal 0 must be a PrimaryShelfAction and goes through an ArgumentTask.
                // Ordinals 1 and 2 share ShelfActionTask, with codes 1 and 0. Any other kind does
                // nothing.
                int ordinal = action.getKind().ordinal();
                if (ordinal == 0) {
                    PrimaryShelfAction primaryAction = (PrimaryShelfAction) action;
                    baseShelfDetailsPresenter.runOnUiThread(new ArgumentTask(baseShelfDetailsPresenter, 7, primaryAction));
                } else if (ordinal == 1) {
                    baseShelfDetailsPresenter.runOnUiThread(new ShelfActionTask(baseShelfDetailsPresenter, action, 1));
                } else if (ordinal == 2) {
                    baseShelfDetailsPresenter.runOnUiThread(new ShelfActionTask(baseShelfDetailsPresenter, action, 0));
                }
                return;
            }
            case 21: {
                SyncEvent event = (SyncEvent) obj;
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                // Status 1 shows the event value, and 3 and 7 reload the books. Statuses 8 to 11
                // go through the presenter's scheduler rather than runOnUiThread, and every other
                // status is ignored.
                int status = StatusCodes.ordinalOf(event.state);
                switch (status) {
                    case 1:
                        baseShelfDetailsPresenter.showStatus(event.value);
                        return;
                    case 3:
                    case 7:
                        baseShelfDetailsPresenter.reloadBooks();
                        return;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        baseShelfDetailsPresenter.scheduler.post(new ArgumentTask(baseShelfDetailsPresenter, 9, event));
                        return;
                    default:
                        return;
                }
            }
            default: {
                ShelfChange change = (ShelfChange) obj;
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
                // A change to this presenter's own shelf reloads its books; for another shelf, the
                // view gets the change's two values.
                if (baseShelfDetailsPresenter.shelfId == change.shelfId) {
                    baseShelfDetailsPresenter.reloadBooks();
                } else {
                    baseShelfDetailsPresenter.getViewState().onShelfChanged(change.first, change.second);
                }
                return;
            }
        }
    }

    @Override // unnamed.ValueConsumer
    public final Object combine(Object t1, Object t2) {
        ShelfStatistic statistic = (ShelfStatistic) t1;
        SearchResult2 searchResult2 = (SearchResult2) t2;
        BaseShelfDetailsPresenter baseShelfDetailsPresenter = this.presenter;
        baseShelfDetailsPresenter.getClass();
        // A failed lookup is passed through untouched, so shelf, sort order and state keep their
        // old values.
        if (searchResult2.isFailure()) {
            return searchResult2;
        }
        ShelfRecord shelfRecord = (ShelfRecord) searchResult2.getValue();
        baseShelfDetailsPresenter.shelf = shelfRecord;
        // A sort type past the end falls back to the first order: with four orders, a stored 7
        // selects index 0, while 2 selects index 2.
        baseShelfDetailsPresenter.sortOrder = BookSortOrder.values()[shelfRecord.getSortType() < BookSortOrder.values().length ? shelfRecord.getSortType() : 0];
        baseShelfDetailsPresenter.runOnUiThread(new ShelfRecordTask(baseShelfDetailsPresenter, shelfRecord, 1));
        ShelfState shelfState = baseShelfDetailsPresenter.state;
        boolean refreshing = shelfState.refreshing;
        boolean z = shelfState.selectionMode;
        // Refreshing, the selection flags and layout carry over; shelf, statistic and the
        // presenter's editMode are taken fresh.
        baseShelfDetailsPresenter.state = new ShelfState(shelfRecord, refreshing, z, shelfState.allSelected, statistic, shelfState.layout, baseShelfDetailsPresenter.editMode);
        baseShelfDetailsPresenter.updateState();
        // The same result object is returned, so the next stage sees the success value.
        return searchResult2;
    }
}
