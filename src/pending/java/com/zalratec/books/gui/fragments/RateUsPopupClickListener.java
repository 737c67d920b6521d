/*
 * Handles the three buttons of the rate-us popup; mode is fixed per instance and picks the button.
 * Each button sets a new RateUsPopupState on the popup presenter, applies it, then queues a
 * RateUsPopupCommand with its own code on pendingActions, so the state is updated before the
 * command is queued. The store button also records in preferences that the store was opened and
 * opens the store page for this app's package.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.view.View;

import com.zalratec.books.mvp.presenters.RateUsPopupPresenter;
import com.zalratec.books.mvp.presenters.RateUsPresenter;

import unnamed.FileHelper;
import unnamed.RateUsPopupCommand;
import unnamed.RateUsPopupState;

/**
 * Класс для обработки нажатий на кнопки в всплывающем окне запроса рейтинга.
 */
public final class RateUsPopupClickListener implements View.OnClickListener {
    /**
     * 0 is the store button, 1 dismisses, and any other value rates.
     */
    public final int mode;
    public final RateUsPopupDialogFragment fragment;

    public RateUsPopupClickListener(RateUsPopupDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override public final void onClick(View v) {
        switch (mode) {
            case 0:
                RateUsPopupDialogFragment storeFragment = this.fragment;
                Context context = storeFragment.getContext();
                // With no context nothing happens at all, not even the state change.
                if (context != null) {
                    RateUsPopupPresenter presenter = storeFragment.presenter;
                    RateUsPopupState storeState = new RateUsPopupState(true, false, false);
                    presenter.state = storeState;
                    presenter.applyState();
                    RateUsPopupCommand storeCommand;
                    storeCommand = new RateUsPopupCommand(storeFragment.presenter, 1);
                    storeFragment.presenter.pendingActions.add(storeCommand);
                    RateUsPresenter rateUsPresenter = storeFragment.rateUsPresenter;
                    // The context is read again; if it is null here, the state and command are
                    // already set but the preference write and store opening are skipped.
                    Context storeContext = storeFragment.getContext();
                    if (storeContext != null) {
                        // The flag is written before the store is opened, so it is kept even if
                        // opening the store throws.
                        rateUsPresenter.preferences.store.putInt(1, "has_opened_play_store_to_rate");
                        FileHelper fileHelper = rateUsPresenter.appRater;
                        fileHelper.getClass();
                        FileHelper.openInPlayStore(storeContext, storeContext.getPackageName());
                    } else {
                        rateUsPresenter.getClass();
                    }
                }
                return;
            case 1:
                RateUsPopupDialogFragment dismissFragment = this.fragment;
                RateUsPopupPresenter dismissPresenter = dismissFragment.presenter;
                // The checkbox value is read at click time and becomes the third flag of the new
                // state.
                boolean checked = dismissFragment.doNotShowAgainCheckBox.isChecked();
                dismissPresenter.getClass();
                RateUsPopupState dismissState = new RateUsPopupState(false, false, checked);
                dismissPresenter.state = dismissState;
                dismissPresenter.applyState();
                RateUsPopupCommand dismissCommand;
                dismissCommand = new RateUsPopupCommand(dismissFragment.presenter, 3);
                dismissPresenter.pendingActions.add(dismissCommand);
                return;
            default:
                RateUsPopupDialogFragment rateFragment = this.fragment;
                // Rating goes to RateUsPresenter.onRateClicked with the context, the clicked view
                // and a fixed label; this branch does not check the context, so it may pass null.
                rateFragment.rateUsPresenter.onRateClicked(rateFragment.getContext(), v, "Оценка через поп-ап");
                RateUsPopupPresenter ratePresenter = rateFragment.presenter;
                RateUsPopupState rateState = new RateUsPopupState(false, true, false);
                ratePresenter.state = rateState;
                ratePresenter.applyState();
                RateUsPopupCommand rateCommand;
                rateCommand = new RateUsPopupCommand(rateFragment.presenter, 0);
                rateFragment.presenter.pendingActions.add(rateCommand);
                return;
        }
    }
}
