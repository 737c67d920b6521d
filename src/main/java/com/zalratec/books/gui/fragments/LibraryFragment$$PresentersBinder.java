/*
 * Tells the Moxy presenter library how to fill LibraryFragment's presenter field.
 * getPresenterFields returns a one-element list with the inner field descriptor, which names the
 * field "presenter", gives a null tag and the type LibraryPresenter. providePresenter creates a
 * new LibraryPresenter, and bind casts the presenter it is given and writes it straight into the
 * fragment's package-visible field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.LibraryPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class LibraryFragment$$PresentersBinder extends PresenterBinder<LibraryFragment> {
    @Override
    public List<PresenterField<? super LibraryFragment>> getPresenterFields() {
        List<PresenterField<? super LibraryFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<LibraryFragment> {
        public PresenterBinder() {
            super("presenter", null, LibraryPresenter.class);
        }

        @Override
        public void bind(LibraryFragment target, MvpPresenter presenter) {
            target.presenter = (LibraryPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LibraryFragment delegated) {
            return new LibraryPresenter();
        }
    }
}
