/*
 * Fills the fragment's presenter field for the MVP library. getPresenterFields returns a single
 * field descriptor: its providePresenter builds a new OpeningBookScreenPresenter, and its bind
 * casts the presenter it is given and stores it in the fragment's package-visible presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.OpeningBookScreenPresenter;

import java.util.ArrayList;
import java.util.List;

public class OpeningBookFragment$$PresentersBinder extends PresenterBinder<OpeningBookFragment> {
    public class presenterBinder extends PresenterField<OpeningBookFragment> {
        public presenterBinder() {
            // Describes the target as the field named "presenter", of local type, with a null tag,
            // holding an OpeningBookScreenPresenter.
            super("presenter", PresenterType.LOCAL, null, OpeningBookScreenPresenter.class);
        }

        public void bind(OpeningBookFragment target, MvpPresenter mvpPresenter) {
            target.presenter = (OpeningBookScreenPresenter) mvpPresenter;
        }

        public MvpPresenter<?> providePresenter(OpeningBookFragment target) {
            return new OpeningBookScreenPresenter();
        }
    }

    public List<PresenterField<OpeningBookFragment>> getPresenterFields() {
        List<PresenterField<OpeningBookFragment>> presenters = new ArrayList(1);
        presenters.add(new presenterBinder());
        return presenters;
    }
}
