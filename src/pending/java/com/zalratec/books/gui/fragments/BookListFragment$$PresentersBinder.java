package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.BookListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Lists the fragment's Moxy presenter fields.
 */
public class BookListFragment$$PresentersBinder extends PresenterBinder<BookListFragment> {

    @Override
    public List<PresenterField<? super BookListFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super BookListFragment>> list = new ArrayList<>(1);
        // "presenter" must match the name of the annotated field in BookListFragment.
        list.add(new FragmentPresenterField(1, BookListPresenter.class, "presenter", null));
        return list;
    }

}
