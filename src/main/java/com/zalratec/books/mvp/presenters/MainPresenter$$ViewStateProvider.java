/*
 * Supplies Moxy's view state for MainPresenter by handing back an IMainView$$State.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IMainView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MainPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // Each call builds a new state object rather than reusing one.
        return new IMainView$$State();
    }
}
