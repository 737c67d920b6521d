package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.interactors.statistic.StatisticInfo;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * View that displays simple statistics.
 */
public interface IStatisticView extends MvpView {
    /**
     * Called when overall statistics loaded.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onOverallStatisticLoaded(@NonNull StatisticInfo statisticInfo);

    /**
     * Called when today statistics loaded.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onTodayStatisticLoaded(@NonNull StatisticInfo statisticInfo);

    /**
     * Shows snack bar message.
     *
     * @param msgResourceId   Resource id of the message text.
     * @param isShortDuration Indicates that the toast should be displayed for a long or short period
     *                        of time.
     * @param type            Type of the message.
     */
    void showSnackBarMessage(@StringRes int msgResourceId, boolean isShortDuration, @NonNull CommonSnackBarManager.SnackBarType type);

    /**
     * Shows snack bar message.
     *
     * @param msgResourceId   Resource id of the message text.
     * @param isShortDuration Indicates that the toast should be displayed for a long or short period
     *                        of time.
     * @param type            Type of the message.
     */
    void showSnackBarQuantityMessage(@NonNull int msgResourceId, int quantity, boolean isShortDuration, @NonNull CommonSnackBarManager.SnackBarType type, Object... formatArgs);

    /**
     * Shows snack bar message.
     *
     * @param msg             String containing message.
     * @param isShortDuration Indicates that the toast should be displayed for a long or short period
     *                        of time.
     * @param type            Type of the message.
     */
    void showSnackBarMessage(@NonNull String msg, boolean isShortDuration, @NonNull CommonSnackBarManager.SnackBarType type);

    /**
     * Shows snack bar message.
     *
     * @param msgResourceId   Resource id of the message text.
     * @param isShortDuration Indicates that the toast should be displayed for a long or short period
     *                        of time.
     * @param type            Type of the message.
     * @param formatArgs      Parameters that will be sent for arguments formatting.
     */
    void showSnackBarMessage(@NonNull int msgResourceId, boolean isShortDuration, @NonNull CommonSnackBarManager.SnackBarType type, Object... formatArgs);
}
