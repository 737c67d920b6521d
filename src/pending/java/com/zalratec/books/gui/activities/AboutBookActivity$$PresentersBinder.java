package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.AboutBookScreenRootPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AboutBookActivity$$PresentersBinder extends PresenterBinder<AboutBookActivity> {

    @Override
    public List<PresenterField<? super AboutBookActivity>> getPresenterFields() {
        List<PresenterField<? super AboutBookActivity>> presenters = new ArrayList<>(1);
        presenters.add(new ActivityPresenterField(0, AboutBookScreenRootPresenter.class, "presenter", null));
        return presenters;
    }
}
