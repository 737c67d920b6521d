package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.AboutBookPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AboutBookFragment$$PresentersBinder extends PresenterBinder<AboutBookFragment> {
    @Override
    public List<PresenterField<? super AboutBookFragment>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new FragmentPresenterField(0, AboutBookPresenter.class, "presenter", null));
        return arrayList;
    }
}
