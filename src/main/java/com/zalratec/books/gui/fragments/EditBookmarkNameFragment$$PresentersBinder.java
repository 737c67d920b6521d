/*
 * Tells Moxy how to fill EditBookmarkNameFragment's presenter field. The single PresenterField is
 * tagged "ReaderPresenter", creates a new ReaderPresenter when one is needed, and casts the
 * presenter it receives into the fragment's field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EditBookmarkNameFragment$$PresentersBinder extends PresenterBinder<EditBookmarkNameFragment> {
    @Override
    public List<PresenterField<? super EditBookmarkNameFragment>> getPresenterFields() {
        // The capacity is 1 because exactly one field is added.
        List<PresenterField<? super EditBookmarkNameFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<EditBookmarkNameFragment> {
        public PresenterBinder() {
            // This is the same tag that the fragment's @InjectPresenter names. No presenter id is
            // given.
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(EditBookmarkNameFragment target, MvpPresenter presenter) {
            // The cast assumes the presenter stored under this tag is a ReaderPresenter.
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EditBookmarkNameFragment delegated) {
            return new ReaderPresenter();
        }
    }
}
