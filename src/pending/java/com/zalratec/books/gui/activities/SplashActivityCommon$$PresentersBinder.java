/*
 * Tells the MVP library how to fill SplashActivityCommon's single presenter field: a LOCAL
 * AppInitializerPresenter under the tag "presenter", built with its no-argument constructor and
 * written into appInitializerPresenter by cast. Subclasses such as SplashActivity reach the
 * presenter through that inherited field.
 */
package com.zalratec.books.gui.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter;

import java.util.ArrayList;
import java.util.List;

public class SplashActivityCommon$$PresentersBinder extends PresenterBinder<SplashActivityCommon> {

    public class presenterBinder extends PresenterField<SplashActivityCommon> {
        public presenterBinder() {
            super("presenter", PresenterType.LOCAL, null, AppInitializerPresenter.class);
        }

        @Override
        public void bind(SplashActivityCommon target, MvpPresenter presenter) {
            target.appInitializerPresenter = (AppInitializerPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SplashActivityCommon target) {
            return new AppInitializerPresenter();
        }
    }

    public SplashActivityCommon$$PresentersBinder() {
        super();
    }

    @Override
    public List<PresenterField<SplashActivityCommon>> getPresenterFields() {
        // The list holds exactly one field entry, so a capacity of 1 is enough.
        ArrayList<PresenterField<SplashActivityCommon>> list = new ArrayList<>(1);
        list.add(new presenterBinder());
        return list;
    }
}
