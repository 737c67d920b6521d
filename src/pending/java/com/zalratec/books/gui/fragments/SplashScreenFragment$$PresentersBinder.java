/*
 * Fills the fragment's presenter field for the MVP library. getPresenterFields returns a single
 * field descriptor: its providePresenter builds a new AppInitializerPresenter, and its bind casts
 * the presenter it is given and stores it in the fragment's package-visible presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenFragment$$PresentersBinder extends PresenterBinder<SplashScreenFragment> {
    public class presenterBinder extends PresenterField<SplashScreenFragment> {
        public presenterBinder() {
            // Describes the target as the field named "presenter", of local type, with a null tag,
            // holding an AppInitializerPresenter.
            super("presenter", PresenterType.LOCAL, null, AppInitializerPresenter.class);
        }

        public void bind(SplashScreenFragment target, MvpPresenter mvpPresenter) {
            target.presenter = (AppInitializerPresenter) mvpPresenter;
        }

        public MvpPresenter<?> providePresenter(SplashScreenFragment target) {
            return new AppInitializerPresenter();
        }
    }

    public List<PresenterField<SplashScreenFragment>> getPresenterFields() {
        List<PresenterField<SplashScreenFragment>> presenters = new ArrayList(1);
        presenters.add(new presenterBinder());
        return presenters;
    }
}
