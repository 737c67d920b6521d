/*
 * Gives Moxy the view-state class that backs BookShopListPresenter.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IShopBooksMvpView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class BookShopListPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    // Each call builds a new IShopBooksMvpView$$State, so no state object is shared across calls.
    return new IShopBooksMvpView$$State();
  }
}
