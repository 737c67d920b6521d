package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.mvp.model.DonatePopupDialogModel;
import com.zalratec.books.mvp.views.IDonatePopupDialogMvpView;
import com.zalratec.books.utils.StatisticsHelper;

import javax.inject.Inject;

import moxy.InjectViewState;
import moxy.MvpPresenter;

/**
 * Presenter for the donate reminder popup.
 */
@InjectViewState
public class DonatePopupDialogPresenter extends MvpPresenter<IDonatePopupDialogMvpView> {
    @Inject
    public UserSettings userSettings;
    @Inject
    public StatisticsHelper statisticsHelper;
    public DonatePopupDialogModel reminderState = new DonatePopupDialogModel();

    public String title = "Книги";

    /**
     * The component fills the @Inject fields (DonatePopupDialogPresenter_MembersInjector).
     */
    public DonatePopupDialogPresenter() {
        App.components.inject(this);
    }

    /**
     * Stores the suppression flag when it is set. It logs the screen and close event only for a
     * reminder that is neither purchased nor finished.
     */
    public final void handleDonateReminder() {
        if (reminderState.isDoNotRemindMeChecked) {
            userSettings.saveSuppressDonateReminder(true);
        }
        if (!reminderState.isPurchased && !reminderState.isFinished) {
            statisticsHelper.logCurrentScreen(title);
            statisticsHelper.logPopupDialogCancel(StatisticsHelper.ACTION_POPUP_DIALOG_DONATES, reminderState.isDoNotRemindMeChecked);
        }
    }
}
