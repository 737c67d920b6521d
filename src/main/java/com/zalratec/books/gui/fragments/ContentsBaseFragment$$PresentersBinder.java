/*
 * Tells Moxy how to fill the presenter of a ContentsBaseFragment. getPresenterFields lists a
 * single field whose providePresenter makes a new ReaderPresenter and whose bind writes the given
 * presenter into the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ContentsBaseFragment$$PresentersBinder extends PresenterBinder<ContentsBaseFragment> {
    @Override
    public List<PresenterField<? super ContentsBaseFragment>> getPresenterFields() {
        List<PresenterField<? super ContentsBaseFragment>> list = new ArrayList<>(1);
        // The list has just this one entry, which matches its initial capacity of 1.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ContentsBaseFragment> {
        public PresenterBinder() {
            // Registers the field under the tag "ReaderPresenter" for the ReaderPresenter class,
            // with null as the second argument.
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(ContentsBaseFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the supplied presenter is not a
            // ReaderPresenter.
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ContentsBaseFragment delegated) {
            // Each call makes a new instance and does not read the fragment.
            return new ReaderPresenter();
        }
    }
}
