package com.zalratec.books.pdf.view;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ContentsPdfSettingsTabFragment$$PresentersBinder extends PresenterBinder<ContentsPdfSettingsTabFragment> {
    @Override
    public List<PresenterField<? super ContentsPdfSettingsTabFragment>> getPresenterFields() {
        List<PresenterField<? super ContentsPdfSettingsTabFragment>> result = new ArrayList<>(1);

        result.add(new ReaderPresenterField(0, ReaderPresenter.class, "ReaderPresenter", null));

        return result;
    }
}
