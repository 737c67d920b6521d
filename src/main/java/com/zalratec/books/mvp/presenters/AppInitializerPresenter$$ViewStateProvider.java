package com.zalratec.books.mvp.presenters;

import unnamed.AppInitializerView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Each call returns a new AppInitializerView$$State as this presenter's view state.
 */
public class AppInitializerPresenter$$ViewStateProvider extends ViewStateProvider
{
    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        return new AppInitializerView$$State();
    }
}
