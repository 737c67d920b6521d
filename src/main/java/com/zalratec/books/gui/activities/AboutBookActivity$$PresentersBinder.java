/*
 * Registers the about-book activity's one presenter with the Moxy library: getPresenterFields
 * returns a single entry, tagged "presenter", whose providePresenter creates an
 * AboutBookScreenRootPresenter and whose bind stores it in the activity's presenter field.
 */
package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.AboutBookScreenRootPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AboutBookActivity$$PresentersBinder extends PresenterBinder<AboutBookActivity> {
    @Override
    public List<PresenterField<? super AboutBookActivity>> getPresenterFields() {
        // A capacity of 1 matches the single entry added below.
        List<PresenterField<? super AboutBookActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<AboutBookActivity> {
        public PresenterBinder() {
            super("presenter", null, AboutBookScreenRootPresenter.class);
        }

        @Override
        public void bind(AboutBookActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below only builds an
            // AboutBookScreenRootPresenter for this field.
            target.presenter = (AboutBookScreenRootPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AboutBookActivity delegated) {
            // Builds a new presenter with no arguments and does not use the activity passed in.
            return new AboutBookScreenRootPresenter();
        }
    }
}
