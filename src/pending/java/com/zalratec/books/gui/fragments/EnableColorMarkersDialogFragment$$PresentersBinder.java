package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EnableColorMarkersDialogFragment$$PresentersBinder extends PresenterBinder<EnableColorMarkersDialogFragment> {
    @Override
    public List<PresenterField<? super EnableColorMarkersDialogFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super EnableColorMarkersDialogFragment>> listPresenter = new ArrayList<PresenterField<? super EnableColorMarkersDialogFragment>>(1);
        // Index 8 with the tag "ReaderPresenter" matches this class's @InjectPresenter tag, so
        // Moxy binds the presenter stored under that tag.
        listPresenter.add(new FragmentPresenterField(8, ReaderPresenter.class, "ReaderPresenter", null));
        return listPresenter;
    }
}
