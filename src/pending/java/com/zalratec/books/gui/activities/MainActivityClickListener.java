package com.zalratec.books.gui.activities;

import android.view.View;

import com.zalratec.books.mvp.presenters.MainPresenter;

import unnamed.PresenterTask;
import unnamed.RxUtils;

/**
 * Routes clicks on the main activity. Action 0 queues task 12, and any other value queues task 3.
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
                // The cover subscription is disposed first, so a pending cover load cannot deliver
                // results alongside task 12.
                RxUtils.dispose(presenter.coverSubscription);
                presenter.runOnUiThread(new PresenterTask(presenter, 12));
                break;
            default:
                MainPresenter presenter2 = main.presenter;
                presenter2.runOnUiThread(new PresenterTask(presenter2, 3));
                break;
        }
    }
}
