/*
 * Gives Moxy one presenter field for ReaderSettingsTabFragment, tagged "ReaderPresenter" with no
 * presenter id. On request the field creates a new ReaderPresenter, and when bound it stores the
 * presenter it is given in the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ReaderSettingsTabFragment$$PresentersBinder extends PresenterBinder<ReaderSettingsTabFragment> {
    @Override
    public List<PresenterField<? super ReaderSettingsTabFragment>> getPresenterFields() {
        List<PresenterField<? super ReaderSettingsTabFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ReaderSettingsTabFragment> {
        public PresenterBinder() {
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(ReaderSettingsTabFragment target, MvpPresenter presenter) {
            // The cast assumes the presenter for this field is a ReaderPresenter, which is the
            // type providePresenter creates.
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ReaderSettingsTabFragment delegated) {
            return new ReaderPresenter();
        }
    }
}
