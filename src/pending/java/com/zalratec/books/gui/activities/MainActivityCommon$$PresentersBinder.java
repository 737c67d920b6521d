/*
 * Tells the MVP library how to fill the presenter field of MainActivityCommon. getPresenterFields
 * returns one field descriptor, tagged "MainPresenter" with global scope. Its providePresenter
 * builds a new MainPresenter, and its bind casts the presenter the library hands back and stores
 * it in target.presenter.
 */
package com.zalratec.books.gui.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.ArrayList;
import java.util.List;

public class MainActivityCommon$$PresentersBinder extends PresenterBinder<MainActivityCommon> {

    public class presenterBinder extends PresenterField<MainActivityCommon> {
        public presenterBinder() {
            super("MainPresenter", PresenterType.GLOBAL, null, MainPresenter.class);
        }

        @Override
        public void bind(MainActivityCommon target, MvpPresenter presenter) {
            target.presenter = (MainPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivityCommon delegated) {
            return new MainPresenter();
        }
    }

    @Override
    public List<PresenterField<MainActivityCommon>> getPresenterFields() {
        List<PresenterField<MainActivityCommon>> forest = new ArrayList<>(1);
        forest.add(new presenterBinder());
        return forest;
    }
}
