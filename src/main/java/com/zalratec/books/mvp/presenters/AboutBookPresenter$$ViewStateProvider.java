/*
 * Supplies Moxy with the view state used for AboutBookPresenter.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IAboutBookView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class AboutBookPresenter$$ViewStateProvider extends ViewStateProvider
{
    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        // A fresh state object is built on every call, never shared.
        return new IAboutBookView$$State();
    }
}
