/*
 * Tells Moxy which presenter the floating actions menu fragment holds and how to fill it.
 * getPresenterFields returns one field description. Its providePresenter makes a new
 * LibraryFloatingActionsMenuPresenter, and its bind casts the presenter Moxy hands back into the
 * fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.LibraryFloatingActionsMenuPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class LibraryFloatingActionsMenuFragment$$PresentersBinder extends PresenterBinder<LibraryFloatingActionsMenuFragment> {
    @Override
    public List<PresenterField<? super LibraryFloatingActionsMenuFragment>> getPresenterFields() {
        List<PresenterField<? super LibraryFloatingActionsMenuFragment>> list = new ArrayList<>(1);
        // Inside this class the name PresenterBinder resolves to the nested field class below, not
        // to the imported base class.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<LibraryFloatingActionsMenuFragment> {
        public PresenterBinder() {
            super("presenter", null, LibraryFloatingActionsMenuPresenter.class);
        }

        @Override
        public void bind(LibraryFloatingActionsMenuFragment target, MvpPresenter presenter) {
            // Writes straight into the fragment's package-private field, so the fragment and this
            // binder must stay in one package.
            target.presenter = (LibraryFloatingActionsMenuPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LibraryFloatingActionsMenuFragment delegated) {
            return new LibraryFloatingActionsMenuPresenter();
        }
    }
}
