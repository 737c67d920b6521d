/*
 * Gives Moxy the view state for the statistic presenter; each getViewState call builds a new
 * IStatisticView$$State, so callers never share one.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IStatisticView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class StatisticPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IStatisticView$$State();
    }
}
