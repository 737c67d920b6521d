/*
 * Tells Moxy how to fill the presenter field of EnableColorMarkersDialogFragment:
 * getPresenterFields() returns a single PresenterField, whose providePresenter() builds a
 * ReaderPresenter and whose bind() stores it in the dialog fragment.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EnableColorMarkersDialogFragment$$PresentersBinder extends PresenterBinder<EnableColorMarkersDialogFragment> {
    @Override
    public List<PresenterField<? super EnableColorMarkersDialogFragment>> getPresenterFields() {
        List<PresenterField<? super EnableColorMarkersDialogFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<EnableColorMarkersDialogFragment> {
        public PresenterBinder() {
            // The tag matches the dialog's @InjectPresenter tag, and the null second argument
            // passes no presenter id.
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(EnableColorMarkersDialogFragment target, MvpPresenter presenter) {
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EnableColorMarkersDialogFragment delegated) {
            // The fragment argument is unused, and each call builds a new ReaderPresenter.
            return new ReaderPresenter();
        }
    }
}
