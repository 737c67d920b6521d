/*
 * Handles the two folder shelf buttons: mode 0 stops a running folder sync and reports it
 * finished, and any other mode starts a sync unless one is already in progress.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;

import io.reactivex.disposables.Disposable;

/** Listener of folder shelf buttons. */
public final class FolderShelfClickListener implements View.OnClickListener
{
    public final int mode;
    public final FolderShelfDetailsFragment fragment;

    public FolderShelfClickListener(FolderShelfDetailsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View View)
    {
        switch(mode) {
            default: {
                FolderShelfDetailsFragment folderShelfDetailsFragment = this.fragment;
                // The in-progress flag blocks a second concurrent sync, and the fragment is marked
                // as updating before the sync starts.
                if (!folderShelfDetailsFragment.updateInProgress.get()) {
                    folderShelfDetailsFragment.setUpdating(true);
                    folderShelfDetailsFragment.presenter.syncFolderShelf(folderShelfDetailsFragment.getResources());
                }
                return;
            }
            case 0: {
                FolderShelfDetailsPresenter presenter = fragment.presenter;
                final Disposable pageLoadJob = presenter.folderSync;
                // The job is cleared after disposal so a later stop sees null, and the finish
                // callback is posted to the UI thread whether or not a job existed.
                if (pageLoadJob != null) {
                    pageLoadJob.dispose();
                    presenter.folderSync = null;
                }
                presenter.runOnUiThread(presenter::onSyncFinished);
                return;
            }
        }
    }
}
