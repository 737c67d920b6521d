package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.RateUsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Moxy binder listing the single presenter field to inject. The name passed must match the
 * annotated field "rateUsPresenter".
 */
public class RateUsFragment$$PresentersBinder extends PresenterBinder<RateUsFragment> {
    @Override
    public List<PresenterField<? super RateUsFragment>> getPresenterFields() {
        ArrayList list = new ArrayList<PresenterField<? super RateUsFragment>>(1);
        list.add(new PresenterFieldBinder(12, RateUsPresenter.class, "rateUsPresenter", null));

        return list;
    }
}
