/*
 * Tells Moxy how to fill the presenter field of EmptySettingsContainerFragment:
 * getPresenterFields() returns a single PresenterField, whose providePresenter() builds a
 * ReaderPresenter and whose bind() stores it in the fragment.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EmptySettingsContainerFragment$$PresentersBinder extends PresenterBinder<EmptySettingsContainerFragment> {
    @Override
    public List<PresenterField<? super EmptySettingsContainerFragment>> getPresenterFields() {
        List<PresenterField<? super EmptySettingsContainerFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<EmptySettingsContainerFragment> {
        public PresenterBinder() {
            // The tag matches the one on the fragment's @InjectPresenter, and the null second
            // argument passes no presenter id.
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(EmptySettingsContainerFragment target, MvpPresenter presenter) {
            // The cast relies on this field's presenter being the ReaderPresenter type that
            // providePresenter() creates.
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EmptySettingsContainerFragment delegated) {
            return new ReaderPresenter();
        }
    }
}
