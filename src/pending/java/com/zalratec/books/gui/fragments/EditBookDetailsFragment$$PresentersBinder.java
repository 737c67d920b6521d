package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.EditBookDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Presenters binder for the {@code EditBookDetailsFragment.presenter} field.
 */
public class EditBookDetailsFragment$$PresentersBinder extends PresenterBinder<EditBookDetailsFragment> {

    /**
     * The single binding for the field named "presenter".
     */
    @Override
    public List<PresenterField<? super EditBookDetailsFragment>> getPresenterFields() {
        ArrayList list = new ArrayList<>(1);
        list.add(new PresenterFieldBinder(5, EditBookDetailsPresenter.class,
                "presenter", null));
        return list;
    }

}
