package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ShelfSelectorFragment$$PresentersBinder extends PresenterBinder<ShelfSelectorFragment> {
    @Override
    public List<PresenterField<? super ShelfSelectorFragment>> getPresenterFields() {
        List<PresenterField<? super ShelfSelectorFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ShelfSelectorFragment> {
        public PresenterBinder() {
            super("presenter", null, SelectShelvesForBooksPresenter.class);
        }

        @Override
        public void bind(ShelfSelectorFragment target, MvpPresenter presenter) {
            target.presenter = (SelectShelvesForBooksPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ShelfSelectorFragment delegated) {
            return new SelectShelvesForBooksPresenter();
        }
    }
}
