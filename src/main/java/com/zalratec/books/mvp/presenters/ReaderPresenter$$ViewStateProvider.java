/*
 * Gives Moxy the view-state object that stands in for the reader view, through the single
 * getViewState override.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.mvp.views.IReaderMvpView$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ReaderPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    // Each call builds a new state object, so separate calls never share one instance.
    return new IReaderMvpView$$State();
  }
}
