/*
 * Gives Moxy the view state for the synchronization presenter; each getViewState call returns a
 * new ISynchronizationView$$State, so no instance is shared between callers.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.ISynchronizationView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class SynchronizationPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ISynchronizationView$$State();
    }
}
