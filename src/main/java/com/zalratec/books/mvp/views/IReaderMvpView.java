/*
 * Declares a single call that pushes a UiChangeInfo to the reader view, delivered only to views
 * attached at that moment.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.mvp.views.state.UiChangeInfo;

import moxy.MvpView;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IReaderMvpView extends MvpView {

    @StateStrategyType(SkipStrategy.class)
    void updateUi(UiChangeInfo uiChangeInfo);
}
