package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Lists the one presenter field to inject. The name "presenter" must match the field in
 * ShelfDetailsFragment.
 */
@SuppressWarnings({"unchecked"})
public class ShelfDetailsFragment$$PresentersBinder extends PresenterBinder<ShelfDetailsFragment> {
    @Override
    public List<PresenterField<? super ShelfDetailsFragment>> getPresenterFields() {
        List<PresenterField<? super ShelfDetailsFragment>> list =
                new ArrayList<>(1);

        list.add(new PresenterFieldBinder(19, ShelfDetailsPresenter.class, "presenter", null));

        return list;
    }
}
