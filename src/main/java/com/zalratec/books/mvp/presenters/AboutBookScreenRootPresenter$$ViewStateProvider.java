/*
 * Supplies Moxy with an IAboutBookScreenBookOpenView$$State as AboutBookScreenRootPresenter's view
 * state.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IAboutBookScreenBookOpenView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class AboutBookScreenRootPresenter$$ViewStateProvider extends ViewStateProvider
{
    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        // Returns a new instance on every call rather than one shared object.
        return new IAboutBookScreenBookOpenView$$State();
    }
}
