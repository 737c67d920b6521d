package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;

import moxy.InjectViewState;
import com.zalratec.books.mvp.views.IRateUsPopupMvpView;

import moxy.MvpPresenter;

import unnamed.AppComponent;
import unnamed.PageNavigator;
import unnamed.RateUsState;
import unnamed.ReaderAnalytics;

/**
 * Reports the rate-us popup outcome: the suppress flag, then one event for the rate click or the
 * dismissal, then the display count and day for any star or rate click.
 */
@InjectViewState
public class RateUsPopupPresenter extends MvpPresenter<IRateUsPopupMvpView>
{
    public RateUsState state;
    public String title;

    public final ReaderAnalytics analytics;
    public final PageNavigator preferences;

    {
        // Starts with nothing clicked and the reminder not suppressed. The title is used as the
        // analytics screen name.
        this.state = new RateUsState();
        state.rateClicked = false;
        state.starsClicked = false;
        state.doNotShowAgain = false;

        title = "\u041a\u043d\u0438\u0433\u0438";

    }

    public RateUsPopupPresenter() {

        AppComponent component = App.component;
        analytics = (ReaderAnalytics) component.analyticsProvider.get();
        preferences = (PageNavigator) component.preferencesProvider.get();
    }

    public final void reportRateUsResult(){
        // Stored whichever events are sent below.
        if (state.doNotShowAgain) {
            preferences.store.putInt(1, "suppress_rate_us_reminder");
        }
        // When stars were clicked, neither the rate event nor the dismissal event is sent.
        if (!state.starsClicked) {
            if (state.rateClicked) {
                String category = "\u041e\u0446\u0435\u043d\u0438\u0442\u0435 \u043d\u0430\u0441";
                String action = "\u041f\u043e\u043f-\u0430\u043f";
                String label = "\u041d\u0430\u0436\u0430\u0442\u0438\u0435 \u043a\u043d\u043e\u043f\u043a\u0438 \"\u041e\u0446\u0435\u043d\u0438\u0442\u044c\"";
                ReaderAnalytics.trackEvent(category, action, label);
            }
            else {
                boolean suppressReminder = state.doNotShowAgain;
                // The label tells whether the popup was closed with the do-not-show flag set.
                String extLabelForCancelAction = suppressReminder ?
                        "\u0417\u0430\u043a\u0440\u044b\u0442\u0438\u0435 \u043f\u043e\u043f-\u0430\u043f\u0430 \u0441 \u0444\u043b\u0430\u0433\u043e\u043c \"\u041d\u0435 \u043f\u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0435\"" :
                        "\u0417\u0430\u043a\u0440\u044b\u0442\u0438\u0435 \u043f\u043e\u043f-\u0430\u043f\u0430 \u0431\u0435\u0437 \u0444\u043b\u0430\u0433\u0430";
                String category = "\u041e\u0442\u043a\u0430\u0437\u044b \u0438 \u043e\u0448\u0438\u0431\u043a\u0438";
                String action = "\u041e\u0446\u0435\u043d\u0438\u0442\u0435 \u043d\u0430\u0441";
                String label = extLabelForCancelAction;
                ReaderAnalytics.trackEvent(category, action, label);

            }
        }
        // Sent for a star or rate click, never for a plain dismissal.
        if (state.starsClicked || state.rateClicked) {
            int count = preferences.store.getInt(0, "shown_rate_us_popup_count");
            long installedTime = preferences.store.getLong(0L, "popup_dialogs_implemented_time");
            long nowTime = System.currentTimeMillis();
            int whichDay = 0;
            // The day stays 0 when no time has been stored (0).
            if (installedTime != 0 && nowTime != 0) {
                long existsMilliseconds = nowTime - installedTime;
                // Counts whole days, truncated: 86400000 ms is one day, so 36 hours gives 1. abs
                // keeps the value positive if the clock is behind the stored time.
                whichDay = (int) Math.abs(existsMilliseconds / 86400000);
            }

            String category = "\u041e\u0446\u0435\u043d\u0438\u0442\u0435 \u043d\u0430\u0441";
            String action = "\u041d\u043e\u043c\u0435\u0440 \u043f\u043e \u043f\u043e\u0440\u044f\u0434\u043a\u0443";
            String label = String.valueOf(count);
            ReaderAnalytics.trackEvent(category, action, label);

            category = "\u041e\u0446\u0435\u043d\u0438\u0442\u0435 \u043d\u0430\u0441";
            action = "\u0414\u0435\u043d\u044c";
            label = String.valueOf(whichDay);
            ReaderAnalytics.trackEvent(category, action, label);
        }

        // Screen tracking runs on every call, whatever the outcome.
        String analyticsScreenName = title;
        ReaderAnalytics.trackScreen(analyticsScreenName);
    }
}
