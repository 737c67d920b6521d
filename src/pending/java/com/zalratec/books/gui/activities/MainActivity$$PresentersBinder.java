package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.AppInitializerPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class MainActivity$$PresentersBinder extends PresenterBinder<MainActivity> {
    @Override
    public List<PresenterField<? super MainActivity>> getPresenterFields() {
        List<PresenterField<? super MainActivity>> list = new ArrayList<>(2);
        list.add(new ActivityPresenterField(3, MainPresenter.class, "MainPresenter", null));
        list.add(new ActivityPresenterField(2, AppInitializerPresenter.class, "appInitializerPresenter", null));

        return list;
    }
}
