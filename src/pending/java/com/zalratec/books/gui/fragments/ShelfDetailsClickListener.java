package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.view.View;
import android.widget.CheckBox;

import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;

import io.reactivex.disposables.Disposable;
import unnamed.MappedSingle;
import io.reactivex.Scheduler;
import unnamed.SelectionState;
import unnamed.ShelfDetailsCallback2;
import unnamed.UiAction;

/** Receiver of clicks on shelf details controls. */
public final class ShelfDetailsClickListener implements View.OnClickListener
{
    /**
     * Modes 0 and 1 start selection mode, 2 and 3 apply the selection, 4 is the select-all
     * checkbox, 5 clears the selection, and any other mode stops loading.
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
            // The subscription is disposed and every queued handler callback and message is
            // dropped before the UI action is posted.
            default: {
                ShelfDetailsPresenter presenter = fragment.presenter;
                presenter.subscription.dispose();
                presenter.handler.removeCallbacksAndMessages(null);
                presenter.runOnUiThread(new UiAction(presenter, 1));
                return;
            }

            case 4: {
                // Only a CheckBox is handled; clicks from any other view do nothing.
                if (v instanceof CheckBox) {
                    boolean checked = ((CheckBox) v).isChecked();
                    BaseShelfDetailsPresenter presenter = fragment.presenter;
                    Disposable disposable = presenter.selectionSubscription;
                    // An unfinished select-all load is disposed first, so its late result cannot
                    // overwrite the new choice.
                    if (disposable != null && !disposable.isDisposed()) {
                        Disposable disposable2 = presenter.selectionSubscription;
                        disposable2.getClass();
                        disposable2.dispose();
                    }
                    if (checked) {
                        // Loads on the IO scheduler and delivers on the main-thread
                        // scheduler. The disposable is kept so the next toggle can cancel it.
                        MappedSingle subscribeOnSingle = presenter.dataSource.load(presenter.shelfId)
                                .subscribeOn(Schedulers.io());
                        Scheduler mainScheduler = AndroidSchedulers.mainThread();
                        MappedSingle observeOnSingle = new MappedSingle(subscribeOnSingle, 2, mainScheduler);
                        ShelfDetailsCallback2 onSuccessCallback = new ShelfDetailsCallback2(presenter, 8);
                        ShelfDetailsCallback2 onErrorCallback = new ShelfDetailsCallback2(presenter, 9);
                        Disposable subscription = observeOnSingle.subscribe(onSuccessCallback, onErrorCallback);
                        presenter.selectionSubscription = subscription;
                    } else {
                        // Unchecking clears the selection at once, without a load.
                        SelectionState selectionState = presenter.selection;
                        selectionState.setAllSelected(0L, false);
                        selectionState.notifyChanged();
                    }
                }
                return; 
            }

            case 5: {
                BaseShelfDetailsPresenter presenter = fragment.presenter;
                SelectionState selectionState = presenter.selection;
                // Acts only while selection is active. It clears the ids, anchor and select-all
                // flag but leaves selection mode on.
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
                SelectionState selectionState = presenter.selection;
                presenter.applySelection(selectionState.selectedIds, selectionState.allSelected);
                return; 
            }
            case 0: {
                fragment.presenter.startSelectionMode();
                return;
            }
            case 1: {
                fragment.presenter.startSelectionMode();
                return;
            }
            case 2: {
                BaseShelfDetailsPresenter presenter = fragment.presenter;
                SelectionState selectionState = presenter.selection;
                presenter.applySelection(selectionState.selectedIds, selectionState.allSelected);
                return; 
            }
        }
    }
}
