package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class FolderShelfDetailsFragment$$PresentersBinder extends PresenterBinder<FolderShelfDetailsFragment> {
    @Override
    public List<PresenterField<? super FolderShelfDetailsFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super FolderShelfDetailsFragment>> listPresenter = new ArrayList<PresenterField<? super FolderShelfDetailsFragment>>(1);
        // Index 9 uses the field name "presenter" as its tag, not the shared "ReaderPresenter" tag
        // used by the other binders.
        listPresenter.add(new FragmentPresenterField(9, FolderShelfDetailsPresenter.class, "presenter", null));
        return listPresenter;
    }
}
