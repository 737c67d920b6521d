package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.BookShopListPresenter;

import java.util.List;

public class BookShopFragment$$PresentersBinder extends moxy.PresenterBinder<BookShopFragment> {
    @Override
    public List<moxy.presenter.PresenterField<? super BookShopFragment>> getPresenterFields() {
        java.util.ArrayList presenters = new java.util.ArrayList(1);
        presenters.add(new FragmentPresenterField(2, BookShopListPresenter.class, "BookShopListPresenter", null));
        return presenters;
    }
}
