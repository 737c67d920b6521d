/*
 * Forwards a click to the main presenter. Action 0 drops the sync subscription and then queues
 * MainPresenterAction code 10 on the UI thread. Any other action only queues code 3.
 */
package com.zalratec.books.gui.activities;

import android.view.View;

import com.zalratec.books.mvp.presenters.MainPresenter;

import unnamed.MainPresenterAction;
import unnamed.SubscriptionUtils;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch and is fixed at construction.
     */
    public final int action;
    public final MainActivity activity;


    public ActionClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                MainPresenter presenter = this.activity.presenter;
                // The subscription is dropped before the follow-up action is queued.
                SubscriptionUtils.unsubscribe(presenter.syncSubscription);
                presenter.runOnUiThread(new MainPresenterAction(presenter, 10));

                break;

            default:
                presenter = this.activity.presenter;
                presenter.runOnUiThread(new MainPresenterAction(presenter, 3));

                break;
        }
    }

}
