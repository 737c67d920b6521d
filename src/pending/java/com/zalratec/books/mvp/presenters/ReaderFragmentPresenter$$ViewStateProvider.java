/*
 * Supplies a new IReaderFragmentView$$State for ReaderFragmentPresenter on every call, so each
 * request gets its own view-state object for view commands.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.zalratec.books.mvp.views.IReaderFragmentView$$State;

public class ReaderFragmentPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IReaderFragmentView$$State();
    }

}
