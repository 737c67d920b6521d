/*
 * Tells the Moxy MVP library how to fill the one presenter field of AboutBookFragmentCommon: a
 * LOCAL field named "presenter", whose presenter is built fresh with a no-argument constructor and
 * assigned directly to the fragment.
 */
package com.zalratec.books.gui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;

import java.util.ArrayList;
import java.util.List;

public class AboutBookFragmentCommon$$PresentersBinder extends PresenterBinder<AboutBookFragmentCommon> {
    public class presenterBinder extends PresenterField<AboutBookFragmentCommon> {
        public presenterBinder() {
            // The arguments are the field name, LOCAL scope, no custom id and the presenter class
            // that describe this single field.
            super("presenter", PresenterType.LOCAL, null, AboutBookPresenter.class);
        }

        @Override
        public void bind(AboutBookFragmentCommon target, MvpPresenter presenter) {
            // This cast holds because providePresenter below only ever returns an
            // AboutBookPresenter.
            target.presenter = (AboutBookPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AboutBookFragmentCommon target) {
            return new AboutBookPresenter();
        }
    }

    @Override
    public List<PresenterField<AboutBookFragmentCommon>> getPresenterFields() {
        // Capacity 1 matches the single presenter field.
        List<PresenterField<AboutBookFragmentCommon>> presenters = new ArrayList<>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }
}
