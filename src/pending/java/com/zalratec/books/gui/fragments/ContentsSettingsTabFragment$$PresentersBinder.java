package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

public class ContentsSettingsTabFragment$$PresentersBinder extends moxy.PresenterBinder<ContentsSettingsTabFragment> {
    @Override
    public List<moxy.presenter.PresenterField<? super ContentsSettingsTabFragment>> getPresenterFields() {
        ArrayList<moxy.presenter.PresenterField<? super ContentsSettingsTabFragment>> list = new ArrayList<moxy.presenter.PresenterField<? super ContentsSettingsTabFragment>>(1);
        // Same binding as the base class. The tag "ReaderPresenter" ties this field to the same
        // presenter instance as the other contents fragments.
        list.add(new ContentsFragmentPresenterField(4, ReaderPresenter.class, "ReaderPresenter", null));
        return list;
    }

}
