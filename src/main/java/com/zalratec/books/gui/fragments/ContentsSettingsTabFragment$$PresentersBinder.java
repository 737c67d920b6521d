/*
 * Gives Moxy the presenter binding for a ContentsSettingsTabFragment. Its single PresenterField
 * builds a new ReaderPresenter when one is needed, and bind stores the presenter it is given in
 * the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ContentsSettingsTabFragment$$PresentersBinder extends PresenterBinder<ContentsSettingsTabFragment> {
    @Override
    public List<PresenterField<? super ContentsSettingsTabFragment>> getPresenterFields() {
        List<PresenterField<? super ContentsSettingsTabFragment>> list = new ArrayList<>(1);
        // One field means the fragment has exactly one Moxy-managed presenter.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ContentsSettingsTabFragment> {
        public PresenterBinder() {
            // The tag "ReaderPresenter" and the class ReaderPresenter identify this field, and the
            // second argument is null.
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(ContentsSettingsTabFragment target, MvpPresenter presenter) {
            // A presenter of any other type makes this cast throw ClassCastException.
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ContentsSettingsTabFragment delegated) {
            // A fresh ReaderPresenter is returned, and the passed fragment is ignored.
            return new ReaderPresenter();
        }
    }
}
