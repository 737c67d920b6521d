/*
 * Describes to Moxy the single presenter field of RateUsFragment: providePresenter makes a new
 * RateUsPresenter, and bind assigns it to rateUsPresenter.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.RateUsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class RateUsFragment$$PresentersBinder extends PresenterBinder<RateUsFragment> {
    @Override
    public List<PresenterField<? super RateUsFragment>> getPresenterFields() {
        List<PresenterField<? super RateUsFragment>> list = new ArrayList<>(1);
        list.add(new RateUsPresenterBinder());

        return list;
    }

    public class RateUsPresenterBinder extends PresenterField<RateUsFragment> {
        public RateUsPresenterBinder() {
            super("rateUsPresenter", null, RateUsPresenter.class);
        }

        @Override
        public void bind(RateUsFragment target, MvpPresenter presenter) {
            // Needs access to the fragment's package-private field, so both classes must share a
            // package.
            target.rateUsPresenter = (RateUsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RateUsFragment delegated) {
            return new RateUsPresenter();
        }
    }
}
