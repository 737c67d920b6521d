package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EmptySettingsContainerFragment$$PresentersBinder extends PresenterBinder<EmptySettingsContainerFragment> {
    @Override
    public List<PresenterField<? super EmptySettingsContainerFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super EmptySettingsContainerFragment>> listPresenter = new ArrayList<PresenterField<? super EmptySettingsContainerFragment>>(1);
        // Index 7 and the tag "ReaderPresenter" match the @InjectPresenter tag on the field, so
        // Moxy binds the presenter stored under that tag.
        listPresenter.add(new FragmentPresenterField(7, ReaderPresenter.class, "ReaderPresenter", null));
        return listPresenter;
    }
}
