/*
 * Supplies Moxy with a new RxPermissionShadowView$$State as the view state for
 * RxPermissionShadowPresenter each time it is asked.
 */
package com.zalratec.books.common.rxpermissions;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class /*Moxy generic code*/RxPermissionShadowPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new RxPermissionShadowView$$State();
  }
}
