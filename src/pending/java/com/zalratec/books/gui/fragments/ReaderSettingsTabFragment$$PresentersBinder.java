package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ReaderSettingsTabFragment$$PresentersBinder extends PresenterBinder<ReaderSettingsTabFragment> {
    @Override
    public List<PresenterField<? super ReaderSettingsTabFragment>> getPresenterFields() {
        List<PresenterField<? super ReaderSettingsTabFragment>> presenterFields = new ArrayList<>(1);
        // One presenter field, ReaderPresenter under the tag "ReaderPresenter". It must match the
        // @InjectPresenter tag on the fragment.
        presenterFields.add(new FragmentPresenterField(21, ReaderPresenter.class, "ReaderPresenter", null));
        return presenterFields;
    }

}
