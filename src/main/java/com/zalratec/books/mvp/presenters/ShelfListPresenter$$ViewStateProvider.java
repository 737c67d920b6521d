/*
 * Gives Moxy the view state for the shelf list presenter; each getViewState call builds a new
 * IShelfListView$$State, so callers never share one.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IShelfListView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ShelfListPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IShelfListView$$State();
    }
}
