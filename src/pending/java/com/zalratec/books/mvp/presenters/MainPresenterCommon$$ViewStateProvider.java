/*
 * Moxy ViewStateProvider for MainPresenterCommon: each getViewState call returns a new
 * IMainView$$State instance as the view state for IMainView.
 */
package com.zalratec.books.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.zalratec.books.mvp.views.IMainView$$State;

public class MainPresenterCommon$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new IMainView$$State();
  }
}
