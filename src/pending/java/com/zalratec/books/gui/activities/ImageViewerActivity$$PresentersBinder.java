package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.ImageViewerPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ImageViewerActivity$$PresentersBinder extends PresenterBinder<ImageViewerActivity> {

    @Override
    public List<PresenterField<? super ImageViewerActivity>> getPresenterFields() {
        List<PresenterField<? super ImageViewerActivity>> presenters = new ArrayList<>(1);
        presenters.add(new ActivityPresenterField(1, ImageViewerPresenter.class, "presenter", null));
        return presenters;
    }
}
