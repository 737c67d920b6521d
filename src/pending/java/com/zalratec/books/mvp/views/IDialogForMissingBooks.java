package com.zalratec.books.mvp.views;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

/**
 * Displays info about books files that are missing on device
 */
public interface IDialogForMissingBooks extends MvpView
{
    /**
     * Closes dialog
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void closeDialog(boolean isNoWarning);
}
