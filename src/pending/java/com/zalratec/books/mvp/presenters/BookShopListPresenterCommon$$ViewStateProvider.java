/*
 * Supplies the Moxy view state for BookShopListPresenterCommon: each call builds a new
 * IShopBooksMvpView$$State that records commands for the shop list view.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.zalratec.books.mvp.views.IShopBooksMvpView$$State;

public class BookShopListPresenterCommon$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IShopBooksMvpView$$State();
    }
}
