/*
 * Declares two showMessage variants, one taking a ready string and one a string resource id. Both
 * are one-shot commands meant for the main thread and are not kept for views that attach later.
 */
package com.zalratec.books.mvp.views;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

/**
 * Basic MVP-view to display info messages
 */
public interface IInfoMessageSupportingMvpView extends MvpView
{
    /**
     * Displays passed message
     */
    @MainThread
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showMessage(@NonNull String message, boolean isError);


    /**
     * Resource-id variant; the view resolves the text from messageResId itself.
     */
    @MainThread
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showMessage(@StringRes final int messageResId, boolean isError);
}
