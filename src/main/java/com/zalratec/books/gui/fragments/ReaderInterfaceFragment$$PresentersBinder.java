/*
 * Tells the Moxy delegate how to supply ReaderInterfaceFragment's presenter. getPresenterFields
 * returns a single field description: its providePresenter creates a new ReaderPresenter, and its
 * bind casts the delegate's presenter and stores it in the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ReaderInterfaceFragment$$PresentersBinder extends PresenterBinder<ReaderInterfaceFragment> {
    @Override
    public List<PresenterField<? super ReaderInterfaceFragment>> getPresenterFields() {
        List<PresenterField<? super ReaderInterfaceFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ReaderInterfaceFragment> {
        public PresenterBinder() {
            // The tag must equal the @InjectPresenter tag on the fragment's field, and the
            // presenter ID is null.
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(ReaderInterfaceFragment target, MvpPresenter presenter) {
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ReaderInterfaceFragment delegated) {
            return new ReaderPresenter();
        }
    }
}
