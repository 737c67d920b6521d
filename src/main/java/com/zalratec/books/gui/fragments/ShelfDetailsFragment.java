/*
 * The shelf details screen adds multi-select actions (delete, remove from shelf, select all) and
 * rename on top of the base shelf screen. Clicks go to ShelfDetailsClickListener objects, each
 * given this fragment and an integer code. Menu actions replace presenter.state with a new
 * ShelfDetailsScreenModel and call presenter.updateState. In selection mode they also flip the
 * shared presenter.tracker. updateOverflowMenu and bindShelfHeader turn a screen model into menu,
 * list and toolbar state. Menu visibility depends on menuHelper, which stays null until
 * inflateActionMenu runs.
 */
package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.ActionMenuView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import moxy.presenter.InjectPresenter;

import dev.chrisbanes.insetter.Insetter;

import com.zalratec.books.interactors.ShelfStatistic;
import com.zalratec.books.mvp.model.ShelfDetailsScreenModel;

import io.reactivex.Single;
import unnamed.SelectionState;
import unnamed.ToolbarController;
import io.reactivex.Scheduler;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import io.reactivex.disposables.Disposable;
import com.zalratec.books.gui.adapters.books.BookListAdapter;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsCompat;
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;
import com.zalratec.books.gui.views.menu.ShelfDetailsOverflowMenuController;

/**
 * Shelf details screen with a rename mode and a multi-select mode. The presenter's ShelfDetailsScreenModel
 * drives both the menu (updateOverflowMenu) and the list and toolbar (bindShelfHeader).
 */
public class ShelfDetailsFragment extends BaseShelfDetailsFragment {

    /**
     * Not constructed here. ShelfDetailsFragment$$PresentersBinder assigns it, which is why it is
     * package-private and not private.
     */
    @InjectPresenter
    ShelfDetailsPresenter presenter;

    public Group groupEditActions;
    public CheckBox cbSelectAll;
    /**
     * One manager for the fragment's lifetime, so the dismiss branch of showDeleteSnackBar can
     * reach a snackbar shown by an earlier call.
     */
    public final CommonSnackBarManager snackbarHolder = new CommonSnackBarManager();
    public View tvRemoveBooksFromShelf;
    public View tvDeleteBooks;
    /**
     * Null until inflateActionMenu; every use in updateOverflowMenu is guarded for that.
     */
    public ShelfDetailsOverflowMenuController menuHelper;


