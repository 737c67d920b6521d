/*
 * Reports how the rate-us popup ended, reading three click flags from state: it may save the
 * reminder suppression, logs either the rate click or a cancel, logs a success with the shown
 * count and day number, and always logs the screen title last.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;

import moxy.InjectViewState;
import com.zalratec.books.mvp.views.IRateUsPopupMvpView;

import moxy.MvpPresenter;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.utils.StatisticsHelper;

import javax.inject.Inject;

import unnamed.RateUsState;

@InjectViewState
public class RateUsPopupPresenter extends MvpPresenter<IRateUsPopupMvpView>
{
    public RateUsState state;
    public String title;

    @Inject
    public StatisticsHelper statisticsHelper;
    @Inject
    public UserSettings userSettings;

    {
        // The initializer runs before the constructor body, so all three flags are false before
        // injection.
        this.state = new RateUsState();
        state.rateClicked = false;
        state.starsClicked = false;
        state.doNotShowAgain = false;

        title = "\u041a\u043d\u0438\u0433\u0438";

    }

    /**
     * The component fills the @Inject fields (RateUsPopupPresenter_MembersInjector).
     */
    public RateUsPopupPresenter() {
        App.components.inject(this);
    }

    public final void reportRateUsResult(){
        if (state.doNotShowAgain) {
            userSettings.saveSuppressRateUsReminder(true);
        }
        // A stars click skips both of these events; without it, a rate click logs the button and
        // anything else logs a cancel.
        if (!state.starsClicked) {
            if (state.rateClicked) {
                statisticsHelper.logRateButtonClickedInRateUsPopupDialog();
            }
            else {
                statisticsHelper.logPopupDialogCancel(StatisticsHelper.ACTION_POPUP_DIALOG_RATE_US, state.doNotShowAgain);
            }
        }
        if (state.starsClicked || state.rateClicked) {
            int count = userSettings.loadShownRateUsPopupCount();
            long installedTime = userSettings.loadPopupDialogsImplementedTime();
            long nowTime = System.currentTimeMillis();
            int whichDay = 0;
            // A stored time of 0 leaves whichDay at 0.
            if (installedTime != 0 && nowTime != 0) {
                long existsMilliseconds = nowTime - installedTime;
                // 86400000 ms is one day, truncated: 3 days and 5 hours (277200000 ms) gives 3; a
                // clock behind the stored time, -90000000 ms, gives -1 and then 1.
                whichDay = (int) Math.abs(existsMilliseconds / 86400000);
            }

            statisticsHelper.logSucceededPopupDialogNumberAndDay(StatisticsHelper.ACTION_POPUP_DIALOG_RATE_US, count, whichDay);
        }

        statisticsHelper.logCurrentScreen(title);
    }
}
