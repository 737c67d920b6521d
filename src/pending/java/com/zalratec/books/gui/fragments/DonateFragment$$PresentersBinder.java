package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.DonateScreenPresenter;
import com.zalratec.books.mvp.presenters.InteractiveCatPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class DonateFragment$$PresentersBinder extends PresenterBinder<DonateFragment> {
    @Override
    public List<PresenterField<? super DonateFragment>> getPresenterFields() {
        ArrayList presenters = new ArrayList(2);
        FragmentPresenterField field = new FragmentPresenterField(6, DonateScreenPresenter.class, "presenter", (String)null);
        presenters.add(field);
        field = new FragmentPresenterField(5, InteractiveCatPresenter.class, "catPresenter", (String)null);
        presenters.add(field);
        return presenters;
    }
}
