/*
 * Tells Moxy how to fill the two @InjectPresenter fields of RateUsPopupDialogFragment.
 * getPresenterFields returns one PresenterField per field. Each PresenterField carries the field
 * name and presenter class, creates a presenter in providePresenter and stores a given presenter
 * into the fragment's field in bind. The binder is in the fragment's package so it can assign the
 * package-private fields directly.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.RateUsPopupPresenter;
import com.zalratec.books.mvp.presenters.RateUsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class RateUsPopupDialogFragment$$PresentersBinder extends PresenterBinder<RateUsPopupDialogFragment> {
    @Override
    public List<PresenterField<? super RateUsPopupDialogFragment>> getPresenterFields() {
        // The capacity of 2 matches the two field binders added below.
        List<PresenterField<? super RateUsPopupDialogFragment>> list = new ArrayList<>(2);
        list.add(new PresenterBinder());
        list.add(new RateUsPresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<RateUsPopupDialogFragment> {
        public PresenterBinder() {
            super("presenter", null, RateUsPopupPresenter.class);
        }

        @Override
        public void bind(RateUsPopupDialogFragment target, MvpPresenter presenter) {
            // The field name passed to super and this assignment must both refer to the same
            // fragment field.
            target.presenter = (RateUsPopupPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RateUsPopupDialogFragment delegated) {
            // Each call builds a new presenter with no arguments; the fragment passed in is not
            // used.
            return new RateUsPopupPresenter();
        }
    }

    public class RateUsPresenterBinder extends PresenterField<RateUsPopupDialogFragment> {
        public RateUsPresenterBinder() {
            super("rateUsPresenter", null, RateUsPresenter.class);
        }

        @Override
        public void bind(RateUsPopupDialogFragment target, MvpPresenter presenter) {
            target.rateUsPresenter = (RateUsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RateUsPopupDialogFragment delegated) {
            // As for the popup presenter, a new RateUsPresenter is created and the fragment
            // argument is ignored.
            return new RateUsPresenter();
        }
    }
}
