/*
 * Supplies Moxy with the one presenter field of SynchronizationFragment, tagged
 * "SynchronizationPresenter". Its factory method creates a new SynchronizationPresenter, and its
 * bind step casts whatever presenter it receives and stores it in the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SynchronizationFragment$$PresentersBinder extends PresenterBinder<SynchronizationFragment> {
    @Override
    public List<PresenterField<? super SynchronizationFragment>> getPresenterFields() {
        List<PresenterField<? super SynchronizationFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<SynchronizationFragment> {
        public PresenterBinder() {
            // The tag here is the same string the fragment's InjectPresenter annotation uses.
            super("SynchronizationPresenter", null, SynchronizationPresenter.class);
        }

        @Override
        public void bind(SynchronizationFragment target, MvpPresenter presenter) {
            target.presenter = (SynchronizationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SynchronizationFragment delegated) {
            return new SynchronizationPresenter();
        }
    }
}
