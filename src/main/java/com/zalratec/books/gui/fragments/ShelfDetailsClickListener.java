/*
 * Routes clicks on shelf details controls to the shelf presenter by mode. Removal from the shelf
 * acts on the selection held by the presenter's tracker, passing its selected ids and all-selected
 * flag. The select-all checkbox either loads the shelf's book count in the background and hands it
 * to the tracker, or resets the tracker. The loading subscription is kept in the presenter so the
 * next toggle can cancel it. Cancelling a deletion also drops all pending handler work before the
 * snackbar is hidden.
 */
package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.view.View;
import android.widget.CheckBox;

import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;

import com.zalratec.books.interactors.ShelfStatistic;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.Scheduler;
import unnamed.SelectionState;

/** Receiver of clicks on shelf details controls. */
public final class ShelfDetailsClickListener implements View.OnClickListener
{
    /**
     * Modes 0 and 1 delete the selected books, 2 and 3 take them off the shelf, 4 is the
     * select-all checkbox, 5 clears the selection, and any other mode cancels the deletion.
     */
    public final int mode;
    public final ShelfDetailsFragment fragment;

    public ShelfDetailsClickListener(ShelfDetailsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        switch(mode) {
            // The deletion is cancelled and every queued handler callback and message is
            // dropped before the delete snackbar is hidden.
            default: {
                ShelfDetailsPresenter presenter = fragment.presenter;
                presenter.deleteBookInteractor.cancelBookDeletion();
                // A null token makes the handler remove every pending callback and message, not
                // just one kind, so nothing queued on this handler runs after the cancel.
                presenter.handler.removeCallbacksAndMessages(null);
                // The snackbar is hidden on the UI thread with a count of 0.
                presenter.runOnUiThread(() -> presenter.getViewState().showDeleteSnackBar(false, 0));
                return;
            }

            case 4: {
                if (v instanceof CheckBox) {
                    boolean checked = ((CheckBox) v).isChecked();
                    BaseShelfDetailsPresenter presenter = fragment.presenter;
                    Disposable disposable = presenter.countSubscription;
                    // A count load that is still running is disposed first, so quick toggles
                    // cannot deliver an older count after a newer choice.
                    if (disposable != null && !disposable.isDisposed()) {
                        Disposable disposable2 = presenter.countSubscription;
                        disposable2.getClass();
                        disposable2.dispose();
                    }
                    if (checked) {
                        // Loads on the IO scheduler and delivers on the main-thread
                        // scheduler. The disposable is kept so the next toggle can cancel it.
                        Single<ShelfStatistic> subscribeOnSingle = presenter.shelfDetailsBookListInteractor.loadShelfStatistic(presenter.shelfId)
                                .subscribeOn(Schedulers.io());
                        Scheduler mainScheduler = AndroidSchedulers.mainThread();
                        Single<ShelfStatistic> observeOnSingle = subscribeOnSingle.observeOn(mainScheduler);
                        Disposable subscription = observeOnSingle.subscribe(
                                statistic -> presenter.tracker.setTotalCount(statistic.getBookCount(), true),
                                error -> presenter.tracker.setTotalCount(0, true));
                        presenter.countSubscription = subscription;
                    } else {
                        SelectionState selectionState = presenter.tracker;
                        // Unchecking resets the tracker directly on the click thread with 0 and
                        // false, then notifies its listeners.
                        selectionState.setAllSelected(0L, false);
                        selectionState.notifyChanged();
                    }
                }
                return; 
            }

            case 5: {
                BaseShelfDetailsPresenter presenter = fragment.presenter;
                SelectionState selectionState = presenter.tracker;
                // Outside selection mode the click does nothing; inside it, the ids, anchor and
                // all-selected flag are all reset so no leftover anchor remains.
                if (selectionState.active) {
                    selectionState.selectedIds.clear();
                    selectionState.anchorId = 0L;
                    selectionState.allSelected = false;
                    selectionState.notifyChanged();
                }
                return; 
            }
            case 3: {
                BaseShelfDetailsPresenter presenter = fragment.presenter;
                SelectionState selectionState = presenter.tracker;
                // Modes 2 and 3 make the same move using the tracker's current ids and flag.
                presenter.moveBooks(selectionState.selectedIds, selectionState.allSelected);
                return; 
            }
            case 0: {
                fragment.presenter.deleteSelectedBooks();
                return;
            }
            case 1: {
                fragment.presenter.deleteSelectedBooks();
                return;
            }
            case 2: {
                BaseShelfDetailsPresenter presenter = fragment.presenter;
                SelectionState selectionState = presenter.tracker;
                presenter.moveBooks(selectionState.selectedIds, selectionState.allSelected);
                return; 
            }
        }
    }
}
