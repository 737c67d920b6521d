/*
 * Gives Moxy the presenter fields of ReaderSettingsTabFragmentPdf. There is one entry: its
 * providePresenter builds a new ReaderPresenter, and its bind writes that presenter into the
 * fragment's presenter field.
 */
package com.zalratec.books.pdf.view;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ReaderSettingsTabFragmentPdf$$PresentersBinder extends PresenterBinder<ReaderSettingsTabFragmentPdf> {
    @Override
    public List<PresenterField<? super ReaderSettingsTabFragmentPdf>> getPresenterFields() {
        List<PresenterField<? super ReaderSettingsTabFragmentPdf>> list = new ArrayList<>(1);
        // Inside this class the name PresenterBinder means the inner field class, which hides the
        // imported Moxy binder, so this adds a field entry.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ReaderSettingsTabFragmentPdf> {
        public PresenterBinder() {
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(ReaderSettingsTabFragmentPdf target, MvpPresenter presenter) {
            // A presenter that is not a ReaderPresenter makes this cast throw ClassCastException.
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ReaderSettingsTabFragmentPdf delegated) {
            return new ReaderPresenter();
        }
    }
}
