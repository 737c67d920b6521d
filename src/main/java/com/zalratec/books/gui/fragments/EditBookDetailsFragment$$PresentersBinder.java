/*
 * Tells Moxy how to fill EditBookDetailsFragment's presenter field. getPresenterFields returns one
 * PresenterField, which creates a new EditBookDetailsPresenter on request and assigns whatever
 * presenter Moxy hands it to the fragment.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.EditBookDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EditBookDetailsFragment$$PresentersBinder extends PresenterBinder<EditBookDetailsFragment> {
    @Override
    public List<PresenterField<? super EditBookDetailsFragment>> getPresenterFields() {
        // The capacity is 1 because exactly one field is added.
        List<PresenterField<? super EditBookDetailsFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<EditBookDetailsFragment> {
        public PresenterBinder() {
            // The tag is "presenter" and no presenter id is given.
            super("presenter", null, EditBookDetailsPresenter.class);
        }

        @Override
        public void bind(EditBookDetailsFragment target, MvpPresenter presenter) {
            // The cast assumes the presenter stored under this tag is an EditBookDetailsPresenter,
            // like the one providePresenter builds.
            target.presenter = (EditBookDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EditBookDetailsFragment delegated) {
            return new EditBookDetailsPresenter();
        }
    }
}
