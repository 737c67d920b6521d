package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IMainView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Each call returns a new IMainView$$State as this presenter's view state.
 */
public class AppInitializerPresenter$$ViewStateProvider extends ViewStateProvider
{
    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        return new IMainView$$State();
    }
}
