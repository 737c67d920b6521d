/*
 * Registers the fragment's presenter field with Moxy. getPresenterFields returns a one-element
 * list with a field descriptor named "presenter". Its bind casts the presenter Moxy hands over and
 * stores it in target.presenter. Its providePresenter builds a new ShelfDetailsPresenter whenever
 * Moxy asks for one.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ShelfDetailsFragment$$PresentersBinder extends PresenterBinder<ShelfDetailsFragment> {
    @Override
    public List<PresenterField<? super ShelfDetailsFragment>> getPresenterFields() {
        List<PresenterField<? super ShelfDetailsFragment>> list = new ArrayList<>(1);
        // Inside this class the simple name PresenterBinder means the nested field class, not
        // Moxy's base class, so this adds the field descriptor.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ShelfDetailsFragment> {
        public PresenterBinder() {
            super("presenter", null, ShelfDetailsPresenter.class);
        }

        @Override
        public void bind(ShelfDetailsFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever creates ShelfDetailsPresenter
            // instances.
            target.presenter = (ShelfDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ShelfDetailsFragment delegated) {
            return new ShelfDetailsPresenter();
        }
    }
}
