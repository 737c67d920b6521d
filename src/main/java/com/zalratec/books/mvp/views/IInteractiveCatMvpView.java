/*
 * Declares a single view call, which Moxy delivers once per invocation instead of replaying it on
 * reattach.
 */
package com.zalratec.books.mvp.views;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Interface of view with interactive cat.
 */
public interface IInteractiveCatMvpView extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startCatInteraction();
}
