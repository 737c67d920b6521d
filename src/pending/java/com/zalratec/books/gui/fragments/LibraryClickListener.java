package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.view.View;
import android.widget.CheckBox;

import unnamed.BookListAction;
import unnamed.BookListCoordinator;
import unnamed.ConsumerAdapter;
import io.reactivex.disposables.Disposable;
import unnamed.FunctionReference;
import unnamed.LibraryHost;
import unnamed.MappedSingle;
import unnamed.Observable;
import io.reactivex.Scheduler;
import unnamed.SelectAllErrorHandler;
import unnamed.SelectionState;

/**
 * Receiver of clicks on library controls. Modes 0 and any mode not listed fall through to deleting
 * the selected books.
 */
public final class LibraryClickListener implements View.OnClickListener
{
    public final int mode;
    public final LibraryFragment fragment;

    public LibraryClickListener(LibraryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        switch (mode)
        {
            case 2:
                BookListCoordinator coordinator = fragment.presenter.coordinator;
                coordinator.getClass();
                coordinator.postAction(new BookListAction(coordinator, 21));
                return ;
            case 3:
                BookListCoordinator coordinator2 = fragment.presenter.coordinator;
                coordinator2.getClass();
                coordinator2.postAction(new BookListAction(coordinator2, 20));
                // searching is set after the first action is posted and before the second.
                coordinator2.searching = true;
                coordinator2.postAction(new BookListAction(coordinator2, 22));
                return ;
            case 1:
                // Select-all checkbox; other views are ignored.
                if (v instanceof CheckBox) {
                    boolean v2 = ((CheckBox)v).isChecked();
                    BookListCoordinator c = fragment.presenter.coordinator;
                    Disposable pendingSortLoad = c.pendingSortLoad;
                    // An unfinished load is disposed first, so a late result cannot overwrite the
                    // new choice.
                    if (pendingSortLoad != null && !pendingSortLoad.isDisposed()) {
                        pendingSortLoad.dispose();
                    }
                    if (v2) {
                        // Passes the negation of isSelectAllShown and loads on IO. The long result
                        // goes to SelectionState.onSelectAllCheckboxChecked on the
                        // main-thread scheduler, and the disposable is kept for the next
                        // toggle.
                        MappedSingle subscribeOnSingle = c.getLibraryBookListInteractor()
                                .setSelectAll(!c.getUserSettings().isSelectAllShown())
                                .subscribeOn(Schedulers.io());
                        Scheduler scheduler = AndroidSchedulers.mainThread();
                        Observable observeOnSingle = new MappedSingle(subscribeOnSingle, 2, scheduler);
                        FunctionReference onSelectAllReference = new FunctionReference(1, c.selection, SelectionState.class, "onSelectAllCheckboxChecked", "onSelectAllCheckboxChecked(J)V", 0, 4);
                        ConsumerAdapter onSuccessCallback = new ConsumerAdapter(onSelectAllReference, 23);
                        SelectAllErrorHandler errorHandler = new SelectAllErrorHandler(c, 3);
                        c.pendingSortLoad = observeOnSingle.subscribe(onSuccessCallback, new ConsumerAdapter(errorHandler, 24));
                    } else {
                        SelectionState sel = c.selection;
                        sel.setAllSelected(0L, false);
                        sel.notifyChanged();
                    }
                }
                return ;
            case 4: {
                // Show and configure search panel.
                LibraryFragment fragment = this.fragment;
                if (fragment.getActivity() != null)
                {
                    // Put to mode of setting search filter.
                    ((LibraryHost) fragment.getActivity()).showSearchPanel();
                    // The activity must implement LibraryHost or the cast throws. The search
                    // filter starts empty.
                    fragment.presenter.coordinator.applySearchInput("", true);
                }
                return ;
            }
            case 5:
                BookListCoordinator coordinator3 = fragment.presenter.coordinator;
                SelectionState sel2 = coordinator3.selection;
                // Leaves selection mode entirely, and does nothing when it is not active.
                if (!sel2.active) return ;
                sel2.active = false;
                sel2.selectedIds.clear();
                sel2.anchorId = 0L;
                sel2.allSelected = false;
                sel2.notifyChanged();
                return ;
            case 6:
                // Clears the selection without changing whether selection mode is active, and runs
                // even when it is inactive.
                BookListCoordinator coord = fragment.presenter.coordinator;
                SelectionState sele = coord.selection;
                sele.selectedIds.clear();
                sele.anchorId = 0L;
                sele.allSelected = false;
                sele.notifyChanged();
                return ;
            case 7:
                fragment.presenter.coordinator.updateSelectionActions();
                return ;
            case 8:
                fragment.presenter.coordinator.updateSelectionActions();
                return ;
            // Leaves the switch to delete the selected books.
            default:
                break;
        }
        fragment.presenter.coordinator.deleteSelectedBooks();
    }
}
