/*
 * Supplies the MVP framework with a new ILibraryView$$State each time a view state is requested
 * for this presenter.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.zalratec.books.mvp.views.ILibraryView$$State;

public class LibraryPresenterCommon$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ILibraryView$$State();
    }
}
