/*
 * Lets Moxy manage the fragment's single presenter. It registers one field under the tag
 * "SearchTextPresenter" with type SearchTextPresenter, builds a fresh presenter through
 * providePresenter when one is needed, and bind writes it into the fragment's presenter field.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SearchTextInBookFragment$$PresentersBinder extends PresenterBinder<SearchTextInBookFragment> {
    @Override
    public List<PresenterField<? super SearchTextInBookFragment>> getPresenterFields() {
        List<PresenterField<? super SearchTextInBookFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());

        return list;
    }

    public class PresenterBinder extends PresenterField<SearchTextInBookFragment> {
        public PresenterBinder() {
            super("SearchTextPresenter", null, SearchTextPresenter.class);
        }

        @Override
        public void bind(SearchTextInBookFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter always returns a SearchTextPresenter, and
            // the field is package-private so this class can assign it.
            target.presenter = (SearchTextPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SearchTextInBookFragment delegated) {
            return new SearchTextPresenter();
        }
    }
}
