/*
 * Declares the about-book screen's view contract on top of IBookOpenSupportingView, giving closing
 * the screen and the three message overloads a one-execution Moxy strategy.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IAboutBookScreenBookOpenView extends IBookOpenSupportingView {

    /**
     * A close requested while no view is attached is delivered once to the next view, then
     * forgotten.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeScreen();

    /**
     * Redeclared here to fix the strategy for this screen and require calls on the main thread.
     */
    @Override
    @StateStrategyType(OneExecutionStateStrategy.class)
    @MainThread
    void showMessage(@StringRes int msgResourceId, boolean isShortDuration);

    @Override
    @StateStrategyType(OneExecutionStateStrategy.class)
    @MainThread
    void showMessage(@NonNull int msgResourceId, boolean isShortDuration, Object... formatArgs);

    @Override
    @StateStrategyType(OneExecutionStateStrategy.class)
    @MainThread
    void showMessage(@NonNull String message, boolean isShortDuration);
}
