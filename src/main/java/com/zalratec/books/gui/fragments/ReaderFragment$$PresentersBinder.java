/*
 * Supplies the presenter binding for ReaderFragment: getPresenterFields returns a one-element list
 * whose field creates a new ReaderPresenter when one is needed and, on bind, casts the presenter
 * it is given and stores it in the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ReaderFragment$$PresentersBinder extends PresenterBinder<ReaderFragment> {
    @Override
    public List<PresenterField<? super ReaderFragment>> getPresenterFields() {
        List<PresenterField<? super ReaderFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ReaderFragment> {
        public PresenterBinder() {
            // The tag matches the one on the fragment's @InjectPresenter field.
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(ReaderFragment target, MvpPresenter presenter) {
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ReaderFragment delegated) {
            return new ReaderPresenter();
        }
    }
}
