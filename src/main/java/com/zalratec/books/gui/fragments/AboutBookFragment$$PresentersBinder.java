/*
 * Registers AboutBookFragment's single presenter field with Moxy. The list from getPresenterFields
 * holds one inner descriptor, which builds an AboutBookPresenter on request and stores it into the
 * fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.AboutBookPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AboutBookFragment$$PresentersBinder extends PresenterBinder<AboutBookFragment> {
    @Override
    public List<PresenterField<? super AboutBookFragment>> getPresenterFields() {
        List<PresenterField<? super AboutBookFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<AboutBookFragment> {
        public PresenterBinder() {
            // The first argument names the fragment field that bind fills.
            super("presenter", null, AboutBookPresenter.class);
        }

        @Override
        public void bind(AboutBookFragment target, MvpPresenter presenter) {
            // The cast holds when Moxy passes the presenter made by providePresenter.
            target.presenter = (AboutBookPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AboutBookFragment delegated) {
            // Each call builds a new presenter and ignores the fragment argument.
            return new AboutBookPresenter();
        }
    }
}
