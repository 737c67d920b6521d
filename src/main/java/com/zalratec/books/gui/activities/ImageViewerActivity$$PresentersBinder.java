/*
 * Tells Moxy about the image viewer activity's single presenter: one field entry whose
 * providePresenter makes an ImageViewerPresenter and whose bind writes it into the activity's
 * presenter field.
 */
package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.ImageViewerPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ImageViewerActivity$$PresentersBinder extends PresenterBinder<ImageViewerActivity> {
    @Override
    public List<PresenterField<? super ImageViewerActivity>> getPresenterFields() {
        List<PresenterField<? super ImageViewerActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ImageViewerActivity> {
        public PresenterBinder() {
            // Passes the tag "presenter", a null second argument, and ImageViewerPresenter as the
            // class for this field.
            super("presenter", null, ImageViewerPresenter.class);
        }

        @Override
        public void bind(ImageViewerActivity target, MvpPresenter presenter) {
            // The cast matches the class given to the constructor and the type that
            // providePresenter returns.
            target.presenter = (ImageViewerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ImageViewerActivity delegated) {
            // Ignores the activity argument, and each call returns a new presenter.
            return new ImageViewerPresenter();
        }
    }
}
