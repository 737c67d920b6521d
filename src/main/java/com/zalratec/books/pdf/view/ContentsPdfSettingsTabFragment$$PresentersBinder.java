/*
 * Tells Moxy how to fill the fragment's single ReaderPresenter field: the framework reads this
 * list, gets a presenter from providePresenter, then passes it to bind, which stores it on the
 * fragment.
 */
package com.zalratec.books.pdf.view;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ContentsPdfSettingsTabFragment$$PresentersBinder extends PresenterBinder<ContentsPdfSettingsTabFragment> {
    @Override
    public List<PresenterField<? super ContentsPdfSettingsTabFragment>> getPresenterFields() {
        List<PresenterField<? super ContentsPdfSettingsTabFragment>> list = new ArrayList<>(1);
        // The name resolves to the inner class below, which shadows the imported moxy
        // PresenterBinder.
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<ContentsPdfSettingsTabFragment> {
        public PresenterBinder() {
            // Registers the field under the tag "ReaderPresenter" for the ReaderPresenter class.
            super("ReaderPresenter", null, ReaderPresenter.class);
        }

        @Override
        public void bind(ContentsPdfSettingsTabFragment target, MvpPresenter presenter) {
            // The cast matches the ReaderPresenter class given to the constructor.
            target.presenter = (ReaderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ContentsPdfSettingsTabFragment delegated) {
            // Builds a fresh presenter with no arguments on each call.
            return new ReaderPresenter();
        }
    }
}
