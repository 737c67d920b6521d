/*
 * Tells Moxy which view state LibraryPresenter uses.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.ILibraryView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class LibraryPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    // Returns a newly constructed ILibraryView$$State on each call.
    return new ILibraryView$$State();
  }
}
