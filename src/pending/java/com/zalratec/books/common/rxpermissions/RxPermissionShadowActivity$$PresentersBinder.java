package com.zalratec.books.common.rxpermissions;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import unnamed.PresenterFieldBinding;

/**
 * Moxy binder that has PresenterBinder fill the "presenter" field with a
 * RxPermissionShadowPresenter.
 */
public class /*Moxy generic code*/RxPermissionShadowActivity$$PresentersBinder extends PresenterBinder<RxPermissionShadowActivity> {

  @Override
  public List<PresenterField<? super RxPermissionShadowActivity>> getPresenterFields() {
    List<PresenterField<? super RxPermissionShadowActivity>> list = new ArrayList<>(1);

    PresenterFieldBinding field;

    // The name must match the @InjectPresenter field in the activity.
    field = new PresenterFieldBinding(10, RxPermissionShadowPresenter.class, "presenter", null);
    list.add(field);
    return list;
  }

}
