/*
 * Registers ShelfListFragment's presenter field with Moxy. A single descriptor named "presenter"
 * stores the supplied presenter in target.presenter. Its providePresenter creates a new
 * ShelfListPresenter when Moxy needs one.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ShelfListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ShelfListFragment$$PresentersBinder extends PresenterBinder<ShelfListFragment> {
    @Override
    public List<PresenterField<? super ShelfListFragment>> getPresenterFields() {
        List<PresenterField<? super ShelfListFragment>> list = new ArrayList<>(1);
        // Here PresenterBinder means the nested field class, not Moxy's base class.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ShelfListFragment> {
        public PresenterBinder() {
            super("presenter", null, ShelfListPresenter.class);
        }

        @Override
        public void bind(ShelfListFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter only returns ShelfListPresenter.
            target.presenter = (ShelfListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ShelfListFragment delegated) {
            return new ShelfListPresenter();
        }
    }
}
