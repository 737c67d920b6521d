/*
 * Declares the rate-us popup's two presenter-driven actions, each run exactly once, either
 * immediately or when a view next attaches.
 */
package com.zalratec.books.mvp.views;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IRateUsPopupMvpView extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showNewYearDecoration();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeDialog();
}
