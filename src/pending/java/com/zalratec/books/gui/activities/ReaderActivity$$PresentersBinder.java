package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ReaderActivity$$PresentersBinder extends PresenterBinder<ReaderActivity> {

    @Override
    public List<PresenterField<? super ReaderActivity>> getPresenterFields() {
        ArrayList list = new ArrayList<>(1);
        list.add(new ActivityPresenterField(4, ReaderPresenter.class, "ReaderPresenter", null));
        return list;
    }
}
