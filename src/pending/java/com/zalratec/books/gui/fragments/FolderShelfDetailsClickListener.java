/*
 * Button handler for the folder shelf details screen. Action 0 cancels any running load and posts
 * presenter task 1 to the UI thread. Any other action starts a fresh load of the shelf contents
 * unless one is already marked as running.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;

import unnamed.FolderShelfPresenterTask;
import unnamed.LoadingTask;

/**
 * Слушатель для кнопок действий.
 */
public final class FolderShelfDetailsClickListener implements View.OnClickListener {
    public final FolderShelfDetailsFragment fragment;
    public final int action;

    public FolderShelfDetailsClickListener(FolderShelfDetailsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                FolderShelfDetailsPresenter presenter = this.fragment.presenter;
                LoadingTask task = presenter.loadingTask;
                // Clearing the presenter's reference after cancel stops a later check from seeing
                // the cancelled task as still active.
                if (task != null) {
                    task.cancel();
                    presenter.loadingTask = null;
                }
                presenter.runOnUiThread(new FolderShelfPresenterTask(presenter, 1));
                break;
            }
            default: {

                FolderShelfDetailsFragment sender = this.fragment;
                // The updating flag guards against overlapping loads: a second tap while it is
                // true does nothing. The flag is set before loadShelfContents is called.
                if (!sender.updating.get()) {
                    sender.setUpdating(true);
                    // Загружаем содержимое полки
                    sender.presenter.loadShelfContents(sender.getResources());
                }
            }
        }
    }
}
