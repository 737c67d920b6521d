/*
 * Moxy binder for RxPermissionShadowActivity that declares one presenter field tagged "presenter".
 * providePresenter creates a new RxPermissionShadowPresenter, and bind stores it in the activity's
 * presenter field, which the activity's callbacks then read.
 */
package com.zalratec.books.common.rxpermissions;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class /*Moxy generic code*/RxPermissionShadowActivity$$PresentersBinder extends PresenterBinder<RxPermissionShadowActivity> {

  @Override
  public List<PresenterField<? super RxPermissionShadowActivity>> getPresenterFields() {
    List<PresenterField<? super RxPermissionShadowActivity>> list = new ArrayList<>(1);

    // Inside this class, the name PresenterBinder resolves to the inner field class, not to Moxy's
    // base class.
    list.add(new PresenterBinder());
    return list;
  }

  public class PresenterBinder extends PresenterField<RxPermissionShadowActivity> {
    public PresenterBinder() {
      super("presenter", null, RxPermissionShadowPresenter.class);
    }

    @Override
    public void bind(RxPermissionShadowActivity target, MvpPresenter presenter) {
      target.presenter = (RxPermissionShadowPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(RxPermissionShadowActivity delegated) {
      return new RxPermissionShadowPresenter();
    }
  }

}
