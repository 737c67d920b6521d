package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

public class ContentsBaseFragment$$PresentersBinder extends moxy.PresenterBinder<ContentsBaseFragment> {
    @Override
    public List<moxy.presenter.PresenterField<? super ContentsBaseFragment>> getPresenterFields() {
        ArrayList<moxy.presenter.PresenterField<? super ContentsBaseFragment>> list = new ArrayList<moxy.presenter.PresenterField<? super ContentsBaseFragment>>(1);
        list.add(new ContentsFragmentPresenterField(3, ReaderPresenter.class, "ReaderPresenter", null));
        return list;
    }

}
