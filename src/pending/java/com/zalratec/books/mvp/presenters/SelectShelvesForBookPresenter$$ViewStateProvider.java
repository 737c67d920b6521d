/*
 * Supplies the view state for SelectShelvesForBookPresenter: each getViewState call returns a
 * freshly built ISelectShelvesForBookMvpView$$State.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.zalratec.books.mvp.views.ISelectShelvesForBookMvpView$$State;

public class SelectShelvesForBookPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ISelectShelvesForBookMvpView$$State();
    }
}
