package com.zalratec.books.gui.activities;

import android.view.View;

import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;
import com.zalratec.books.mvp.presenters.MainPresenter;

/**
 * Routes clicks on the main activity. Action 0 ends the file import display, and any other value
 * hides the sync advice.
 */
public final class MainActivityClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity main = activity;
        switch (action) {
            case 0:
                MainPresenter presenter = main.presenter;
                // The import state subscription is disposed first, so a pending update cannot
                // deliver results after the finished state.
                if (presenter.coverSubscription != null) {
                    presenter.coverSubscription.dispose();
                }
                presenter.runOnUiThread(() -> presenter.getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.finished()));
                break;
            default:
                MainPresenter presenter2 = main.presenter;
                presenter2.runOnUiThread(() -> presenter2.getViewState().changeSyncAdviceVisibility(false));
                break;
        }
    }
}
