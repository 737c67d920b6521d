package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.RateUsPopupPresenter;
import com.zalratec.books.mvp.presenters.RateUsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class RateUsPopupDialogFragment$$PresentersBinder extends PresenterBinder<RateUsPopupDialogFragment> {

    @Override
    public List<PresenterField<? super RateUsPopupDialogFragment>> getPresenterFields() {
        List<PresenterField<? super RateUsPopupDialogFragment>> list = new ArrayList(2);

        FragmentPresenterField popupPresenterField =
                new FragmentPresenterField(17,
                        RateUsPopupPresenter.class,
                        "presenter",
                        null);
        list.add(popupPresenterField);


        FragmentPresenterField rateUsPresenterField =
                new FragmentPresenterField(18,
                        RateUsPresenter.class,
                        "rateUsPresenter",
                        null);
        list.add(rateUsPresenterField);

        return list;
    }
}