    @Override
    public final void initViews(View view) {
        super.initViews(view);
        groupEditActions = view.findViewById(R.id.groupEditActions);
        cbSelectAll = view.findViewById(R.id.cbSelectAll);

        tvDeleteBooks = view.findViewById(R.id.tvDeleteBooks);
        // Codes 0 and 1 go to the delete label and icon, 2 and 3 to the remove label and icon, 4
        // to select all. The listener picks its action from the code.
        tvDeleteBooks.setOnClickListener(new ShelfDetailsClickListener(this, 0));
        view.findViewById(R.id.ivDeleteBooks).setOnClickListener(new ShelfDetailsClickListener(this, 1));
        tvRemoveBooksFromShelf = view.findViewById(R.id.tvRemoveBooksFromShelf);
        tvRemoveBooksFromShelf.setOnClickListener(new ShelfDetailsClickListener(this, 2));
        view.findViewById(R.id.ivRemoveBooksFromShelf).setOnClickListener(new ShelfDetailsClickListener(this, 3));
        cbSelectAll.setOnClickListener(new ShelfDetailsClickListener(this, 4));
        // The listener reruns whenever insets are applied. Example: a 48 px bottom bar inset plus
        // a 16 px dimension gives a 64 px bottom margin on both buttons.
        Insetter.builder()
                .setOnApplyInsetsListener((insetsView, windowInsets, initialState) -> {
                    // Both action views sit above the system bars and the display cutout.
                    int margin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).bottom
                            + getResources().getDimensionPixelSize(R.dimen.margin_bottom_shelf_selected_books_actions);
                    // setLayoutParams is called again after the margin change so the view requests
                    // a new layout; changing the params object alone would not relayout.
                    ConstraintLayout.LayoutParams removeParams = (ConstraintLayout.LayoutParams) tvRemoveBooksFromShelf.getLayoutParams();
                    removeParams.bottomMargin = margin;
                    tvRemoveBooksFromShelf.setLayoutParams(removeParams);
                    ConstraintLayout.LayoutParams deleteParams = (ConstraintLayout.LayoutParams) tvDeleteBooks.getLayoutParams();
                    deleteParams.bottomMargin = margin;
                    tvDeleteBooks.setLayoutParams(deleteParams);
                })
                .consume(Insetter.CONSUME_NONE)
                .applyToView(view);
    }

    @Override
    public final boolean handleMenuItem(int itemId) {
        switch (itemId) {
            case R.id.menu_item_rename_shelf: {
                ShelfDetailsScreenModel state = presenter.state;
                // The screen model is replaced, not mutated. The shelf, select-all flag, book count
                // and selected ids carry over, and updateState then pushes the new state to the
                // view.
                presenter.state = new ShelfDetailsScreenModel(state.shelf, true, false, state.selectAllCheckboxWasChecked, state.shelfStatistic,
                        state.selectedBookIds, false);
                presenter.updateState();
                break;
            }
            case R.id.menu_item_books_multi_select: {
                // A count request that is still running is disposed before a new one starts. That
                // way only the latest result can toggle selection, and two quick taps don't toggle
                // twice.
                Disposable booksDisposable = presenter.countSubscription;
                if (booksDisposable != null && !booksDisposable.isDisposed()) {
                    presenter.countSubscription.dispose();
                }
                // The counts load on the IO scheduler and are delivered on the main thread. Load
                // errors are not surfaced.
                Single<ShelfStatistic> booksSource = presenter.shelfDetailsBookListInteractor.loadShelfStatistic(presenter.shelfId)
                        .subscribeOn(Schedulers.io());
                Scheduler mainScheduler = AndroidSchedulers.mainThread();
                presenter.countSubscription = booksSource.observeOn(mainScheduler)
                        .subscribe(statistic -> {
                            // An empty shelf leaves selection mode and state unchanged.
                            if (statistic.getBookCount() > 0) {
                                // Toggle selection mode; leaving it drops the current selection.
                                SelectionState selectionState = presenter.tracker;
                                boolean wasActive = selectionState.active;
                                selectionState.active = !wasActive;
                                if (wasActive) {
                                    selectionState.setAllSelected(0L, false);
                                }
                                // The tracker is updated first, so the model built next copies the
                                // already-cleared allSelected value when leaving selection mode.
                                selectionState.notifyChanged();
                                ShelfDetailsScreenModel m = presenter.state;
                                presenter.state = new ShelfDetailsScreenModel(m.shelf, false, selectionState.active,
                                        selectionState.allSelected, m.shelfStatistic, m.selectedBookIds, false);
                                presenter.updateState();
                            }
                        }, error -> { });
                break;
            }
            case R.id.menu_item_apply_changes:
                // The name is trimmed first, so leading and trailing whitespace never reaches
                // renameShelf.
                presenter.renameShelf(shelfNameEdit.getText().toString().trim(), getResources());
                break;
            default:
                return super.handleMenuItem(itemId);
        }

        return true;
    }

    @Override
    public final void showDeleteSnackBar(boolean isDeleted, int selectedBooksCount) {
        if (isDeleted) {
            String textMessage = getResources().getString(R.string.msg_deleted) +
                    " " + getResources().
                    getQuantityString(R.plurals.msg_some_books, selectedBooksCount,
                            selectedBooksCount);
            // The snackbar is INDEFINITE, so it stays until a later call with isDeleted false
            // dismisses it. Its cancel button uses listener code 6.
            snackbarHolder.showSnackBarWithTextButton(textMessage, R.string.btnCancel, scrollableContent, getResources(),
                    new ShelfDetailsClickListener(this, 6), CommonSnackBarManager.SnackBarDuration.INDEFINITE,
                    CommonSnackBarManager.SnackBarType.ALERT);
        } else {
            // Nothing is dismissed if no snackbar was ever shown.
            snackbarHolder.dismiss();
        }
    }

    @Override
    public final ShelfDetailsOverflowMenuController getMenuHelper() {
        return menuHelper;
    }

    @Override
    public final BaseShelfDetailsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_shelf_details;
    }

    @Override
    public final void inflateActionMenu(MenuInflater menuInflater, ActionMenuView menuBar) {
        // optionsMenu comes from the base fragment. Until this runs, updateOverflowMenu changes
        // nothing but closing the menu.
        menuHelper = new ShelfDetailsOverflowMenuController(menuInflater, optionsMenu, menuBar);
    }

    @Override
    public final void onShelfLoaded(ShelfRecord shelfRecord) {
        // Shows the icon only for shelf type 3. It never hides it, so other types keep whatever
        // visibility the layout gave.
        if (shelfRecord != null && shelfRecord.getShelfType() == 3) {
            finishedTitleIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void updateOverflowMenu(ShelfDetailsScreenModel shelfState) {
        // A popup that is already open is closed first, so its item set is not changed while it is
        // on screen.
        if (optionsMenu != null) {
            optionsMenu.close();
        }

        // The three modes exclude each other. If both flags were true, the rename branch would
        // win, and only apply changes would be visible.
        if (shelfState.changingShelfName) {
            if (menuHelper != null) {
                menuHelper.useSingleActionIcon = true;
                menuHelper.updateOverflowVisibility();
                menuHelper.setItemVisible(R.id.menu_item_books_multi_select, false);
                menuHelper.setItemVisible(R.id.menu_item_rename_shelf, false);
                menuHelper.setItemVisible(R.id.menu_item_delete_shelf, false);
                menuHelper.setItemVisible(R.id.menu_item_show_shelf_books, false);
                menuHelper.setItemVisible(R.id.menu_item_hide_shelf_books, false);
                menuHelper.setItemVisible(R.id.menu_item_apply_changes, true);
            }
        } else if (shelfState.multiSelectModeEnabled) {
            if (menuHelper != null) {
                menuHelper.setItemVisible(R.id.menu_item_books_multi_select, false);
                menuHelper.setItemVisible(R.id.menu_item_rename_shelf, false);
                menuHelper.setItemVisible(R.id.menu_item_delete_shelf, false);
                menuHelper.setItemVisible(R.id.menu_item_show_shelf_books, false);
                menuHelper.setItemVisible(R.id.menu_item_hide_shelf_books, false);
                menuHelper.setItemVisible(R.id.menu_item_apply_changes, false);
            }
        } else {
            // With a null shelf every flag is false. Only menu_item_hide_shelf_books stays
            // visible, through !isHidden.
            ShelfRecord currentShelf = shelfState.shelf;
            boolean hasTitle = currentShelf != null;
            // The shelfStatistic is read only when a shelf is present.
            boolean hasBooks = currentShelf != null && shelfState.shelfStatistic.getBookCount() > 0;
            // A null hidden flag counts as not hidden.
            boolean isHidden = currentShelf != null && Boolean.TRUE.equals(currentShelf.getHidden());
            // Type 3 shelves can't be deleted, so the delete item is hidden for them.
            boolean canRemove = currentShelf != null && currentShelf.getShelfType() != 3;

            if (menuHelper != null) {
                menuHelper.useSingleActionIcon = false;
                menuHelper.updateOverflowVisibility();
                menuHelper.setItemVisible(R.id.menu_item_books_multi_select, hasBooks);
                menuHelper.setItemVisible(R.id.menu_item_rename_shelf, hasTitle);
                menuHelper.setItemVisible(R.id.menu_item_delete_shelf, hasTitle && canRemove);
                menuHelper.setItemVisible(R.id.menu_item_apply_changes, false);
                menuHelper.setItemVisible(R.id.menu_item_show_shelf_books, isHidden);
                menuHelper.setItemVisible(R.id.menu_item_hide_shelf_books, !isHidden);
            }
        }
    }

    @Override
    public final void bindShelfHeader(ShelfDetailsScreenModel shelfState, boolean refreshIfCached) {
        Integer payload = 0;
        Set<Long> selectedEntries = shelfState.selectedBookIds;
        boolean isSelectAll = shelfState.selectAllCheckboxWasChecked;
        // A null id set counts as zero selected.
        long selectedCount = selectedEntries != null ? selectedEntries.size() : 0;
        long allCount = shelfState.shelfStatistic.getBookCount();

        boolean isSelectionModeEnabled = shelfState.multiSelectModeEnabled;

        if (!refreshIfCached) {
            if (isSelectionModeEnabled) {
                appBarHeader.setExpanded(false, true);
                // The expansion change is posted, so it runs on a later UI thread message after
                // this bind returns.
                appBarHeader.post(() -> applyHeaderExpansion(false));
            } else {
                RecyclerView.Adapter<?> recyclerViewAdapter = booksRecyclerView.getAdapter();
                appBarHeader.post(() -> applyHeaderExpansion(true));

                // The header expands again only if the list has rows and is scrolled to the very
                // top. Otherwise the current scroll keeps the header collapsed.
                if (recyclerViewAdapter != null
                        && (recyclerViewAdapter.getItemCount() > 0) && booksRecyclerView.computeVerticalScrollOffset() == 0) {
                    appBarHeader.setExpanded(true, true);
                }
            }
        }

        if (isSelectionModeEnabled) {
            BookListAdapter booksAdapter = shelfBooksController.adapter;
            // Adapter flags are set before the rows are rebound, so the rebuilt list sees the new
            // mode. Payload 0 rebinds every row partially instead of fully.
            booksAdapter.setEditModeEnabled(true, isSelectAll);
            booksAdapter.notifyItemRangeChanged(0, booksAdapter.getItemCount(), payload);
        } else {
            BookListAdapter booksAdapter = shelfBooksController.adapter;
            booksAdapter.setEditModeEnabled(false, false);
            // Leaving selection mode clears the adapter's selection with null, not an empty set.
            booksAdapter.setBooksSelected(null);
            booksAdapter.notifyItemRangeChanged(0, booksAdapter.getItemCount(), payload);
        }

        if (selectedEntries != null && isSelectionModeEnabled) {
            BookPaginatorViewController controller = shelfBooksController;
            BookListAdapter booksAdapter = controller.adapter;
            // The ids are copied into a new HashSet, so the adapter's set is separate from the
            // model's set.
            booksAdapter.setBooksSelected(new HashSet<>(selectedEntries));
            booksAdapter.notifyItemRangeChanged(0, booksAdapter.getItemCount(), payload);
        }

        // In "select all" mode the stored ids are the deselected entries
        boolean isSelectedAll;
        long selectedQuantity = selectedCount;
        // Example with 10 books. If select all is on and 2 ids are stored, 8 are selected and
        // isSelectedAll is false; with no stored ids, all 10 are selected. If select all is off,
        // 10 stored ids mean all are selected.
        if (isSelectAll) {
            isSelectedAll = selectedCount == 0;
            selectedQuantity = allCount - selectedCount;
        } else {
            isSelectedAll = selectedCount == allCount;
        }

        // The delete and remove actions appear only in selection mode with at least one book
        // selected.
        groupEditActions.setVisibility(isSelectionModeEnabled && selectedQuantity > 0 ? View.VISIBLE : View.GONE);

        int quantityOfSelected = (int) selectedQuantity;

        // getString needs an attached context, so the title is skipped while the fragment is
        // detached.
        if (actionBarController != null && getContext() != null) {
            String titleText =
                    isSelectionModeEnabled ? getString(R.string.action_bar_edit_mode, quantityOfSelected) :
                            getString(R.string.title_shelf_screen);
            actionBarController.setTitle(titleText);
        }

        // The allCount > 0 check matters for an empty shelf: without select all, 0 stored ids
        // equals 0 books, which would otherwise tick the box.
        cbSelectAll.setChecked(isSelectionModeEnabled && isSelectedAll && allCount > 0);
        cbSelectAll.setVisibility(isSelectionModeEnabled ? View.VISIBLE : View.GONE);

        ToolbarController toolbar = actionBarController;
        if (toolbar != null) {
            if (isSelectionModeEnabled) {
                View actionButton = toolbar.actionButton;
                if (actionButton != null) {
                    // The action button is dimmed to 60% opacity while nothing is selected.
                    actionButton.setAlpha(selectedQuantity > 0 ? 1.0F : 0.6F);
                }
            }

            View visibleButton = toolbar.actionButton;
            if (visibleButton != null) {
                visibleButton.setVisibility(isSelectionModeEnabled ? View.VISIBLE : View.GONE);
            }
            // Code 5 is attached again on every bind, replacing any earlier listener on the
            // button.
            ShelfDetailsClickListener actionListener = new ShelfDetailsClickListener(this, 5);
            View clickableButton = toolbar.actionButton;
            if (clickableButton != null) {
                clickableButton.setOnClickListener(actionListener);
            }
            // Home is hidden in selection mode, while the action button is shown.
            toolbar.setHomeVisibility(!isSelectionModeEnabled ? View.VISIBLE : View.GONE);
        }

        ShelfRecord shelfRecord = shelfState.shelf;
        // The finished flag image is set only for type 3, matching onShelfLoaded.
        if (shelfRecord != null && shelfRecord.getShelfType() == 3) {
            finishedTitleIcon.setImageResource(R.drawable.ic_finished_flag_white);
        }
    }
}
