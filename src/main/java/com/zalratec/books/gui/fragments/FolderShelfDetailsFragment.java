/*
 * Shows a shelf linked to a folder, with a replay-icon action button in the toolbar and an overlay
 * that reports file import progress. A first creation with the synchronize flag asks the presenter
 * to sync the folder. Import states then come in through onFileImportStateChanged(), which updates
 * the overlay and, through setUpdating(), the shared updateInProgress flag and the toolbar. While
 * that flag is set, a back press opens a stop-syncing confirmation. Its OK runs cancelUpdate(),
 * which disposes the presenter's sync, reports the sync finished and leaves through the superclass
 * back handler.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;
import com.zalratec.books.gui.views.viewcontroller.FileImportOverlay;
import com.zalratec.books.gui.views.menu.FolderShelfDetailsOverflowMenuController;
import com.zalratec.books.interactors.alertdialogs.ShelfDetailsDialogCreator;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import moxy.presenter.InjectPresenter;

import unnamed.BookMenuAction;
import com.zalratec.books.mvp.model.ShelfDetailsScreenModel;
import unnamed.ToolbarController;
import unnamed.ToolbarHost;

public class FolderShelfDetailsFragment extends BaseShelfDetailsFragment
{
    @InjectPresenter FolderShelfDetailsPresenter presenter;
    public FolderShelfDetailsOverflowMenuController actionMenuHelper;
    public FileImportOverlay fileImportOverlay;
    /**
     * Written only by setUpdating() and read by onBackPressed(). It is true while the last import
     * state reported is incomplete.
     */
    public final AtomicBoolean updateInProgress = new AtomicBoolean(false);
    public final ShelfDetailsDialogCreator dialogCreator = new ShelfDetailsDialogCreator();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only a fresh creation with synchronize_shelf_with_folder set to true starts a sync.
        // Recreating the fragment from saved state does not start another.
        if (savedInstanceState == null)
        {
            Bundle args = getArguments();
            if (args != null && args.getBoolean("synchronize_shelf_with_folder", false))
            {
                // The presenter is usable here only because super.onCreate() has already run and
                // bound it.
                presenter.syncFolderShelf(getResources());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflator, container, savedInstanceState);

        // The inflated root must contain fileImportOverlay, or the cast gives null and the next
        // line throws.
        fileImportOverlay = (FileImportOverlay)rootView.findViewById(R.id.fileImportOverlay);
        fileImportOverlay.setOnCancelButtonClickListener(new FolderShelfClickListener(this, 0));
        // finishedTitleIcon gets the chain icon here, and onShelfLoaded() later makes it visible.
        finishedTitleIcon.setImageResource(R.drawable.ic_chain_gray);

        return rootView;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_folder_shelf_details;
    }

    @Override
    public void inflateActionMenu(MenuInflater inflater, ActionMenuView menuView)
    {
        // Until this runs, actionMenuHelper is null, so getMenuHelper() callers must check for
        // null, as updateOverflowMenu() does.
        actionMenuHelper = new FolderShelfDetailsOverflowMenuController(inflater, optionsMenu, menuView);
    }

    @Override
    public List getHiddenMenuActions()
    {
        // Builds a new list on each call, hiding REMOVE_FROM_SHELF and DELETE_BOOK for
        // folder-backed shelves.
        List hiddenMenuActions = new ArrayList();
        hiddenMenuActions.add(BookMenuAction.REMOVE_FROM_SHELF);
        hiddenMenuActions.add(BookMenuAction.DELETE_BOOK);
        return hiddenMenuActions;
    }

    @Override
    public FolderShelfDetailsOverflowMenuController getMenuHelper()
    {
        return actionMenuHelper;
    }

    @Override
    public BaseShelfDetailsPresenter getPresenter()
    {
        return presenter;
    }

    @Override
    public void bindShelfHeader(ShelfDetailsScreenModel bookItem, boolean titleIconVisible) {}

    @Override
    public void setupActionBar(FragmentActivity activity)
    {
        super.setupActionBar(activity);

        FragmentActivity activity2 = getActivity();
        if (activity2 instanceof ToolbarHost)
        {
            ToolbarController actionBarController = ((ToolbarHost)getActivity()).getToolbarController();

            if (actionBarController != null)
            {
                actionBarController.actionButton.setImageResource(R.drawable.ic_replay);
                // Progress is cleared and refresh() applies it before the action button's
                // listener, with code 1, is attached.
                actionBarController.showProgress = false;
                actionBarController.refresh();
                actionBarController.setActionButtonClickListener(new FolderShelfClickListener(this, 1));
            }
        }
    }

    @Override
    public void setBackNavigation()
    {
        // With no inherited actionBarController, no navigation button is set and back is reachable
        // only through the system.
        if (actionBarController != null)
        {
            actionBarController.setNavigationButton(R.drawable.ic_back_action_bar,
                                                v -> onBackPressed());
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // While an update runs, the press is consumed and a cancel confirmation is shown. Its OK
        // button cancels the update.
        if (updateInProgress.get())
        {
            FragmentActivity activity = getActivity();

            // With no activity, no dialog is shown, but the press is still consumed. The creator
            // dismisses the previous dialog first, so only one is open at a time.
            dialogCreator.showStopSyncingConfirmationDialog(activity, result -> cancelUpdate(this));

            return true;
        } else
        {
            // The superclass result is ignored, and the press counts as consumed in both branches.
            super.onBackPressed();
            return true;
        }
    }

    @Override
    public void updateOverflowMenu(ShelfDetailsScreenModel shelfState)
    {
        if (optionsMenu != null)
        {
            optionsMenu.close();
        }

        // The flag is true only when the shelf exists and getHidden() is exactly TRUE. A null
        // shelf, or a getHidden() of null or FALSE, gives false.
        boolean isReadable = shelfState.shelf != null && Boolean.TRUE.equals(shelfState.shelf.getHidden());
        FolderShelfDetailsOverflowMenuController menuHelper = getMenuHelper();
        if (menuHelper != null)
        {
            menuHelper.setIdleModeForOverflowMenu(isReadable);
        }
    }

    @Override
    public void onShelfLoaded(ShelfRecord shelfRecord)
    {
        finishedTitleIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteShelfConfirmationDialog()
    {
        dialogCreator.showDeleteFolderShelfConfirmationDialog(getActivity(), presenter::deleteFolderShelf);
    }

    @Override
    public void onFileImportStateChanged(FileImportLayoutState updateState)
    {
        // The overlay is updated first, then the flag. An incomplete state sets updateInProgress
        // and a complete one clears it, so back navigation works again.
        fileImportOverlay.updateState(updateState);
        setUpdating(!updateState.isComplete());
    }

    @Override
    public void finalize()
        throws Throwable
    {
        super.finalize();
    }

    /**
     * While updating, navigation is disabled, progress is shown, and the action button is hidden
     * (View.GONE while updating, View.VISIBLE otherwise).
     */
    public void setUpdating(boolean updating)
    {
        // The flag is set before the toolbar check, so onBackPressed() sees the new state even
        // without a ToolbarHost activity.
        updateInProgress.set(updating);
        ToolbarController actionBarController;
        if (getActivity() instanceof ToolbarHost)
            actionBarController = ((ToolbarHost)getActivity()).getToolbarController();
        else
            actionBarController = null;
        if (actionBarController != null)
        {
            this.actionBarController.setNavigationEnabled(!updating);
            this.actionBarController.showProgress = updating;
            this.actionBarController.refresh();
            this.actionBarController.setActionButtonVisibility(updating ? View.GONE : View.VISIBLE);
        }
    }

    public static void cancelUpdate(FolderShelfDetailsFragment fragment)
    {
        FolderShelfDetailsPresenter presenter = fragment.presenter;

        // A null folderSync means nothing is running or it was already cleared. Disposing it and
        // setting it to null keeps a second cancel from touching it again.
        if (presenter.folderSync != null)
        {
            presenter.folderSync.dispose();
            presenter.folderSync = null;
        }

        // onSyncFinished is posted through the presenter to the UI thread, even when there was no
        // sync to dispose.
        presenter.runOnUiThread(presenter::onSyncFinished);
        // Leaves through the superclass, because this class's onBackPressed() would only reopen
        // the dialog while updateInProgress is still true.
        fragment.callSuperHandleBackPress();
    }

    // Bypasses the update-in-progress check of onBackPressed()
    private boolean callSuperHandleBackPress()
    {
        return super.onBackPressed();
    }
}
