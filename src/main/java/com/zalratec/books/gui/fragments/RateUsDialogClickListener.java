/*
 * Each click branch builds a new RateUsState and assigns it to the popup presenter. It then calls
 * reportRateUsResult and closes the dialog through the presenter's view state, in that order. The
 * store and rate branches also reach the separate RateUsPresenter through the fragment. The
 * click's value is fixed when the listener is built.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.view.View;

import com.zalratec.books.mvp.presenters.RateUsPopupPresenter;
import com.zalratec.books.mvp.presenters.RateUsPresenter;

import unnamed.RateUsState;

/**
 * Button 0 opens the store, button 1 dismisses the popup, and any other value rates. Each path
 * sets a RateUsState, reports the answer and closes the popup.
 */
public final class RateUsDialogClickListener implements View.OnClickListener {

    /**
     * Gives access to both presenters, the checkbox and the context; the field is shared by all
     * three branches.
     */
    public final RateUsPopupDialogFragment fragment;
    /**
     * Chooses the branch in onClick: 0, 1, or anything else.
     */
    public final int action;


    public RateUsDialogClickListener(
            RateUsPopupDialogFragment fragment,
            int action) {
        this.action = action;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                RateUsPopupDialogFragment popupFragment1 = this.fragment;
                Context context1 = popupFragment1.getContext();
                // If the fragment has no context, this branch does nothing at all: no state, no
                // report and the popup stays open.
                if (context1 != null) {
                    RateUsPopupPresenter popupPresenter1 = popupFragment1.presenter;
                    // Only the first flag is set here; the dismiss branch sets the third flag and
                    // the rate branch sets the second.
                    popupPresenter1.state = new RateUsState(true, false, false);
                    popupPresenter1.reportRateUsResult();
                    popupPresenter1.getViewState().closeDialog();
                    RateUsPresenter rateUsPresenter = popupFragment1.rateUsPresenter;
                    // The context is read again after the dialog is closed, and the store steps
                    // are skipped if it is now null.
                    Context context2 = popupFragment1.getContext();
                    if (context2 != null) {
                        // The store visit is saved before the store is opened, and the app's own
                        // package name picks the listing.
                        rateUsPresenter.userSettings.saveHasOpenedPlayStoreToRate();
                        String packageName = context2.getPackageName();
                        rateUsPresenter.appRater.openPlayStore(context2, packageName);
                    }
                }

                break;

            case 1:
                RateUsPopupDialogFragment popupFragment2 = this.fragment;
                RateUsPopupPresenter popupPresenter2 = popupFragment2.presenter;
                // Dismissing copies the do-not-show-again checkbox into the third flag, so an
                // unchecked box gives all-false flags.
                boolean isChecked = popupFragment2.doNotShowAgainCheckBox.isChecked();
                popupPresenter2.state = new RateUsState(false, false, isChecked);
                popupPresenter2.reportRateUsResult();
                popupPresenter2.getViewState().closeDialog();

                break;

            default:
                // Covers every action other than 0 and 1. The context is passed to rateApp without
                // the null check used in case 0.
                RateUsPopupDialogFragment popupFragment3 = this.fragment;
                RateUsPresenter rateUsPresenter = popupFragment3.rateUsPresenter;
                Context context = popupFragment3.getContext();
                // The view and a fixed Russian label, "Rating via popup", are passed along with
                // the context.
                rateUsPresenter.rateApp(context, v, "Оценка через поп-ап");
                RateUsPopupPresenter popupPresenter = popupFragment3.presenter;
                popupPresenter.state = new RateUsState(false, true, false);
                popupPresenter.reportRateUsResult();
                popupPresenter.getViewState().closeDialog();

                break;
        }
    }

}
