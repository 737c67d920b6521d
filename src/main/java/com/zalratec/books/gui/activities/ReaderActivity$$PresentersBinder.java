/*
 * Moxy binder for ReaderActivity. It returns a list with one presenter field, tagged
 * "ReaderPresenter" with a null presenter id. That field stores a new ReaderPresenter into the
 * activity's presenter field.
 */
package com.zalratec.books.gui.activities;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ReaderActivity$$PresentersBinder extends PresenterBinder<ReaderActivity> {
    @Override
    public List<PresenterField<? super ReaderActivity>> getPresenterFields() {
        List<PresenterField<? super ReaderActivity>> list = new ArrayList<>(1);
        // Inside this class the name PresenterBinder means the inner field class below, not
        // moxy.PresenterBinder, so this adds the single reader field.
        list.add(new PresenterBinder());

        return list;
    }

    /**
     * A non-static inner class, so each instance is tied to the enclosing binder that created it.
     */
    public class PresenterBinder extends PresenterField<ReaderActivity> {
        public PresenterBinder() {
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(ReaderActivity target, MvpPresenter presenter) {
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ReaderActivity delegated) {
            return new ReaderPresenter();
        }
    }
}
