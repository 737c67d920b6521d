package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.AnalyticsEvents;
import unnamed.AppComponent;
import unnamed.DonatePopupView;
import unnamed.ReaderPreferences;
import unnamed.ReminderState;

/**
 * Presenter for the donate reminder popup.
 */
@InjectViewState
public class DonatePopupDialogPresenter extends MvpPresenter<DonatePopupView> {
    public final ReaderPreferences settings;
    public final AnalyticsEvents appUtils;
    public ReminderState reminderState = new ReminderState();

    public String title = "Книги";

    public DonatePopupDialogPresenter() {
        AppComponent appComponent = App.component;
        this.appUtils = (AnalyticsEvents) appComponent.analyticsProvider.get();
        this.settings = (ReaderPreferences) appComponent.readerPreferencesProvider.get();
    }

    /**
     * Stores the suppression flag when it is set. It logs the screen and close event only for a
     * reminder that is pending and not yet shown.
     */
    public final void handleDonateReminder() {
        if (reminderState.suppressed) {
            // In this putInt call the value comes before the key.
            settings.prefs.putInt(1, "suppress_donate_reminder");
        }
        if (reminderState.pending && !reminderState.shown) {
            appUtils.rememberScreen(title);
            appUtils.trackAdClose("Донаты", reminderState.suppressed);
        }
    }
}
