/*
 * Hands the MVP library a new IDialogForMissingBooks$$State object on every getViewState call,
 * with no caching or shared state.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.zalratec.books.mvp.views.IDialogForMissingBooks$$State;

public class DialogForMissingBooksPresenter$$ViewStateProvider extends ViewStateProvider
{
    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        return new IDialogForMissingBooks$$State();
    }
}
