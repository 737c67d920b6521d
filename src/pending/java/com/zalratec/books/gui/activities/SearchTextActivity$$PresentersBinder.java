/*
 * Tells the MVP library about SearchTextActivity's one presenter field: a GLOBAL
 * SearchTextPresenter under the tag "SearchTextPresenter", matching the @InjectPresenter
 * annotation on the activity. getPresenterFields returns a single presenterBinder, which creates
 * presenters and assigns them to the activity's field.
 */
package com.zalratec.books.gui.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchTextActivity$$PresentersBinder extends PresenterBinder<SearchTextActivity> {

    public class presenterBinder extends PresenterField<SearchTextActivity> {
        public presenterBinder() {
            super("SearchTextPresenter", PresenterType.GLOBAL, null, SearchTextPresenter.class);
        }

        @Override
        public void bind(SearchTextActivity target, MvpPresenter presenter) {
            // Writes straight into the package-visible field, which is why the activity leaves
            // that field non-private.
            target.presenter = (SearchTextPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SearchTextActivity target) {
            // Built with no arguments; the activity's onCreate gives it the book later through
            // setBook.
            return new SearchTextPresenter();
        }
    }

    public SearchTextActivity$$PresentersBinder() {
        super();
    }

    @Override
    public List<PresenterField<SearchTextActivity>> getPresenterFields() {
        ArrayList<PresenterField<SearchTextActivity>> list = new ArrayList<>(1);
        list.add(new presenterBinder());
        return list;
    }
}
