/*
 * Decides which reminder popup, rate-us or donate, may appear at a given time. A threshold
 * calculator is rebuilt whenever the minimum session count or day count changes, so the setters
 * apply to the next choice. Each choice reads stored flags and the last popup's time, session
 * count and type from the user settings. It returns NONE when neither popup is still wanted or the
 * thresholds are not met, and otherwise alternates between the two types.
 */
package com.zalratec.books.interactors;

import androidx.annotation.NonNull;

import com.zalratec.books.data.UserSettings;

/**
 * Chooses what message will be shown. Analyzes existing dialogs and session counts and chooses,
 * what can be shown now.
 */
public class PopupDialogChooser
{
    public static final int DIALOG_TYPE_NONE = 0;
    public static final int DIALOG_TYPE_RATE_US = 1;
    public static final int DIALOG_TYPE_DONATE = 2;

    @NonNull
    public final UserSettings userSettings;
    /**
     * The calculator copies the two fields below when it is built, so assigning those fields
     * without the setters leaves it stale.
     */
    public PassedTimeAndSessionCountCalculator calculator;
    public int minSessionCount = 20;
    public int minDaysCount = 10;

    public PopupDialogChooser(@NonNull UserSettings userSettings)
    {
        this.userSettings = userSettings;

        recreateCalculator();
    }

    public final void recreateCalculator()
    {
        calculator = new PassedTimeAndSessionCountCalculator(userSettings, minDaysCount, minSessionCount);
    }

    public void setMinSessionCount(int minSessionCount)
    {
        this.minSessionCount = minSessionCount;

        recreateCalculator();
    }

    public void setMinDaysCount(int minDaysCount)
    {
        this.minDaysCount = minDaysCount;

        recreateCalculator();
    }

    public int chooseAvailablePopupDialogReadyToBeShown(long timeMillis)
    {
        if((userSettings.loadLastShownPopupDialogTime() == 0) && (userSettings.loadLastShownPopupDialogTime() == 0))
        {
            // Stamping the current time on the first call makes the day threshold count from this
            // moment.
            userSettings.saveLastShownPopupDialogTime(timeMillis);
        }

        boolean hasOpenedStore = userSettings.loadHasOpenedPlayStoreToRate();
        boolean hasDonated = userSettings.loadHasDonated();
        boolean rateUsWereSuppressed = userSettings.loadShouldSuppressRateUsReminder(false);
        boolean donateWereSuppressed = userSettings.loadShouldSuppressDonateReminder(false);

        // A reminder is no longer needed once the user has acted on it or suppressed it.
        boolean noMoreRateUsRequired = hasOpenedStore || rateUsWereSuppressed;
        boolean noMoreDonateRequired = hasDonated || donateWereSuppressed;

        if(noMoreRateUsRequired && noMoreDonateRequired)
            return DIALOG_TYPE_NONE;

        long lastPopupTime = userSettings.loadLastShownPopupDialogTime();
        long lastSessionCount = userSettings.loadLastShownPopupDialogSessionCount();

        // Enough sessions and enough time must have passed since the last shown popup
        long passedSessionCount = calculator.userSettings.loadSessionCount() - lastSessionCount;
        calculator.daysCalculator.calculateDaysBetweenStartAndEndDate(lastPopupTime, timeMillis);
        // Example with the defaults: 25 sessions now and 3 at the last popup gives 22 ≥ 20, but 9
        // elapsed days is below 10 days, so the result is NONE.
        boolean requirementsSatisfied = passedSessionCount >= calculator.minSessionCount
                && timeMillis - lastPopupTime >= calculator.minPassedTimeMillis;

        if(!requirementsSatisfied)
            return DIALOG_TYPE_NONE;

        int lastShownType = userSettings.loadLastShownPopupDialogType(DIALOG_TYPE_NONE);

        // After a donate popup, or before any popup, rate-us comes first. After rate-us, donate is
        // offered, falling back to rate-us when donate is no longer wanted.
        switch (lastShownType)
        {
            case DIALOG_TYPE_NONE:
            case DIALOG_TYPE_DONATE:
            {
                if(!noMoreRateUsRequired)
                    return DIALOG_TYPE_RATE_US;

                if(!noMoreDonateRequired)
                    return DIALOG_TYPE_DONATE;

                return DIALOG_TYPE_NONE;
            }

            case DIALOG_TYPE_RATE_US:
            {
                if(!noMoreDonateRequired)
                    return DIALOG_TYPE_DONATE;

                return DIALOG_TYPE_RATE_US;
            }

            default:
                return DIALOG_TYPE_NONE;
        }
    }
}
