package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ShelfListPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

@SuppressWarnings({"unchecked"})
public class ShelfListFragment$$PresentersBinder extends PresenterBinder<ShelfListFragment> {
    @Override
    public List<PresenterField<? super ShelfListFragment>> getPresenterFields() {
        List<PresenterField<? super ShelfListFragment>> list =
                new ArrayList<>(1);

        // Lists the one presenter field to inject. The name must match the field in
        // ShelfListFragment.
        list.add(new PresenterFieldBinder(20, ShelfListPresenter.class, "presenter", null));

        return list;
    }
}
