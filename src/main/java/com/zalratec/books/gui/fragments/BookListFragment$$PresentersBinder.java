/*
 * Describes BookListFragment's presenter for the Moxy library as a single field entry that creates
 * a BookListPresenter and writes it into the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.BookListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class BookListFragment$$PresentersBinder extends PresenterBinder<BookListFragment> {
    @Override
    public List<PresenterField<? super BookListFragment>> getPresenterFields() {
        // Capacity one matches the single presenter field added below.
        List<PresenterField<? super BookListFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<BookListFragment> {
        public PresenterBinder() {
            super("presenter", null, BookListPresenter.class);
        }

        @Override
        public void bind(BookListFragment target, MvpPresenter presenter) {
            // Throws ClassCastException if the supplied presenter is not a BookListPresenter.
            target.presenter = (BookListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookListFragment delegated) {
            // Builds a fresh presenter on each call and ignores the fragment argument.
            return new BookListPresenter();
        }
    }
}
