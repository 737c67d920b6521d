package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.LibraryPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class LibraryFragment$$PresentersBinder extends PresenterBinder<LibraryFragment> {
    @Override
    public List<PresenterField<? super LibraryFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super LibraryFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterFieldBinder(11, LibraryPresenter.class, "presenter", null));

        return presenters;
    }
}
