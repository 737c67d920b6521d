/*
 * Tells Moxy which view state backs OpeningBookScreenPresenter, returning a new
 * IOpeningBookScreenMVPView$$State on each call.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IOpeningBookScreenMVPView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class OpeningBookScreenPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IOpeningBookScreenMVPView$$State();
    }
}
