/*
 * Supplies the view state for ReaderPresenterCommon: each getViewState call builds a new
 * IReaderMvpView$$State, and nothing is cached.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.zalratec.books.mvp.views.IReaderMvpView$$State;

public class ReaderPresenterCommon$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IReaderMvpView$$State();
    }
}
