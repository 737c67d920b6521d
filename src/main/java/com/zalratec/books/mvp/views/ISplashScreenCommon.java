/*
 * Base splash screen contract whose only action, revealing the library screen, is delivered once
 * to a view.
 */
package com.zalratec.books.mvp.views;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ISplashScreenCommon extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void revealLibraryScreen();
}
