/*
 * Tells Moxy how to create and attach the two presenters of DonatePopupDialogFragment. Each is a
 * named PresenterField subclass that builds a new presenter and writes it into the package-private
 * fragment field of the same name. The popup presenter drives the dialog, and the
 * DonateScreenPresenter loads the products.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class DonatePopupDialogFragment$$PresentersBinder extends PresenterBinder<DonatePopupDialogFragment> {
    @Override
    public List<PresenterField<? super DonatePopupDialogFragment>> getPresenterFields() {
        List<PresenterField<? super DonatePopupDialogFragment>> list = new ArrayList<>(2);
        // Inside this class the simple name PresenterBinder means the nested field class below,
        // not Moxy's base type, so this adds a field description.
        list.add(new PresenterBinder());
        list.add(new DonatePresenterBinder());

        return list;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing binder.
     */
    public class PresenterBinder extends PresenterField<DonatePopupDialogFragment> {
        public PresenterBinder() {
            super("presenter", null, DonatePopupDialogPresenter.class);
        }

        @Override
        public void bind(DonatePopupDialogFragment target, MvpPresenter presenter) {
            target.presenter = (DonatePopupDialogPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DonatePopupDialogFragment delegated) {
            return new DonatePopupDialogPresenter();
        }
    }

    public class DonatePresenterBinder extends PresenterField<DonatePopupDialogFragment> {
        public DonatePresenterBinder() {
            super("donatePresenter", null, DonateScreenPresenter.class);
        }

        @Override
        public void bind(DonatePopupDialogFragment target, MvpPresenter presenter) {
            // The cast relies on "donatePresenter" being paired with DonateScreenPresenter in the
            // constructor above.
            target.donatePresenter = (DonateScreenPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DonatePopupDialogFragment delegated) {
            return new DonateScreenPresenter();
        }
    }
}
