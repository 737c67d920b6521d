package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SearchTextInBookFragment$$PresentersBinder extends PresenterBinder<SearchTextInBookFragment> {
    @Override 
    public List<PresenterField<? super SearchTextInBookFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super SearchTextInBookFragment>> presenterFields = new ArrayList<>(1);
        // This registers the single presenter field. The tag must match the one on
        // @InjectPresenter in the fragment.
        presenterFields.add(new PresenterFieldBinder(18, SearchTextPresenter.class, "SearchTextPresenter", null));
        return presenterFields;
    }
}
