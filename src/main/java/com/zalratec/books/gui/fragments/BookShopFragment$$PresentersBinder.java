/*
 * Declares to Moxy the one presenter that BookShopFragment holds: its providePresenter builds a
 * new BookShopListPresenter and its bind stores it in the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.BookShopListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class BookShopFragment$$PresentersBinder extends PresenterBinder<BookShopFragment> {
    @Override
    public List<PresenterField<? super BookShopFragment>> getPresenterFields() {
        List<PresenterField<? super BookShopFragment>> list = new ArrayList<>(1);
        // Resolves to the nested PresenterBinder class below, not the Moxy superclass of the same
        // name.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<BookShopFragment> {
        public PresenterBinder() {
            super("BookShopListPresenter", null, BookShopListPresenter.class);
        }

        @Override
        public void bind(BookShopFragment target, MvpPresenter presenter) {
            // The cast matches the class passed to the super constructor and the type
            // providePresenter returns.
            target.presenter = (BookShopListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookShopFragment delegated) {
            return new BookShopListPresenter();
        }
    }
}
